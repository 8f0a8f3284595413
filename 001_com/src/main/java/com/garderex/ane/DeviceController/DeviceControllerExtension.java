/*
 * Connects Android device state to an AIR ActionScript extension. createContext keeps the newest
 * FREContext in a static field, and SendMessageBack uses that field to dispatch status events
 * asynchronously. notifyVolumeChange reads the music stream volume and sends it as a fraction of
 * the maximum, but only when it differs from the last value sent. dispose clears all three static
 * fields, so a later context starts with no remembered volume.
 */
package com.garderex.ane.DeviceController;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class DeviceControllerExtension implements FREExtension{
	public static SettingsContentObserver mSettingsWatcher;
	private static String TAG = "[DeviceController]";
	/**
	 * Sentinel below any real stream volume, so the first notifyVolumeChange after class load or
	 * dispose always dispatches.
	 */
	private static float NO_VALUE = -1;

	
	public static FREContext FRE_CONTEXT;
	
	private static Float lastSystemVolume = NO_VALUE;
	
    @Override
    public void dispose()
    {
        Log.d(TAG, "Extension.dispose");
        FRE_CONTEXT = null;
        mSettingsWatcher = null;
        lastSystemVolume = NO_VALUE;
    }

    @Override
    public void initialize()
    {
        Log.d(TAG, "Extension.initialize");
    }

    @Override
    public FREContext createContext(String extId)
    {
        Log.d(TAG, "Extension.createContext extId: "+ extId);
        
        DeviceControllerExtension.FRE_CONTEXT = new DeviceControllerExtensionContext();
    	
        return DeviceControllerExtension.FRE_CONTEXT;
    }
    
    /**
	 * send message from native to as3
	 * @param aCode
	 * @param aMessage
	 */
    public static boolean SendMessageBack(String aCode, String aMessage )
    {
    	boolean status = false;
    	
    	// Without a context the message is only logged and false is returned, which lets callers
    	// fall back to other handling.
    	if(FRE_CONTEXT !=null)
    	{
    		status = true;
    	}
    	
    	if( status == true )
    	{
    		Log.d(TAG + " "+aCode, aMessage);
    		FRE_CONTEXT.dispatchStatusEventAsync(aCode, aMessage);
    	}
    	else
    	{
    		Log.d(TAG + " "+aCode, aMessage);
    	}
    	
    	return status;
    }
    
    public static void notifyVolumeChange()
    {
    	// FRE_CONTEXT is dereferenced without a check, so this must run only after createContext
    	// and before dispose.
    	AudioManager audio = (AudioManager) FRE_CONTEXT.getActivity().getSystemService(Context.AUDIO_SERVICE );
		float maxVolume = audio.getStreamMaxVolume( AudioManager.STREAM_MUSIC );
		float volume = audio.getStreamVolume( AudioManager.STREAM_MUSIC );
		
		if( volume != lastSystemVolume ) {
			Log.d( TAG, "Dispatching Volume Event");
			lastSystemVolume = volume;
			// Normalises to the 0..1 range; for example volume 7 of a maximum 15 gives 0.46666667,
			// which is sent as that string.
			float adjustedVolume = volume / maxVolume;
			Log.d( TAG,  "system volume: " + volume );
			Log.d( TAG,  "adjusted volume: " + adjustedVolume );
			DeviceControllerExtension.SendMessageBack(  "VOLUME_CHANGED", String.valueOf( adjustedVolume ) );
		}
    }

}
