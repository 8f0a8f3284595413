// Stand-in for Millennial Media's MMInterstitial: fetch fails (requestFailed) for an empty apid and loads (requestCompleted) for any other; display of a fetched ad calls MMAdOverlayLaunched, then MMAdOverlayClosed; callbacks on the main looper.
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apid;
	private RequestListener listener;
	private boolean fetched = false;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void fetch() {
		final boolean valid = apid != null && apid.length() > 0;
		handler.post(new Runnable() {
			public void run() {
				fetched = valid;
				if (listener == null) {
					return;
				}
				if (valid) {
					listener.requestCompleted(MMInterstitial.this);
				} else {
					listener.requestFailed(MMInterstitial.this, new MMException("no apid", 1));
				}
			}
		});
	}

	public boolean display() {
		if (!fetched) {
			return false;
		}
		fetched = false;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.MMAdOverlayLaunched(MMInterstitial.this);
					// Closed at once here; Millennial Media reports closing only when the user
					// dismisses the overlay.
					listener.MMAdOverlayClosed(MMInterstitial.this);
				}
			}
		});
		return true;
	}
}
