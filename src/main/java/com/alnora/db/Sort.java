/*
 * Column ordering for order by clauses, rendered as "name asc" or "name desc".
 */
package com.alnora.db;

/**
 * 排序
 */
public class Sort {
    public static final int ASC = 1;
    public static final int DESC = -1;

    private String name;
    private int order;

    public Sort(String name, int order){
        this.name = name;
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }


    /**
     * Any order other than ASC, including values that are neither constant, reverses to ASC.
     */
    public int getReverse(){
        return order == ASC ? Sort.DESC : Sort.ASC;
    }

    @Override
    public String toString() {
        // An order that is neither ASC nor DESC leaves just the name and a space, which SQL sorts
        // ascending.
        String orderDesc = "";
        if(order == ASC){
            orderDesc = "asc";
        }else if(order == DESC){
            orderDesc = "desc";
        }
        return String.format("%s %s", name, orderDesc);
    }
}
