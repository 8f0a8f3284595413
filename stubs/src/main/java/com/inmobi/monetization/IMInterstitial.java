// Stand-in for InMobi's IMInterstitial: loadInterstitial fails (onInterstitialFailed) for an empty app id and becomes READY (onInterstitialLoaded) for any other; show of a READY ad calls onShowInterstitialScreen, then onDismissInterstitialScreen; callbacks on the main looper.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class IMInterstitial {
	public enum State {
		INIT, READY
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String appId;
	private IMInterstitialListener listener;
	private State state = State.INIT;

	public IMInterstitial(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setIMInterstitialListener(IMInterstitialListener listener) {
		this.listener = listener;
	}

	public State getState() {
		return state;
	}

	public void loadInterstitial() {
		handler.post(new Runnable() {
			public void run() {
				boolean valid = appId != null && appId.length() > 0;
				// Stays INIT while loading; InMobi reports LOADING.
				state = valid ? State.READY : State.INIT;
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onInterstitialLoaded(IMInterstitial.this);
				} else {
					listener.onInterstitialFailed(IMInterstitial.this, IMErrorCode.INVALID_REQUEST);
				}
			}
		});
	}

	public void show() {
		if (state != State.READY) {
			return;
		}
		state = State.INIT;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onShowInterstitialScreen(IMInterstitial.this);
					// Dismissed at once here; InMobi calls this only when the user closes the ad.
					listener.onDismissInterstitialScreen(IMInterstitial.this);
				}
			}
		});
	}
}
