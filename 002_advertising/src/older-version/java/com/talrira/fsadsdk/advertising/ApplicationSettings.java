/*
 * Static helpers that keep string values in the private "APP_SETTINGS" preferences and read them
 * back as strings or ints. Every value is stored as a string, so getValueInt parses on read. Each
 * method turns any exception into its default, or false for hasValue, instead of throwing.
 */
package com.talrira.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSettings
{
    static final String SETTINGS_NAME = "APP_SETTINGS";
    
    public static void setValue(Context applicationContext, String name, String value)
    {
        try
        {
            SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(name, value);
            // commit writes synchronously, and a failed save is dropped silently by the empty
            // catch.
            editor.commit();
        }    
        catch(Exception e)
        {        
        }
    }
    
    public static int getValueInt(Context applicationContext, String name, int defaultValue)
    {
        try
        {
            SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            // A missing key reads as "", which parseInt rejects, so the default comes back; "42"
            // gives 42, while "abc" also gives the default.
            String prefVal = settings.getString(name, "");
            return Integer.parseInt(prefVal);
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }
    
    public static String getValueString(Context applicationContext, String name, String defaultValue)
    {    
        try
        {
            SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            return settings.getString(name, defaultValue);
        }
        catch(Exception e)
        {
            return defaultValue;
        }
    }
    
    public static boolean hasValue(Context applicationContext, String name)
    {
        try
        {
            SharedPreferences settings = applicationContext.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
            return settings.contains(name);
        }
        catch(Exception e)
        {
            return false;
        }
    }
}
