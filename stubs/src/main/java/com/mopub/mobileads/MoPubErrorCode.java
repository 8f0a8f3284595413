// Stand-in for MoPub's MoPubErrorCode: why a banner or interstitial failed.
package com.mopub.mobileads;

public enum MoPubErrorCode {
	MISSING_AD_UNIT_ID
}
