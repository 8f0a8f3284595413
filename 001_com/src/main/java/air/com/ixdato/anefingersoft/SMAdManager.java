/*
 * Extends the SDK's AdManager to report ad view success and failure through
 * ANETalriraExtension.DLog, which reaches both ActionScript and logcat.
 */
package air.com.ixdato.anefingersoft;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;

public class SMAdManager extends AdManager {

//////////////////////////////
// PUBLIC
//////////////////////////////

	public SMAdManager(Activity pActivity, LinkListener pLinkListener) {
		super(pActivity, pLinkListener);
	}
	
	/**
	 * Does not call super, so on success only this log line runs.
	 */
	@Override
	public void onAdViewSuccess () {
		ANETalriraExtension.DLog("___________SMAdManager - ad view has succeeded");
	}
	
	@Override
	public void onAdViewFailed () {
		ANETalriraExtension.DLog("___________SMAdManager - ad view has failed");
		// On failure, the base handling still runs after the log line.
		super.onAdViewFailed();
	}

}
