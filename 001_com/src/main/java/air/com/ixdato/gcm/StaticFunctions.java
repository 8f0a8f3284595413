/*
 * Implements the notification actions behind the extension: storing the project id and icon in
 * Extension, registering or unregistering with GCM and reporting the token, tracking foreground
 * state, scheduling local notifications through AlarmManager, bringing an activity to the front,
 * and logging signing-key hashes. Results and diagnostics go to ActionScript through Extension's
 * message helpers, so they are delivered only while Extension holds a context.
 */
package air.com.ixdato.gcm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.util.Base64;

import com.elsarix.extension.util.devicehelper.Resources;
import com.google.android.gcm.GCMRegistrar;
import com.ixdato.gcm.LocalBroadcastReceiver;

import java.security.MessageDigest;

public class StaticFunctions {

	private static AsyncTask<Void, Void, Void> mRegisterTask = null;
	
	/**
	 * These are the recurrence codes for LocalNotification's recurring argument, assigned 0 to 4
	 * in the static block; any other value schedules a single alarm.
	 */
	public static int RECURRENCE_NONE;
	private static int RECURRENCE_DAY;
	private static int RECURRENCE_WEEK;
	private static int RECURRENCE_MONTH;
	private static int RECURRENCE_YEAR;
	
	static {
		RECURRENCE_NONE = 0;
		RECURRENCE_DAY = 1;
		RECURRENCE_WEEK = 2;
		RECURRENCE_MONTH = 3;
		RECURRENCE_YEAR = 4;
	}
	
	// Manually sets the project id
	public static void Initialise(Context inContext, String inProjectId) {
		Extension.DLog("GCM.StaticFunctions.Initialise, projectId: " + inProjectId);
		Extension._PROJECT_ID = inProjectId;
		Extension._ICON = Resources.getResourceIdByName(inContext.getPackageName(), "drawable", "icon");
	}
	
	public static void Register(Context context){
		Extension.DLog("GCM.StaticFunctions.Register");
		final String token = GCMRegistrar.getRegistrationId(context);
		Extension.DLog("Current token '" + token + "'");
		// An empty stored id means there is no registration yet, so one is requested and no token
		// is sent back here. Otherwise the stored token is sent back either at once or through the
		// task below.
		if(token.equals("")){
			GCMRegistrar.register(context, Extension.getProjectId());
		}else{
			//Check that your server knows about it
			if(GCMRegistrar.isRegisteredOnServer(context)){
				Extension.SendTokenBack(token);
			}else{
			   	// Sends the token on a background thread and clears mRegisterTask in
			   	// onPostExecute, so the field is non-null only while a send is pending.
			   	mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
					// If we were doing server side stuff - this would happen here		
						Extension.SendTokenBack(token);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// execute AsyncTask
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	
	public static void Unregister(Context context){
		Extension.DLog("GCM.StaticFunctions.Unregister");
		GCMRegistrar.unregister(context);
	}
	
	public static void SetIsAppInForeground(final boolean pIsInForeground) {
		Extension.DLog("GCM.StaticFunctions.SetAppIsInforeground: " + pIsInForeground);
		Extension.isInForeground = pIsInForeground;
	}
	
	public static void LocalNotification(String inTitle, String inMessage, String inSoundPath, Context context) {
		// With zero interval and no recurrence, the alarm is due immediately and fires once.
		LocalNotification(inTitle, inMessage, inSoundPath, context, 0, RECURRENCE_NONE);
	}
	
	public static void LocalNotification(String inTitle, String inMessage, String inSoundPath, Context context, long interval, int recurring){
		
		// Without message text nothing is scheduled, but a null title alone is allowed and is
		// simply left out of the extras.
		if ( null != inMessage) {
			// The trigger time is wall-clock now plus interval in milliseconds, so 60000 fires one
			// minute ahead, and RTC_WAKEUP wakes the device for it.
			long t = System.currentTimeMillis();
			t = t + interval;
	        Intent local = new Intent(context, LocalBroadcastReceiver.class);
	        if(null != inTitle) local.putExtra("contentTitle", inTitle);
	        local.putExtra("contentText", inMessage);
	        local.putExtra("soundPath", inSoundPath);
	        // The fixed request code and the same target give every call the same PendingIntent,
	        // FLAG_UPDATE_CURRENT swaps in the new extras, and cancel clears the earlier alarm, so
	        // only one local notification is pending at a time.
	        PendingIntent sender = PendingIntent.getBroadcast(context, 12546, local, PendingIntent.FLAG_UPDATE_CURRENT);
	        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(sender);
	        
	        // Month and year are fixed 30- and 365-day periods, not calendar periods.
	        if (recurring == RECURRENCE_DAY)		
	        	am.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY, sender);	
			else if (recurring == RECURRENCE_WEEK)		
				am.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY*7, sender);
			else if (recurring == RECURRENCE_MONTH)		
				am.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY*30, sender);
			else if (recurring == RECURRENCE_YEAR)		
				am.setRepeating(AlarmManager.RTC_WAKEUP, t, AlarmManager.INTERVAL_DAY*365, sender);	
			else am.set(AlarmManager.RTC_WAKEUP, t, sender);
	        
	        // t is in epoch milliseconds, and the extras printed here hold the title, text and
	        // sound path.
	        Extension.DLog("setting params " + local.getExtras() + " to run at " + Long.toString(t));
		} else {
			Extension.DLog("cannot set local notification, not enough params");
	    }
	}
	
	static void switchTo(final Activity inActivity, final Class<?> cls) {
		// Builds a launcher-style MAIN intent with REORDER_TO_FRONT, so an existing instance of
		// that activity is brought forward instead of a new one being stacked.
		Intent i = new Intent(inActivity, cls);
		i.setAction(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		inActivity.startActivity(i);
	}
	
    public static void KeyHashThings(Context context) {
    	try {
    		String packageName = context.getApplicationContext().getPackageName();
    		PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
    		for (Signature signature : info.signatures) {
    			// Each signing certificate is hashed with a fresh SHA digest and logged in Base64,
    			// and Base64.DEFAULT appends a trailing newline.
    			MessageDigest md = MessageDigest.getInstance("SHA");
    			md.update(signature.toByteArray());
    			Extension.DLog("KeyHash: " + Base64.encodeToString(md.digest(), Base64.DEFAULT) + " for " + packageName);
    		}
    	} 
    	catch (Exception e) {
    	}
    }
}
