// Stand-in for Amazon Mobile Ads' AdProperties: the properties of a loaded ad (none are read here).
package com.amazon.device.ads;

public class AdProperties {
	AdProperties() {
	}
}
