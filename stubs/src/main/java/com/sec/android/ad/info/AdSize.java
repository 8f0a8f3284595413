// Stand-in for Samsung AdHub's AdSize: the banner size an AdHubView is given.
package com.sec.android.ad.info;

public enum AdSize {
	BANNER_320x50
}
