/*
 * Turns the local-notification alarm into a start of LocalNotificationService, with all of the
 * alarm's extras copied across unchanged.
 */
package com.ixdato.gcm;

import air.com.ixdato.gcm.Extension;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarm that StaticFunctions.LocalNotification sets and hands its extras
 * (contentTitle, contentText, soundPath) to LocalNotificationService.
 */
public class LocalBroadcastReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent intent )
	{
		Extension.DLog( "LocalBroadcastReceiver.onReceive: " + intent.getExtras() );
		Intent service = new Intent( context, LocalNotificationService.class );
		// putExtras(Intent) copies every extra from the received intent, so the service sees
		// exactly what the alarm carried.
		service.putExtras( intent );
		// onReceive only starts the service. Building the notification is left to the service.
		context.startService( service );
	}
}
