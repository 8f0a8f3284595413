// Stand-in for Supersonic's SupersonicAdsPublisherAgent: initializeBrandConnect fails (onInitFail) for an empty application key and otherwise reports one campaign (onInitSuccess); showBrandConnect plays it (onAdFinished, then noMoreOffers); callbacks on the main looper. Lifecycle calls are accepted and not used.
package com.supersonicads.sdk.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

import java.util.Map;

public class SupersonicAdsPublisherAgent {
	private static SupersonicAdsPublisherAgent instance;
	private static OnBrandConnectStateChangedListener listener;
	private static int campaigns = 0;

	private SupersonicAdsPublisherAgent() {
	}

	public static synchronized SupersonicAdsPublisherAgent getInstance(Activity activity) {
		if (instance == null) {
			instance = new SupersonicAdsPublisherAgent();
		}
		return instance;
	}

	/**
	 * No server is contacted here: any non-empty key yields exactly one campaign, and activity,
	 * user id and extra parameters are ignored.
	 */
	public static void initializeBrandConnect(Activity activity, final String applicationKey, String applicationUserId,
			final OnBrandConnectStateChangedListener brandConnectListener, Map<String, String> extraParameters) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener = brandConnectListener;
				if (applicationKey == null || applicationKey.length() == 0) {
					campaigns = 0;
					brandConnectListener.onInitFail("no application key");
				} else {
					campaigns = 1;
					brandConnectListener.onInitSuccess(new BrandConnectParameters(campaigns));
				}
			}
		});
	}

	/**
	 * Shows nothing in this stub, unlike Supersonic, which opens a full-screen video; it reports a
	 * fixed reward of 1.
	 */
	public void showBrandConnect(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null || campaigns == 0) {
					return;
				}
				campaigns--;
				listener.onAdFinished("brandconnect", 1);
				if (campaigns == 0) {
					listener.noMoreOffers();
				}
			}
		});
	}

	public void release() {
		listener = null;
	}

	public void applictionResumed() {
	}

	public void applictionPaused() {
	}

	public void applictionStopped(Activity activity) {
	}

	public void applicationRestarted(Activity activity) {
	}
}
