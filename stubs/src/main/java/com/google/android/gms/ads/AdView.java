// Stand-in for AdMob's AdView: a banner view whose loadAd fails (onAdFailedToLoad) for an empty ad unit id and loads (onAdLoaded) for any other, on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdListener listener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here; AdMob's AdView throws from loadAd when no size was set.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean valid = adUnitId != null && adUnitId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onAdLoaded();
				} else {
					// 1: invalid request
					listener.onAdFailedToLoad(1);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
