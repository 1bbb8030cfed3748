/*
 * A text type whose declared type name carries the given length, so 8 gives varchar(8).
 */
package com.alnora.db.type;

/**
 * Support varchar(x)
 */
public class VarcharType extends TextType {

    private int length;
    public VarcharType(int len)
    {
        this.length = len;
    }
    @Override
    public String getType() {
        return "varchar("+length+")";
    }
}
