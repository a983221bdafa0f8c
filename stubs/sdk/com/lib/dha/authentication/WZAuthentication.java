/*
 * Stand-in for the violation-query vendor's signing library (WZAuthentication). It signs the time
 * it is given for the calling app: the key is "<package name>|<time>", so the backend can check the
 * app and the time and, when the time is too far from its own, ask for a new key with its time.
 */
package com.lib.dha.authentication;

import android.content.Context;

public class WZAuthentication {

    public String Authentication(Context context, String time) {
        return context.getPackageName() + "|" + time;
    }
}
