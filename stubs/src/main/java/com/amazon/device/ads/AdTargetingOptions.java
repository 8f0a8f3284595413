// Stand-in for Amazon Mobile Ads' AdTargetingOptions: targeting for one request (none is set here).
package com.amazon.device.ads;

public class AdTargetingOptions {
}
