/*
 * Places a Millennial banner at the bottom centre of the manager and refreshes it on a timer while
 * it is on screen. adProviderCreate chooses a banner size, converts it to pixels, adds the hidden
 * view and requests an ad. Each completed request shows the view and posts a delayed message to
 * refreshHandler. Handling that message calls refreshAds, which starts the background refresh
 * thread if none exists. refreshAds requests a new ad only while the view is shown and stops the
 * thread otherwise. A failed request reports failure to the manager.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import java.lang.ref.WeakReference;

/**
 * AdProvider for Millennial
 */
@SuppressLint("HandlerLeak")
public class AdProviderMillenial extends AdProvider implements RequestListener {
	private static final int MED_BANNER_WIDTH = 480;
	private static final int MED_BANNER_HEIGHT = 60;
	private static final int BANNER_AD_WIDTH = 320;
	private static final int BANNER_AD_HEIGHT = 50;

	private boolean mAdFailCalled = false;
	private MMAdView millennialAdView = null;
	private String millennialId = null;
	private boolean smallBannersOnly = true;
	/**
	 * 60000 ms is one minute. Both the delayed message in requestCompleted and the sleep in the
	 * refresh thread use this interval.
	 */
	private int refreshTimeInMs = 60000;
	/**
	 * Read by the refresh thread loop, which keeps running while it is true. stopRefresh and
	 * adProviderClose clear it to end the loop after the current sleep.
	 */
	private boolean refreshEnabled = false;
	private Thread refreshThread;



	Handler refreshHandler;

	public AdProviderMillenial(String millennialId, boolean smallBannersOnly) {
		this.millennialId = millennialId;
		this.smallBannersOnly = smallBannersOnly;
	}

	@Override
	public String getName() {
		return AdProviders.MILLENNIAL;
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			int w = BANNER_AD_WIDTH;
			int h = BANNER_AD_HEIGHT;
			// With smallBannersOnly false and a screen wide enough for 480, the banner is 480x60;
			// otherwise it stays 320x50.
			if (!smallBannersOnly && AdUtils.canFit(mAdManager.getActivity(), MED_BANNER_WIDTH)) {
				w = MED_BANNER_WIDTH;
				h = MED_BANNER_HEIGHT;
			}
			AdUtils.log(getName() + " - onProviderCreate");
			millennialAdView = new MMAdView(mAdManager.getContext());
			millennialAdView.setApid(millennialId);
			millennialAdView.setListener(this);
			millennialAdView.setId(MMSDK.getDefaultAdId());
			millennialAdView.setWidth(w);
			millennialAdView.setHeight(h);
			MMRequest request = new MMRequest();
			millennialAdView.setMMRequest(request);
			millennialAdView.setVisibility(View.GONE);
			mAdFailCalled = false;
			// Converts dp to pixels using the screen density. For example, at density 2.0 the
			// 320x50 banner becomes 640x100 pixels.
			int widthInPix = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, w, mAdManager.getActivity().getResources().getDisplayMetrics());
			int heightInPix = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, h, mAdManager.getActivity().getResources().getDisplayMetrics());
			

			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(widthInPix, heightInPix);
			rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mAdManager.addView(millennialAdView, rl);
			// The weak reference keeps the handler from holding a strong reference to the
			// provider.
			final WeakReference<AdProviderMillenial> weakSelf = new WeakReference<AdProviderMillenial>(this);
			// Built before getAd so that requestCompleted can post to it. A Handler made with no
			// arguments uses the creating thread's Looper, so messages from the refresh thread run
			// on that thread.
			refreshHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					weakSelf.get().refreshAds();
				}
			};
			millennialAdView.getAd();
			AdUtils.log(getName() + " - After Ad Load");
		} 
		catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}

	public void refreshAds() {
		// Makes sure a thread exists before the visibility check, so a hidden view leads
		// stopRefresh to end the thread that was just started.
		if(refreshThread == null) {
			startRefresh();
		}
		// isShown is true only when the view and all of its ancestors are visible and the view is
		// attached to a window.
		if(millennialAdView.isShown()) {
			AdUtils.log("MMAdView is visible. Refreshing.");
			millennialAdView.getAd();
		} else {
			AdUtils.log("MMAdView is invisible.");
			stopRefresh();
		}	
	}		


	public void startRefresh() {
		AdUtils.log("startRefresh() called");
		if(refreshThread == null) {
			// The thread starts only when no thread exists and refreshEnabled is still false.
			if (!refreshEnabled) {
				AdUtils.log("Start");
				refreshEnabled = true;
				refreshThread  = new Thread() {
					@Override
					public void run() {
						while(refreshEnabled) {
							// The first message goes out at once, and each later one follows a
							// sleep of refreshTimeInMs.
							refreshHandler.sendEmptyMessage(0);
							try {
								sleep(refreshTimeInMs); 
							} catch (Exception e) {
								stopRefresh();
							}
						}
					}
				};
				AdUtils.log("refreshThread started");
				refreshThread.start();
			}
		}
	}

	public void stopRefresh() {
		AdUtils.log("Stopping refresh...");
		refreshEnabled = false;
		try {
			// join blocks the caller until the thread leaves its sleep and exits, which can take
			// up to refreshTimeInMs. A null thread throws, the throw is caught, and finally still
			// clears the field.
			refreshThread.join();
		} catch(Exception e) {
			// refresh thread missing or interrupted
		}finally {
			refreshThread = null;
		}
	}

	@Override
	public void MMAdOverlayClosed(MMAd arg0) {
	}

	@Override
	public void MMAdOverlayLaunched(MMAd arg0) {
		AdUtils.log(getName() + " - overlay launched");
	}

	@Override
	public void MMAdRequestIsCaching(MMAd arg0) {
		AdUtils.log(getName() + " - is caching");
	}

	@Override
	public void onSingleTap(MMAd arg0) {
	}

	@Override
	public void requestCompleted(MMAd arg0) {
		millennialAdView.setVisibility(View.VISIBLE);
		AdUtils.log(getName() + " - requestCompleted");
		mAdManager.trackPageView("adreceived/" + getName());
		if(refreshEnabled == false) refreshEnabled = true;
		// Each successful request schedules the next refresh check one interval later.
		refreshHandler.sendEmptyMessageDelayed(0, refreshTimeInMs);
	}

	@Override
	public void requestFailed(MMAd arg0, MMException arg1) {
		AdUtils.log(getName() + " - requestFailed");
		mAdFailCalled = true;	
		// Each failed request is reported, including failures after refreshes.
		mAdManager.onAdViewFailed();
	}

	@Override
	public void adProviderClose() {
		// Lets the refresh thread end after its current sleep without waiting for it, drops any
		// pending refresh message and detaches the view.
		refreshEnabled = false;
		refreshThread = null;
		if (refreshHandler != null) {
			refreshHandler.removeMessages(0);
		}
		if (millennialAdView != null) {
			mAdManager.removeView(millennialAdView);
		}
	}
}
