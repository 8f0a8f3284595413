// Stand-in for Supersonic's BrandConnectParameters: what BrandConnect initialisation reports, the number of campaigns available.
package com.supersonicads.sdk.android;

public class BrandConnectParameters {
	private final int availableAds;

	BrandConnectParameters(int availableAds) {
		this.availableAds = availableAds;
	}

	public int getAvailableAds() {
		return availableAds;
	}
}
