// Stand-in for AdMob's InterstitialAd: loadAd fails (onAdFailedToLoad) for an empty ad unit id and loads (onAdLoaded) for any other; show() of a loaded ad calls onAdOpened, then onAdClosed; callbacks on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final boolean valid = adUnitId != null && adUnitId.length() > 0;
		handler.post(new Runnable() {
			public void run() {
				loaded = valid;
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

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					// Closes at once here; AdMob calls onAdClosed only when the user dismisses the
					// ad.
					listener.onAdOpened();
					listener.onAdClosed();
				}
			}
		});
	}
}
