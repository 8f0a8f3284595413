/*
 * Adapts a Millennial Media interstitial to InterstitialProvider, with this object as the ad's
 * RequestListener so that request and overlay callbacks come back here. load() attaches a fresh
 * MMRequest and fetches. requestCompleted sets hasLoaded and notifies the listener, and show()
 * displays the ad only when that flag is set, otherwise it just logs. A failed request is reported
 * both to the InterstitialListener and to the AdManager. Exceptions in load are logged; an
 * out-of-memory error in load, or any throw in show, drops the ad reference.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillennialInterstitial extends InterstitialProvider implements RequestListener{
	
	private MMInterstitial interstitial = null;
	private AdManager mAdManager = null;
	private String millennialId;
	/**
	 * Set only by requestCompleted; nothing in this class resets it.
	 */
	private boolean hasLoaded = false;
	
	public AdProviderMillennialInterstitial(AdManager adManager, String millennialAdUnitId) {
		mAdManager = adManager;
		millennialId = millennialAdUnitId;
		interstitial = new MMInterstitial(mAdManager.getActivity());
		interstitial.setApid(millennialId);
		interstitial.setListener(this);
	}
	
	@Override
	public void load() {
		try {			
			MMRequest request = new MMRequest();
			// A new request object is attached before every fetch.
			interstitial.setMMRequest(request);	
			AdUtils.log(getName() + " - Load interstitial");
			interstitial.fetch();
		} catch (Exception e) {
			AdUtils.log(getName() + " - Load interstitial failed - " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " " + "Out of memory");
		}
	}

	@Override
	public String getName() {
		return "millennial";
	}
	
	@Override
	public void show() {
		try {			
			if (hasLoaded) {				
				AdUtils.log(getName() + " - Loading interstitial");
				interstitial.display();				
			} else {
				AdUtils.log(getName() + " - Interstitial not loaded in time");
			}			
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(getName() + " " + e.getMessage());
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(getName() + " " + "Out of memory");
		}
	}
	
	public void MMAdOverlayClosed(MMAd arg0) {
		if( listener != null ) listener.onDismiss();
	}

	public void MMAdOverlayLaunched(MMAd arg0) {
		if( listener != null ) listener.onShow();
	}

	/**
	 * Caching progress is not forwarded to the listener.
	 */
	public void MMAdRequestIsCaching(MMAd arg0) {
	}

	public void onSingleTap(MMAd arg0) {
		if( listener != null ) listener.onInteract();
	}

	public void requestCompleted(MMAd arg0) {
		AdUtils.log("Millennial request compeleted");
		hasLoaded = true;
		if( listener != null ) listener.onLoaded();
	}

	public void requestFailed(MMAd mmad, MMException exception) {
		AdUtils.log(getName() + " request failed " + exception.getMessage());
		if( listener != null ) listener.onFailed();
		// The AdManager is told of the failure whether or not a listener is set.
		mAdManager.onInterstitialViewFailed();
	}

	@Override
	public boolean hasLoaded() {
		return hasLoaded;
	}	
}
