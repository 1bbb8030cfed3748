package com.evvalix;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name, scoped under the com.evvalix package.
         */
        public static final String C2D_MESSAGE="com.evvalix.permission.C2D_MESSAGE";
    }
}
