/*
 * Holds a relative log folder path made of two segments joined by File.separator.
 */
package com.welreria.telematics.asapp.util;

import java.io.File;

public class LogDirectory
{
    public static final String logDir="SaicAfterSale" + File.separator + "logData";
}
