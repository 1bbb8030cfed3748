package com.alnora.db;

/**
 * 分页
 */
public class Page {
    private int pageSize;
    private int pageNumber;

    public Page(int pageSize, int pageNumber){
        this.pageSize = pageSize;
        this.pageNumber = pageNumber;
    }

    /**
     * Page numbers start at 0. For example, Page(10, 2) gives "limit 10 offset 20".
     */
    @Override
    public String toString() {
        return "limit " + pageSize + " offset " + (pageSize * pageNumber);
    }
}
