// Stand-in for Samsung AdHub's AdNotificationListener: the callbacks an AdHubView makes.
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView view);

	void onAdFailed(AdHubView view, Exception e);
}
