// Stand-in for MobFox's banner AdView: it requests an ad when made; the request finds none (noAdFound) for an empty publisher id and loads (adLoadSucceeded) for any other, on the main looper. The request URL is not called.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdListener;

public class AdView extends FrameLayout implements Ad {
	private AdListener listener;

	public AdView(Context context, String requestUrl, final String publisherId, boolean includeLocation, boolean animation) {
		super(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (publisherId == null || publisherId.length() == 0) {
					listener.noAdFound();
				} else {
					listener.adLoadSucceeded(AdView.this);
				}
			}
		});
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void pause() {
	}

	public void resume() {
	}
}
