/*
 * Adapts an InMobi interstitial to InterstitialProvider. The constructor initialises the InMobi
 * SDK with the app id, creates the ad and registers this object as its listener. The SDK's
 * callbacks therefore arrive in the methods below, which forward them to the one
 * InterstitialListener set through addListener. Readiness comes from the ad's own state rather
 * than a flag, so show() and hasLoaded() both require State.READY. A throw during show drops the
 * ad and tells the AdManager, after which hasLoaded() returns false.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class AdProviderInMobiInterstitial extends InterstitialProvider implements IMInterstitialListener {	
	private IMInterstitial interstitial = null;
	/**
	 * Shadows the inherited mAdManager, so setAdManager on the base class does not change the
	 * manager that show() reports failures to.
	 */
	private AdManager mAdManager = null;
	private String inMobiId;
	
	public AdProviderInMobiInterstitial(AdManager admanager, String inMobiAppId) {
		mAdManager = admanager;
		inMobiId = inMobiAppId;
		InMobi.initialize(mAdManager.getActivity(), inMobiAppId);	
		interstitial = new IMInterstitial(mAdManager.getActivity(), inMobiAppId);
		interstitial.setIMInterstitialListener(this);
	}

	@Override
	public void load() {
		AdUtils.log(getName() + " - onProviderCreate");
		interstitial.loadInterstitial();
	}

	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void show() {
		try {					
			AdUtils.log(getName() + " - Showing interstitial");
			// If the ad is not READY the call does nothing, with no log of the skip and no failure
			// report.
			if (interstitial.getState() == IMInterstitial.State.READY) {			
				interstitial.show();
			}					
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
			mAdManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " " + "Out of memory");
			mAdManager.onInterstitialViewFailed();
		}		
	}

	public void onDismissInterstitialScreen(IMInterstitial arg0) {
		if( listener != null ) listener.onDismiss();
	}

	public void onInterstitialFailed(IMInterstitial arg0, IMErrorCode arg1) {
		if( listener != null ) listener.onFailed();
	}

	public void onInterstitialInteraction(IMInterstitial arg0,
			Map<String, String> arg1) {
		if( listener != null ) listener.onInteract();
	}

	/**
	 * onLoaded is forwarded only when the ad's state has actually reached READY.
	 */
	public void onInterstitialLoaded(IMInterstitial arg0) {
		if( interstitial.getState() == IMInterstitial.State.READY )
			if( listener != null ) listener.onLoaded();
	}

	/**
	 * Leaving the application is not forwarded to the listener.
	 */
	public void onLeaveApplication(IMInterstitial arg0) {
	}

	public void onShowInterstitialScreen(IMInterstitial arg0) {
		if( listener != null ) listener.onShow();
	}

	@Override
	public boolean hasLoaded() {		
		try
		{
			// The reference is null after a throw in show(), so this check prevents a
			// NullPointerException.
			if( interstitial == null )
				return false;
			if( interstitial.getState() == IMInterstitial.State.READY )
				return true;
			return false;
		}
		catch( Exception e )
		{
			return false;
		}
	}
}
