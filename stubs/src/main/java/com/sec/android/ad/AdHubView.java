// Stand-in for Samsung AdHub's AdHubView: a banner view, made from a layout, whose startAd fails (onAdFailed) for an empty inventory id and loads (onAdReceived) for any other, on the main looper.
package com.sec.android.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;

public class AdHubView extends FrameLayout {
	private String inventoryId;
	private AdNotificationListener listener;

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This stub ignores context and adSize, and startAd requests nothing, unlike AdHub, which
	 * fetches a banner over the network.
	 */
	public void init(Context context, String inventoryId, AdSize adSize) {
		this.inventoryId = inventoryId;
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		final boolean valid = inventoryId != null && inventoryId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onAdReceived(AdHubView.this);
				} else {
					listener.onAdFailed(AdHubView.this, new Exception("no inventory id"));
				}
			}
		});
	}
}
