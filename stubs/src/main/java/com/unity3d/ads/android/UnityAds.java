// Stand-in for Unity Ads 1.x's UnityAds: init fails (onFetchFailed) for an empty game id and otherwise fetches (onFetchCompleted); show plays one video to its end (onShow, onVideoStarted, onVideoCompleted with no reward item key, onHide); callbacks on the main looper. Debug mode and activity changes are accepted and not used.
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
	private static IUnityAdsListener listener;
	private static boolean fetched = false;
	private static boolean showing = false;

	private UnityAds() {
	}

	public static void init(Activity activity, final String gameId, final IUnityAdsListener adsListener) {
		listener = adsListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				fetched = gameId != null && gameId.length() > 0;
				if (adsListener == null) {
					return;
				}
				if (fetched) {
					adsListener.onFetchCompleted();
				} else {
					adsListener.onFetchFailed();
				}
			}
		});
	}

	public static void setDebugMode(boolean debugMode) {
	}

	public static void changeActivity(Activity activity) {
	}

	public static boolean canShowAds() {
		return fetched;
	}

	public static boolean canShow() {
		return fetched && !showing;
	}

	/**
	 * Plays no video in this stub, unlike Unity Ads, which opens a full-screen player; all four
	 * callbacks fire together in one post.
	 */
	public static boolean show() {
		if (!canShow()) {
			return false;
		}
		showing = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				showing = false;
				if (listener != null) {
					listener.onShow();
					listener.onVideoStarted();
					listener.onVideoCompleted(null, false);
					listener.onHide();
				}
			}
		});
		return true;
	}
}
