/*
 * Declares the app's push-message permission name as a compile-time constant.
 */
package com.renridex.treasure;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.renridex.treasure.permission.JPUSH_MESSAGE";
 
    }
}
