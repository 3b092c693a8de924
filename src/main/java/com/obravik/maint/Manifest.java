/*
 * Holds the custom bridge permission name as a string constant.
 */
package com.obravik.maint;

public final class Manifest {
    public static final class permission {
        public static final String bridge = "com.obravik.maint.andpermission.bridge";
    }
}
