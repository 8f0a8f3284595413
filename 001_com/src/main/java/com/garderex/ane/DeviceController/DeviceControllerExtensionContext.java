/*
 * Gives AIR one function, init, which registers a settings observer and pushes the current volume
 * at once. The observer is kept in DeviceControllerExtension.mSettingsWatcher, so dispose can find
 * it and unregister it. Dispose does nothing if init never ran or there is no activity.
 */
package com.garderex.ane.DeviceController;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class DeviceControllerExtensionContext extends FREContext {
	private static String TAG = "[DeviceController]";

	public static final String INIT = "init";

    @Override
    public void dispose()
    {
        Log.d(TAG, "Context.dispose");
        // Both checks are needed because dispose may run when init was never called or after the
        // activity is gone.
        if (DeviceControllerExtension.mSettingsWatcher != null && getActivity() != null)
        {
            getActivity().getContentResolver().unregisterContentObserver(DeviceControllerExtension.mSettingsWatcher);
        }
    }

    @Override
    public Map<String, FREFunction> getFunctions()
    {
        Log.d(TAG, "Context.getFunctions");
        Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
        functionMap.put(INIT, new Init());
        return functionMap;
    }

    /**
     * Watches the system settings for volume changes and sends the current volume at once.
     */
    public static class Init implements FREFunction {
        @Override
        public FREObject call(FREContext freContext, FREObject[] freObjects)
        {
            Log.d(TAG, "Context.init");
            // Using the main looper's handler makes onChange, and so each volume check, run on the
            // main thread.
            DeviceControllerExtension.mSettingsWatcher = new SettingsContentObserver(new Handler(Looper.getMainLooper()));
            // With notifyForDescendants set to true, a change to any setting under the system URI
            // triggers the observer, not just the volume settings.
            freContext.getActivity().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, DeviceControllerExtension.mSettingsWatcher);
            // The current value is sent once right away, so AIR does not have to wait for the
            // first change.
            DeviceControllerExtension.notifyVolumeChange();
            return null;
        }
    }
}
