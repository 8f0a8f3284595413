// Stand-in for Millennial Media's MMAdView: a banner view whose getAd fails (requestFailed) for an empty apid and loads (requestCompleted) for any other, on the main looper.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class MMAdView extends FrameLayout implements MMAd {
	private String apid;
	private RequestListener listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	/**
	 * The size setters and setMMRequest are ignored here, unlike in Millennial Media's view.
	 */
	public void setWidth(int widthDp) {
	}

	public void setHeight(int heightDp) {
	}

	public void getAd() {
		final boolean valid = apid != null && apid.length() > 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.requestCompleted(MMAdView.this);
				} else {
					listener.requestFailed(MMAdView.this, new MMException("no apid", 1));
				}
			}
		});
	}
}
