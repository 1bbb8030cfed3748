package com.alnora.util;

import java.lang.reflect.Field;

public class ResourceUtils {

    /**
     * Get the value of a dynamic variable by its name. Typically the name is something one defines in:
     * {@code <resource_path>/values/ids.xml} and then compiles into the R.java file, with an
     * associated id.</br></br>
     * Alternatively, the name can be a drawable or something similar.</br>
     *
     * @param variableName The name of the resource
     * @param c            Class reference of the resource field. Common possible values could be:
     *                     {@code R.id.class, R.layout.class, R.drawable.class} etc.
     * @return the resource id, or -1 if it can't be read
     */
    public static int getResId(String variableName, Class<?> c) {
        Field field;
        int resId = -1;
        try {
            field = c.getDeclaredField(variableName);
            // The field is static, so the object passed to getInt is ignored. A missing name or a
            // non-int field leaves -1.
            resId = field.getInt(field);

        } catch (Exception e) {
        }
        return resId;
    }
}
