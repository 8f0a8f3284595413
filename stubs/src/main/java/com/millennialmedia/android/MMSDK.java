// Stand-in for Millennial Media's MMSDK: gives the view id that MMAdView banners use.
package com.millennialmedia.android;

import android.view.View;

public final class MMSDK {
	private static final int DEFAULT_AD_ID = View.generateViewId();

	private MMSDK() {
	}

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
