/*
 * Holds a custom permission name as a string constant, nested under permission in the same way as
 * Android's generated Manifest class.
 */
package com.cytemex.repeater;

public final class Manifest {
    public static final class permission {
        public static final String TT_PANGOLIN = "com.cytemex.repeater.openadsdk.permission.TT_PANGOLIN";
    }
}
