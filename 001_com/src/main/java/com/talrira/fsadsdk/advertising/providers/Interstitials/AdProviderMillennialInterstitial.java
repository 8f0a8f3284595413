/*
 * Wraps a Millennial Media MMInterstitial as an interstitial provider and serves as its
 * RequestListener, so fetch results and overlay events arrive in the methods below. initialise
 * creates the ad for the manager's activity with the stored id and a new MMRequest;
 * loadInterstitial fetches an ad and show displays it. Results go to the optional
 * InterstitialListener and to the manager: closing the overlay counts as a successful view, and
 * request failures, except code 17, count as view failures.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillennialInterstitial extends InterstitialProvider implements RequestListener{

	private String millennialId;
	/**
	 * Set by initialise; only show's catches set it to null, and a later fetch on a null ad is
	 * caught and reported as a failure until initialise runs again.
	 */
	private MMInterstitial interstitial = null;

	public AdProviderMillennialInterstitial ( String millennialId ) {
		this.millennialId = millennialId;
	}

	public AdProviderMillennialInterstitial ( String millennialId, InterstitialListener listener ) {
		this.millennialId = millennialId;
		this.listener = listener;
	}

	@Override
	public void initialise() {
		AdUtils.log(this.getName()+" - Initialising");
		interstitial = new MMInterstitial(mInterstitialManager.getActivity());
		interstitial.setApid(millennialId);
		interstitial.setListener(this);

		// A request with no extra values set on it.
		MMRequest request = new MMRequest();
		interstitial.setMMRequest(request);
	}

	@Override
	public void loadInterstitial() {
		// Only Exception is caught here, so an OutOfMemoryError reaches the caller, and the ad is
		// kept after a failure.
		try {
			AdUtils.log(this.getName() + " - Loading interstitial");
			interstitial.fetch();
		} catch (Exception e) {
			AdUtils.log(this.getName() + " - " + e.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void show() {
		try {		
			AdUtils.log(this.getName() + " - Showing interstitial");
			// The listener hears onShow here and again from MMAdOverlayLaunched when the overlay
			// opens.
			interstitial.display();
			if ( listener != null ) {
				listener.onShow();
			}
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(this.getName() + " " + e.getMessage());			
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
		}
	}	

	@Override
	public void MMAdOverlayClosed(MMAd ad) {
		if ( listener != null ) {
			listener.onDismiss();
		}
		mInterstitialManager.onIntersitialViewSuccess();
	}

	@Override
	public void MMAdOverlayLaunched(MMAd ad) {
		if ( listener != null ) {
			listener.onShow();
		}
	}

	@Override
	public void MMAdRequestIsCaching(MMAd ad) {

	}

	@Override
	public void onSingleTap(MMAd ad) {
		if ( listener != null ) {
			listener.onInteract();
		}
	}

	@Override
	public void requestCompleted(MMAd ad) {
		AdUtils.log(this.getName() + " - Received interstitial ad");
		// The manager is told before the listener, the reverse of the failure and close paths.
		mInterstitialManager.onInterstitialLoaded();
		if ( listener != null ) {
			listener.onLoaded();
		}
	}

	@Override
	public void requestFailed(MMAd ad, MMException exception) {
		// Error code 17 is handled as a completed request
		if (17 == exception.getCode() ) {
			requestCompleted(ad);
		} else {
			// Any other code tells the listener, then the manager, about a failure.
			AdUtils.log("millennial Interstitial failed to load with error code: "+exception.getMessage());
			if ( listener != null ) {
				listener.onFailed();
			}
			mInterstitialManager.onInterstitialViewFailed();
		}
	}
}
