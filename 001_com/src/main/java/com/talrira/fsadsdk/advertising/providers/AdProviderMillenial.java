/*
 * Shows a Millennial banner in the ad manager's layout and keeps it refreshing with a countdown
 * timer. adProviderCreate picks a banner size, adds a hidden MMAdView pinned to the bottom centre,
 * and starts a 500 ms countdown whose onFinish calls getAd. requestCompleted waits until the
 * manager is ready, shows the view, records the impression and starts a countdown for the refresh
 * interval, so each loaded ad schedules the next request. A failed request cancels the timer and
 * hands control back to the manager through onAdViewFailed. Overlay close, taps and resume restart
 * the short countdown.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

public class AdProviderMillenial extends AdProvider implements RequestListener{
	
	/**
	 * Sizes are in dp. The chosen pair is converted to pixels for the layout params in
	 * adProviderCreate.
	 */
	private static final int BANNER_AD_WIDTH = 320;
	private static final int IAB_LEADERBOARD_WIDTH = 728;
	private static final int MED_BANNER_WIDTH = 480;
 
	private static final int BANNER_AD_HEIGHT = 50;
	private static final int IAB_LEADERBOARD_HEIGHT = 90;
	private static final int MED_BANNER_HEIGHT = 60;
	
	private boolean mAdFailCalled = false;
	private MMAdView millennialAdView = null;
	private String millennialId = null;
	/**
	 * When true, phones stay at 320x50 even if the 480 dp banner would fit. Tablets still get the
	 * leaderboard.
	 */
	private boolean smallBannersOnly = true;
	private CountDownTimer ctimer = null;
	/**
	 * The delay between a completed request and the next one, which is 60 s.
	 */
	private long refreshTimeInMs = 60000;
	/**
	 * The milliseconds left on the current countdown, updated on each tick and reset to 0 on
	 * finish.
	 */
	private long timeLeft = 0;
	
	Handler refreshHandler;
	
	/**
	 * The one-argument form allows medium banners on phones.
	 */
	public AdProviderMillenial(String id) {
		millennialId = id;
		smallBannersOnly = false;
	}

	public AdProviderMillenial(String id, boolean smallOnly) {
		millennialId = id;
		smallBannersOnly = smallOnly;
	}

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			int width = BANNER_AD_WIDTH;
			int height = BANNER_AD_HEIGHT;
			
			String screenType = DeviceCapabilities.getDeviceType(mAdManager.getActivity());

			// Tablets take the 728x90 leaderboard. Other devices take 480x60 only when small
			// banners aren't forced and 480 dp fits. Otherwise they stay at 320x50.
			if (screenType == "tablet") {
				width = IAB_LEADERBOARD_WIDTH;
				height = IAB_LEADERBOARD_HEIGHT;
			} else if (!smallBannersOnly && AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)) {
				width = MED_BANNER_WIDTH;
				height = MED_BANNER_HEIGHT;
			}
			
			AdUtils.log(getName() + " - onProviderCreate");
			millennialAdView = new MMAdView(mAdManager.getContext());
			millennialAdView.setApid(millennialId);   
			millennialAdView.setListener(this);
		    millennialAdView.setId(MMSDK.getDefaultAdId());
			millennialAdView.setWidth(width);
			millennialAdView.setHeight(height);
			MMRequest request = new MMRequest();
			millennialAdView.setMMRequest(request);
			// The view stays hidden until requestCompleted makes it visible.
			millennialAdView.setVisibility(View.GONE);
			mAdFailCalled = false;
			
			// Create layout params for the view
			int widthPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, mAdManager.getActivity().getResources().getDisplayMetrics());
			int heightPx = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, mAdManager.getActivity().getResources().getDisplayMetrics());
			RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(widthPx, heightPx);
			adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);			
			adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);			

			mAdManager.addView(millennialAdView, adParams);
		    // The first request fires 500 ms after creation, from the countdown's onFinish.
		    startCountdown(500);
			AdUtils.log(getName()+" - After Ad Load");
		} catch (Exception e) {
			e.printStackTrace();
			mAdManager.onAdViewFailed();
		}
	}
	
	void getAd() {
		millennialAdView.getAd();
	}
	
	/**
	 * The 1 s tick only updates timeLeft. The ad request itself happens in onFinish.
	 */
	void startCountdown(long duration) {
		AdUtils.log("starting countdown....");
		ctimer = new CountDownTimer(duration, 1000) {

		     public void onTick(long millisUntilFinished) {
		     	timeLeft = millisUntilFinished;
		     }

		     public void onFinish() {
				AdUtils.log("Finished - getting new ad");
		    	timeLeft = 0;
				getAd();
		     }
		  }.start();
	}

	private void stopTimer () {
		try { 
			if (ctimer != null) ctimer.cancel();
		} catch (Exception e) {
			AdUtils.log("Error stopping timer: "+e.getMessage());
		}
	}

	@Override 
	public void adPause() {
		AdUtils.log(getClass().getName() + ": Pausing ad");
		try { 
			// Cancelling the countdown keeps any request from firing while the ad is paused.
			if (ctimer != null) ctimer.cancel(); 
		} catch (Exception e) { }
	}

	@Override 
	public void adResume() {
		AdUtils.log(getClass().getName() + ": Resuming ad");
		// Resuming doesn't continue the remaining time. It requests a new ad after 500 ms.
		startCountdown(500);
	}
	
	/** Millennial callbacks. */
	@Override
    public void MMAdOverlayLaunched(MMAd ad) {
		AdUtils.log(getName()+" - overlay launched");
		recordClick();
    }
	
	@Override
    public void MMAdRequestIsCaching(MMAd ad) {
		AdUtils.log(getName()+" - is caching");
	}
	
	@Override
    public void requestCompleted(MMAd ad) {
		// Blocks the callback thread, polling every 200 ms, until the manager is ready. An
		// interrupt reports a failure and gives up.
		while (!mAdManager.isReadyToShowAds()) {
			try {
			    Thread.sleep(200);
			} catch (InterruptedException e) {
			    mAdManager.onAdViewFailed();
			    return;
			}
		}
		millennialAdView.setVisibility(View.VISIBLE);
		AdUtils.log(getName()+" - requestCompleted");
		mAdManager.trackPageView("adreceived/millennial");
		recordImpression();
	    // Schedules the next refresh refreshTimeInMs (60 s) after this ad is shown.
	    startCountdown(refreshTimeInMs);
	}
    
	@Override
    public void requestFailed(MMAd ad, MMException error) {
		AdUtils.log(getName()+" - requestFailed");
    	mAdFailCalled = true;
		// The timer is cancelled so no further refresh fires, and the manager decides what runs
		// next.
		stopTimer();
		mAdManager.onAdViewFailed();
	}
    
	@Override
    public void MMAdOverlayClosed(MMAd ad) {
		// After an overlay closes, a fresh ad is requested within 500 ms.
		stopTimer();
	    startCountdown(500);
	}

	@Override
    public void onSingleTap(MMAd ad) {
		stopTimer();
	    startCountdown(500);
	}
	
    @Override
    public void adProviderClose () {
    	// The base close runs first, then the pending countdown is cancelled.
    	super.adProviderClose();
		stopTimer();
    }
}
