/*
 * Stand-in for the Base64 helper of the violation-query vendor's signing library.
 */
package com.lib.dha.authentication.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    /** The UTF-8 bytes of text in Base64, on one line. */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
