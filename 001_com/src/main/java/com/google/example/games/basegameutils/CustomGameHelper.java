/*
 * Adapts GameHelper so its activity can be swapped after construction and so dialogs use a shared
 * static activity. onStart rebinds the activity and starts sign-in straight away. Repeated setup
 * calls only replace the listener. requestAccessToken fetches either an ID token for a server
 * client or a games OAuth token on a background thread, then hands the result, or null, to the
 * listener on completion.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.games.Games;
import com.google.api.games.StaticFunctions;

import java.io.IOException;

public class CustomGameHelper extends GameHelper
{
	private final static String TAG = "CustomGameHelper";
	
	public CustomGameHelper( Activity activity, int clientsToUse )
	{
		super( activity, clientsToUse );		
	}
	
	@Override
	public void onStart( Activity act )
	{
		// Starts a user-initiated sign-in on every start, whatever mConnectOnStart says.
		this.setActivity(act);
		beginUserInitiatedSignIn();
	}

	@Override
	public boolean setup( GameHelperListener gl )
	{
		// Once setup has run, calling super.setup again is avoided and only the listener is
		// replaced.
		if( mSetupDone )
		{
			this.mListener = gl;
			return true;
		}
		else
		{
			return super.setup(gl);
		}
	}
	
	/**
	 * use the static variable instead
	 */
	@Override
	public Activity getDialogActivity()
	{
		return StaticFunctions.sDialogActivity;
	}
	
	public void setActivity( Activity activity )
	{
		mActivity = activity;
		// The application context is kept alongside the activity so both come from the same
		// activity.
		mAppContext = activity.getApplicationContext();
	}

	public String getAccountName( )
	{
		return Games.getCurrentAccountName(mGoogleApiClient);
	}
	
	
	public void requestAccessToken( final boolean requestIdToken, final String webClientId, final boolean addSuffix )
	{
		Log.d(TAG, "requestAccessToken with webClientId: " + webClientId );
		
		AsyncTask<Void, Void, String> tokenTask = new AsyncTask<Void, Void, String>()
		{
			
	    	@Override
	    	protected String doInBackground(Void... none)
	    	{
	    		String token = null;
	    		
	    		try
	    		{
	    			if( requestIdToken )
	    			{
	    				String projectNumber = GameHelperUtils.getAppIdFromResource( mActivity );
	    				
	    				// With projectNumber 123, webClientId abc and addSuffix true, the scope
	    				// becomes audience:server:client_id:123-abc.apps.googleusercontent.com.
	    				String scope = "audience:server:client_id:" + projectNumber;
	    				if( webClientId != null )
	    				{
	    					scope += "-" + webClientId;
	    				}
	    				if( addSuffix )
	    				{
	    					scope += ".apps.googleusercontent.com";
	    				}
	    				
	    				Log.d( TAG, "requestAccessToken with projectId: " + projectNumber + " and scope: " + scope);
	    				
	    		    	// getToken blocks on network I/O, which is why this runs in doInBackground
	    		    	// rather than on the caller's thread.
	    		    	token = GoogleAuthUtil.getToken( mActivity, getAccountName(), scope );
	    			}
	    			else
	    			{
	    				String scopes = "oauth2:" + Games.SCOPE_GAMES.en();
	    				token = GoogleAuthUtil.getToken(mActivity, getAccountName(), scopes );
	    			}
	    	    } 
	    		catch (IOException transientEx)
	    	    {
	    	        // Network or server error, try later
	    	        Log.e(TAG, transientEx.toString());
	    	    }
	    	    catch (UserRecoverableAuthException e)
	    	    {
	    	        Log.e(TAG, e.toString());
	    	        
	    	    }
	    	    catch (GoogleAuthException authEx)
	    	    {
	    	        // The call is not ever expected to succeed
	    	        // assuming you have already verified that 
	    	        // Google Play services is installed.
	    	        Log.e(TAG, authEx.toString());
	    	    }
	    		
	    		// Stays null after any caught failure, so the listener is also told about
	    		// failures, as a null token.
	    		return token;
			}
	    	
	    	@Override
	    	protected void onPostExecute( final String _accessToken )
	    	{
	    		Log.i( TAG, "Access token retrieved: " + (_accessToken != null) );
	    		
	    		// mListener must already be set through setup, or this callback throws.
	    		mListener.onAccessToken( _accessToken );
			}
		};
		tokenTask.execute();
		// Get the access token asynchronously
		
	}
	
	public void onDisconnectedFromGoogleActivity()
	{
		// The listener is told sign-in failed before the client is disconnected.
		mListener.onSignInFailed();
    	this.getApiClient().disconnect();
	}
	
	public boolean shouldConnectOnStart()
	{
		return mConnectOnStart;
	}
}
