/*
 * Shows status-bar notifications for an AIR GCM extension, either from intents sent to this
 * service or from direct HandleMessage calls. Intents are handled only while the extension context
 * exists and the app is not in the foreground. HandleMessage builds a notification that opens the
 * entry activity. It plays a custom sound when checkWriteFile can resolve soundPath to a file
 * under the cache temp directory, copying it from assets on first use, and otherwise uses the
 * default notification sound.
 */
package com.ixdato.gcm;

import air.com.ixdato.gcm.Extension;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalNotificationService extends Service
{

	/**
	 * Incremented after each notify, so every notification gets a new id and does not replace an
	 * earlier one.
	 */
	static private int NotifId = 1;
	
	@Override
	public void onCreate()
	{
		Extension.DLog( "LocalNotificationService.onCreate()" );
	}

	@Override
	public int onStartCommand( final Intent intent, int flags, int startId )
	{
		// When no extension context exists the intent is ignored, but START_STICKY_COMPATIBILITY
		// is still returned.
		if (Extension.FRE_CONTEXT == null)
		{
			Extension.DLog( "LocalNoficationService: context is null" );
		}
		else
		{
			Extension.DLog( "LocalNoficationService: context not null" );
			handleMessage( this, intent );
		}
		//We want this service to continue running until it is explicitly
        //stopped, so return sticky.
		return START_STICKY_COMPATIBILITY;
	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return null;
	}

	@Override
	public void onDestroy()
	{
		Extension.DLog( "LocalNotificationService.onCreate()" );
	}
	
	public void handleMessage( Context context, Intent intent )
	{
		// A null intent can arrive when the system restarts a sticky service; foreground apps get
		// no status-bar notification.
		if( intent == null )
		{
			Extension.DLog( "Intent was null in LocalNotificationService.handleMessage" );
		}
		else if ( Extension.isInForeground )
		{
			Extension.DLog( "LocalNotificationService.HandleMessage appInForeground skip notification" );
		}
		else
		{
			Extension.DLog( "LocalNotificationService.handleMessage: receive local notification with bundle: "
					+ intent.getExtras() );
    		
    		String contentTitle = intent.getStringExtra( "contentTitle" );
    		String contentText = intent.getStringExtra( "contentText" );
    		String soundPath = intent.getStringExtra( "soundPath" );
    		HandleMessage( context, contentTitle, contentText, soundPath );
		}
	}
	private static void log( Object obj )
	{
		Extension.DLog( obj + "" );
	}
	
	public static void HandleMessage ( Context context, CharSequence title, CharSequence message, String soundPath )
	{
		if( context == null )
		{
			Extension.DLog( "Context was null in LocalNotificationService.HandleMessage" );
		}
		else
		{
			log( "GCM.StaticFunctions.LocalNotification (message: '"+message+"', title: '"+title+"', icon: "+Extension.getIcon( context )
					+ ", class: "+Extension.getEntryClass( context ) );
			
			// Timestamp for setWhen; the PendingIntent built below reopens the entry class when
			// the user taps the notification.
			long when = System.currentTimeMillis();
			
			// Gets an instance of the NotificationManager service
			NotificationManager mNotifyMgr =
			        (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
	
			// Builds an anonymous Intent object using 
			Intent notificationIntent = new Intent ( context, Extension.getEntryClass( context ) );
			
			// Instantiates a PendingIntent object from the Intent
			PendingIntent intent = PendingIntent.getActivity( context, 0, notificationIntent, 0 );
	
			// Builds the notification bar
			Notification notification = new NotificationCompat.Builder( context )
			        .setContentTitle( title )
			        .setContentText( message )
			        .setContentIntent( intent )
			        .setTicker( message )
			        .setSmallIcon( Extension.getIcon( context ) )
			        .setWhen( when )
			        .setAutoCancel( true )
			        .setVibrate( new long[] { 1000, 400 } )
			        .build();
			
			Boolean playBasicSound = true; 
			
			// An empty or null soundPath, an unresolved path, or an IOException while preparing
			// the player all leave playBasicSound true.
			if( soundPath != null && !"".equals( soundPath ) )
        	{
				try 
				{
					String path = checkWriteFile( context, soundPath );
					log( path );
					if( path != null )
					{
						MediaPlayer player =  new MediaPlayer();
						// Released once played, so each notification's player frees its resources.
						player.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
							public void onCompletion( MediaPlayer mp ) { mp.release(); }
						} );
						player.setDataSource( path );
						player.prepare();
						player.setVolume( 1.0f, 1.0f );
						player.start();
						playBasicSound = false;
					}
				} 
				catch (IOException e) 
				{
					log( e.getLocalizedMessage() );
					e.printStackTrace();
				}
        	}
			if( playBasicSound == true )
			{
				notification.sound = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION);
			}

			// NotifId is static and unsynchronised, so concurrent calls could reuse an id.
			mNotifyMgr.notify( NotifId, notification );
			NotifId = NotifId + 1;
		}

	}
	
	
	private static boolean isInsideDirectory( File baseDir, File target ) throws IOException
	{
		// The trailing separator stops a sibling such as temp2 from matching the prefix of temp.
		String basePath = baseDir.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith( basePath );
	}
	
	public static String checkWriteFile( Context context, String sound )
	{
		String ret = null;
		Boolean bool = false;
		// Sound files are resolved relative to cacheDir/packageName/temp/ and cached there.
		String baseDir = context.getCacheDir() + "/" + context.getPackageName() + "/temp/";
		String path  = baseDir + sound;
		
		try
		{
			// A name such as ../x canonicalises outside baseDir and is rejected before any file is
			// touched.
			if( !isInsideDirectory( new File( baseDir ), new File( path ) ) )
			{
				log( "Sound path outside of temp directory: " + sound );
				return null;
			}
		}
		catch( IOException e )
		{
			log( e.getLocalizedMessage() );
			return null;
		}
		
		// Splits at the last slash; for sfx/ding.mp3 the directory is .../temp/sfx/ and the name
		// is ding.mp3.
		int start = path.lastIndexOf( "/" ) + 1;
		
		String name =  path.substring( start );
		
		String dirPath = path.substring( 0, start );
		
		log( sound + ", " + path + ", " + new File( path ).exists() );
		
		//if file don't exist
		if( new File( path ).exists() == false ) 
		{
			try 
			{
				// The same relative name is looked up in the APK assets when no cached copy
				// exists.
				InputStream inputStream = context.getAssets().open( sound );
				log( "InputStream: " + inputStream );
				
				byte[] buffer = null;
				try 
				{
				    // available() is taken as the whole asset size, so the asset is read into one
				    // buffer in a single pass.
				    int size = inputStream.available();
				    buffer = new byte[size];
				    new DataInputStream(inputStream).readFully(buffer);
				    inputStream.close();
				} 
				catch (IOException ex) 
				{
				    ex.printStackTrace();
				    bool=false;
				}
			
				bool = (new File(dirPath).exists());
				
				if(bool==false)
				{
					(new File(dirPath)).mkdirs();
				}
			
				FileOutputStream fos;
			
				try 
				{
					fos = new FileOutputStream(dirPath+name);
					fos.write(buffer);
				    fos.flush();
				    fos.close();
				    // ret is set only after a complete write, so a failed copy returns null.
				    ret = dirPath + name;
				} 
				catch (FileNotFoundException e1) 
				{
				    e1.printStackTrace();
				    bool = false;
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					bool = false;
				}
			} 
			catch( Exception e )
			{
				// Any other exception, such as a missing asset, also leaves ret null, so the
				// caller falls back to the default sound.
				bool = true;
			}
		}
		else
		{
			bool=true;
			ret = path;
		}

		return ret;
	}
}
