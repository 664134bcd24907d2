/*
 * Application subclass that installs MultiDex once its base context attaches, and holds static
 * state shared by the activities.
 */
package com.oblerel.sipcalculator;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class SipApplication extends Application {
    public static int firstTimeCounter = 0;
    public static boolean appActive;

    static {
        appActive = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must follow super.attachBaseContext, because MultiDex needs the attached base
        // context.
        MultiDex.install(this);
    }
}
