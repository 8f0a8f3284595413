// Stand-in for MoPub's MoPubView: a banner view whose loadAd fails (onBannerFailed) for an empty ad unit id and loads (onBannerLoaded) for any other, on the main looper; it loads once, with no refresh.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {
	private String adUnitId;
	private BannerAdListener listener;

	public interface BannerAdListener {
		void onBannerLoaded(MoPubView banner);

		void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

		void onBannerClicked(MoPubView banner);

		void onBannerExpanded(MoPubView banner);

		void onBannerCollapsed(MoPubView banner);

		default void onVideoPlayed(String url) {
		}

		default void onClosePostitialSession(MoPubView banner) {
		}
	}

	public MoPubView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setBannerAdListener(BannerAdListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty in this stub, and loadAd never refreshes, unlike MoPub, which reloads banners
	 * periodically while autorefresh is on.
	 */
	public void setAutorefreshEnabled(boolean enabled) {
	}

	public void loadAd() {
		final boolean valid = adUnitId != null && adUnitId.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.onBannerLoaded(MoPubView.this);
				} else {
					listener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
