/*
 * Receives GCM callbacks and forwards them to the AIR extension. Registration ids, unregistration
 * and errors go through Extension's send methods. An incoming message is first offered to
 * ActionScript. If that fails because no context exists, the alert is parsed as JSON and shown as
 * a local notification. Deleted-message notices become a local notification through
 * StaticFunctions.
 */
package com.ixdato.gcm.intent;

import air.com.ixdato.gcm.Extension;
import air.com.ixdato.gcm.StaticFunctions;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixdato.gcm.LocalNotificationService;

import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {
	
	private static final String TAG = "GCMIntentService"; 

	/**
	 * The GCM sender id is taken from Extension when the service is constructed.
	 */
	public GCMIntentService() { super(Extension.getProjectId()); Log.i( ".GCMIntentService", "GCM passed" ); }
	 
	@Override
	protected void onRegistered(Context context, String regId) 
	{
		Log.i(TAG, "Device registered: regId = " + regId);
		Extension.SendTokenBack(regId);
	}
	 
	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		Log.i(TAG, "Device unregistered");
		Extension.SendMessageBack("UNREGISTERED", "unregistered");
	}
	
	@Override
	protected void onMessage( Context context, Intent intent )
	{		
		Log.i( TAG, "Received message. Extras: " + intent.getExtras() );
		// SendMessageBack returns false without a context, and only then is a local notification
		// built from this alert.
		String message = intent.getStringExtra( "alert" );
		
		//Check if message as to be sent to the AS3
		if( Extension.SendMessageBack( "COMING_FROM_NOTIFICATION", message ) == false )
		{
		//Else trying to display a local notification
			try 
        	{
				// Needs title and message keys; non-JSON, null or incomplete alerts are logged and
				// dropped.
				JSONObject payload = new JSONObject( message );
				
				String soundPath = Extension.NOTIFICATION_PATH;
				
		        LocalNotificationService.HandleMessage( context, payload.getString( "title" ), payload.getString( "message" ), soundPath );
        	}
        	catch( Exception e ) { Log.e( TAG, e.getLocalizedMessage() ); }
		}
	}

	@Override
	protected void onDeletedMessages( Context context, int total )
	{
		Log.i( TAG, "Received deleted messages notification" );
		
		// Reports how many messages the server discarded, with no recurrence.
		StaticFunctions.LocalNotification("DemoActivity", "Deleted "+total+" messages", null, context, 0L, StaticFunctions.RECURRENCE_NONE);
	}

	@Override
	public void onError(Context context, String errorId)
	{
		Log.i(TAG, "Received error: " + errorId);
		Extension.SendErrorBack(errorId);
	}
	
	@Override
	protected boolean onRecoverableError(Context context, String errorId)
	{
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		Extension.SendRecoverableErrorBack(errorId);
		// The superclass result decides whether GCM retries.
		return super.onRecoverableError(context, errorId);
	}
}
