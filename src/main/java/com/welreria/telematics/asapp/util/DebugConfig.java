package com.welreria.telematics.asapp.util;

public final class DebugConfig {
    /**
     * Not final, so any code can switch it at run time. It defaults to off.
     */
    public static boolean enabled = false;
}
