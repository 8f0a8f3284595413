/*
 * Collects device facts into one static map and serialises it as URL query parameters: CPU
 * architecture, SDK level, model name, screen resolution, and a tablet or phone class.
 * detectCapabilities needs an Activity and clears, then refills, the map; until it runs, each of
 * the five keys maps to an empty string. isUnitySupported and getDeviceCapabilitiesAsRequestParams
 * only read the map.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceCapabilities
{
    public static final String CPU_ARCHITECTURE = "cpu";
    public static final String ANDROID_VERSION = "drdver";
    public static final String DEVICE_RESOLUTION = "res";
    public static final String DEVICE_MODEL = "device";
    public static final String DEVICE_TYPE = "device_type";
     
    /**
     * Preset empty values keep all five keys present, so the request parameters list them even
     * before detection.
     */
    static Map<String, String> mCapabilities =
      new HashMap<String, String>()
      {
        {
            put(CPU_ARCHITECTURE, "");
            put(ANDROID_VERSION, "");
            put(DEVICE_RESOLUTION, "");
            put(DEVICE_MODEL, "");
            put(DEVICE_TYPE, "");
        }
      };
      
    public static boolean isUnitySupported()
    {
        String arch = mCapabilities.get(CPU_ARCHITECTURE);
        // A substring test on the lowercased os.arch value, so "armv7l" passes while "aarch64"
        // does not.
        return arch.contains("armv7");
    }
      
    /**
     * Joins entries as key=value separated by "&", for example "cpu=armv7l&drdver=19", each value
     * URL-encoded. HashMap iteration order is unspecified, so parameter order varies.
     */
    public static String getDeviceCapabilitiesAsRequestParams()
    {
        String params = "";
        boolean firstItemAdded = false;
        for(Map.Entry<String, String> item : mCapabilities.entrySet())
        {
            String key = item.getKey();
            String val = item.getValue();
            
            if(firstItemAdded)
                params += "&";
            
            params += key + "=" + Uri.encode(val);
            firstItemAdded = true;
        }
        
        return params;
    }
      
    @SuppressWarnings("deprecation")
    public static void detectCapabilities(Activity activity)
    {        
        // Clearing first means an exception partway through leaves only the keys put before it.
        mCapabilities.clear();
        
        try
        {
            String cpuArch = System.getProperty("os.arch").toLowerCase();
            mCapabilities.put(CPU_ARCHITECTURE, cpuArch);           
            mCapabilities.put(ANDROID_VERSION, String.valueOf(android.os.Build.VERSION.SDK_INT));
            // Spaces in the model name become underscores, e.g. "ACME X1" is stored as "ACME_X1".
            mCapabilities.put(DEVICE_MODEL, getDeviceModel().replaceAll(" ", "_"));
            
            int screenWidth = 0;
            int screenHeight = 0;
            
            Point size = new Point();
            // Display.getSize exists from API 13 (HONEYCOMB_MR2); older devices fall back to the
            // deprecated getWidth and getHeight, which the warning suppression covers. The result
            // is stored like "1080x1920".
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            {
                WindowManager w = activity.getWindowManager();
                w.getDefaultDisplay().getSize(size);            
                screenWidth = size.x;
                screenHeight = size.y;
            }
            else
            {
                WindowManager w = activity.getWindowManager();
                Display d = w.getDefaultDisplay();
                screenWidth = d.getWidth();
                screenHeight = d.getHeight();
            }
            
            mCapabilities.put(DEVICE_RESOLUTION, String.valueOf(screenWidth) + "x" + String.valueOf(screenHeight));
            
            mCapabilities.put(DEVICE_TYPE, getDeviceType(activity));
        }
        catch(Exception e)
        {
            AdUtils.log("Problem determining device capabilities");
            e.printStackTrace();
        }
    }
    
    static String getDeviceType(Context context)
    {
        int screenLayout = context.getResources().getConfiguration().screenLayout; 
        // The mask keeps only the screen-size bits of screenLayout, dropping flags such as
        // long-screen and layout direction, so the comparison below sees a plain size value.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        
        // Large screens and above count as tablets
        if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE)
            return DeviceType.DT_TABLET;
        
        return DeviceType.DT_PHONE;
    }
    
    /**
     * Uppercases both values so the prefix test ignores case and the maker is not repeated.
     * MANUFACTURER "Acme" with MODEL "Acme X1" gives "ACME X1", and MODEL "X1" gives "ACME X1"
     * too.
     */
    static String getDeviceModel()
    {
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        String model = Build.MODEL.toUpperCase();
        if (model.startsWith(manufacturer))
            return model;            
        else
            return manufacturer + " " + model;
    }                      
}
