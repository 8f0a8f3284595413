// Stand-in for Amazon Mobile Ads' AdLayout: a banner view whose loadAd fails (onAdFailedToLoad) when AdRegistration's app key is empty and loads (onAdLoaded) otherwise, on the main looper; destroy() stops its callbacks.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout implements Ad {
	private AdListener listener;

	public AdLayout(Context context) {
		super(context);
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the timeout, unlike Amazon's AdLayout, where it limits how long loading an ad may
	 * take.
	 */
	public void setTimeout(int timeoutMs) {
	}

	public void destroy() {
		listener = null;
	}

	public boolean loadAd(AdTargetingOptions options) {
		final String key = AdRegistration.appKey;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (key == null || key.length() == 0) {
					listener.onAdFailedToLoad(AdLayout.this, new AdError("no app key"));
				} else {
					listener.onAdLoaded(AdLayout.this, new AdProperties());
				}
			}
		});
		return true;
	}
}
