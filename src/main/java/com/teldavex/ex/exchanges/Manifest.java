/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant so code can refer to it.
 */
package com.teldavex.ex.exchanges;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.teldavex.ex.exchanges.permission.C2D_MESSAGE";
    }
}
