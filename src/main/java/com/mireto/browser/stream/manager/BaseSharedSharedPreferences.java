/*
 * Opens the app-private preference file InforStream and hands subclasses the preferences plus one
 * shared editor; writes made through that editor persist only after commit or apply is called on
 * it.
 */
package com.mireto.browser.stream.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class BaseSharedSharedPreferences {
    private Context context = null;
    private String dbName = "InforStream";
    protected SharedPreferences.Editor editor = null;
    protected SharedPreferences sharedPreferences = null;
    protected String KEY_BAIDU_ID = "BAIDU_ID";
    public BaseSharedSharedPreferences(Context context){
        this.context = context;
        sharedPreferences = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }
}
