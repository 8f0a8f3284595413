// Stand-in for InMobi's IMErrorCode: why a banner or interstitial request failed.
package com.inmobi.monetization;

public enum IMErrorCode {
	INVALID_REQUEST
}
