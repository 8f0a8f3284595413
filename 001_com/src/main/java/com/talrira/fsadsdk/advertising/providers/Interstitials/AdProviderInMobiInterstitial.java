/*
 * Wraps an InMobi IMInterstitial and acts as its listener itself, turning SDK callbacks into calls
 * on the optional InterstitialListener and the manager. initialise starts the InMobi SDK with the
 * stored id, turns on debug logging when AdUtils logging is enabled, and creates the ad.
 * loadInterstitial rebuilds the ad if an earlier error nulled it, then starts a load, and show
 * displays the ad only once it is ready. Every caught error in initialise, loadInterstitial or
 * show nulls the ad and reports a failure to the manager, so the next load begins with a fresh
 * initialise.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMErrorCode;
import com.inmobi.monetization.IMInterstitial;
import com.inmobi.monetization.IMInterstitialListener;

import java.util.Map;

public class AdProviderInMobiInterstitial extends InterstitialProvider
		implements IMInterstitialListener {

	/**
	 * Used both as the SDK initialisation id and as the ad's id.
	 */
	private String inMobiId;
	/**
	 * Null until initialise succeeds, and again after any caught error; loadInterstitial and show
	 * check for null.
	 */
	private IMInterstitial interstitial = null;

	public AdProviderInMobiInterstitial(String inMobiId) {
		this.inMobiId = inMobiId;
	}

	public AdProviderInMobiInterstitial(String inMobiId,
			InterstitialListener listener) {
		this.inMobiId = inMobiId;
		this.listener = listener;
	}

	@Override
	public void initialise() {
		try {
			// SDK setup runs on every initialise, including the rebuilds started from
			// loadInterstitial.
			InMobi.initialize(mInterstitialManager.getActivity(), inMobiId);
			if (AdUtils.logEnabled)
				InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);

			interstitial = new IMInterstitial(mInterstitialManager.getActivity(),
					inMobiId);
			// Registers this object, so the IMInterstitialListener methods below receive this ad's
			// events.
			interstitial.setIMInterstitialListener(this);
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(this.getName() + " - Failed to initialise: " + e.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	@Override
	public void loadInterstitial() {

		try {
			// Rebuilds the ad after an earlier caught error set it to null; a failed rebuild has
			// already told the manager.
			if ( interstitial == null ) {
				initialise();
				if ( interstitial == null ) {
					return;
				}
			}
			AdUtils.log("InMobi interstitial loading...");
			interstitial.loadInterstitial();
		} catch ( Exception e ) {
			interstitial = null;
			AdUtils.log(this.getName() + " - Failed to load: " + e.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	@Override
	public String getName() {
		return "in_mobi";
	}

	@Override
	public void show() {
		try {
			if(interstitial!=null){
				AdUtils.log(this.getName() + " - Showing interstitial");
				// A null ad, or one whose state is not READY, is skipped without telling the
				// listener or manager; onShow comes from onShowInterstitialScreen, not from here.
				if (interstitial.getState() == IMInterstitial.State.READY) {
					interstitial.show();
				}
			}
		} catch (Exception e) {
			interstitial = null;
			AdUtils.log(this.getName() + " " + e.getMessage());
			mInterstitialManager.onInterstitialViewFailed();
		} catch (OutOfMemoryError e) {
			interstitial = null;
			AdUtils.log(this.getName() + " Out of memory");
			mInterstitialManager.onInterstitialViewFailed();
		}
	}

	/**
	 * Dismissal is reported at once, listener first, and the manager counts it as a successful
	 * view.
	 */
	@Override
	public void onDismissInterstitialScreen(IMInterstitial ad) {

		AdUtils.log("MyInmobiAdProvider::onDismissInterstitialScreen continuing.");

		if (listener != null) {
			listener.onDismiss();
		}
		mInterstitialManager.onIntersitialViewSuccess();
	}

	@Override
	public void onInterstitialFailed(IMInterstitial ad, IMErrorCode errorCode) {
		if (listener != null) {
			listener.onFailed();
		}
		mInterstitialManager.onInterstitialViewFailed();
	}

	@Override
	public void onInterstitialInteraction(IMInterstitial ad,
			Map<String, String> params) {
		if (listener != null) {
			listener.onInteract();
		}
	}

	@Override
	public void onInterstitialLoaded(IMInterstitial ad) {
		if (listener != null) {
			listener.onLoaded();
		}
		mInterstitialManager.onInterstitialLoaded();
	}

	@Override
	public void onLeaveApplication(IMInterstitial ad) {
	}

	@Override
	public void onShowInterstitialScreen(IMInterstitial ad) {
		if (listener != null) {
			listener.onShow();
		}
	}
}
