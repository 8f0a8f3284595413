// Stand-in for InMobi's IMBanner: a banner view whose loadBanner fails (onBannerRequestFailed) for an empty app id and loads (onBannerRequestSucceeded) for any other, on the main looper.
package com.inmobi.monetization;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class IMBanner extends FrameLayout {
	private final String appId;
	private IMBannerListener listener;

	/**
	 * slotSize is ignored here; InMobi's banner uses it for the ad size.
	 */
	public IMBanner(Activity activity, String appId, int slotSize) {
		super(activity);
		this.appId = appId;
	}

	public void setIMBannerListener(IMBannerListener listener) {
		this.listener = listener;
	}

	public void loadBanner() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (appId == null || appId.length() == 0) {
					listener.onBannerRequestFailed(IMBanner.this, IMErrorCode.INVALID_REQUEST);
				} else {
					listener.onBannerRequestSucceeded(IMBanner.this);
				}
			}
		});
	}
}
