/*
 * Holds one permission-name string constant, C2D_MESSAGE, in a nested permission class.
 */
package com.fenrevan.android.prestige;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenrevan.android.prestige.permission.C2D_MESSAGE";
    }
}
