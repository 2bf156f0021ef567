/*
 * Application subclass that stores the application context in a static field at startup and holds
 * two int flags that other code can set and read.
 */
package com.zenvimex.fbwbusiness;

import android.app.Application;
import android.content.Context;

import com.liu.mframe.helps.PreferenceHelper;

public class MApplication extends Application {
    private static Context context;
    private int ispartner;
    private int isalesman;

    @Override
    public void onCreate(){
        super.onCreate();
        // getContext returns null until this runs, so callers must not use it before onCreate.
        context=getApplicationContext();
        PreferenceHelper.setContext(context);
    }

    public static Context getContext(){
        return context;
    }

    public int getIspartner() {
        return ispartner;
    }

    public void setIspartner(int ispartner) {
        this.ispartner = ispartner;
    }

    public int getIsalesman() {
        return isalesman;
    }

    public void setIsalesman(int isalesman) {
        this.isalesman = isalesman;
    }
}
