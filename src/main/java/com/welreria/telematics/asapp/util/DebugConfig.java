package com.welreria.telematics.asapp.util;

public final class DebugConfig {
    /**
     * Set by the listeners that save car data. When a yearly-inspection or
     * insurance screen returns, MyCarFragment reloads the bound car only while it is set, and a
     * successful car-info load clears it. Not final, so any code can switch it at run time. It
     * defaults to off.
     */
    public static boolean carDataChanged = false;
}
