// Stand-in for MoPub's MoPubInterstitial: load fails (onInterstitialFailed) for an empty ad unit id and loads (onInterstitialLoaded) for any other; show of a loaded ad calls onInterstitialShown, then onInterstitialDismissed; callbacks on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String adUnitId;
	private InterstitialAdListener listener;
	private boolean loaded = false;

	public interface InterstitialAdListener {
		void onInterstitialLoaded(MoPubInterstitial interstitial);

		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

		void onInterstitialShown(MoPubInterstitial interstitial);

		void onInterstitialClicked(MoPubInterstitial interstitial);

		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	/**
	 * The activity is ignored here; MoPub shows the interstitial from it.
	 */
	public MoPubInterstitial(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		final boolean valid = adUnitId != null && adUnitId.length() > 0;
		handler.post(new Runnable() {
			public void run() {
				loaded = valid;
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onInterstitialLoaded(MoPubInterstitial.this);
				} else {
					listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				}
			}
		});
	}

	public boolean show() {
		if (!loaded) {
			return false;
		}
		loaded = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onInterstitialShown(MoPubInterstitial.this);
					// Dismissed at once here; MoPub calls this only when the user closes the ad.
					listener.onInterstitialDismissed(MoPubInterstitial.this);
				}
			}
		});
		return true;
	}
}
