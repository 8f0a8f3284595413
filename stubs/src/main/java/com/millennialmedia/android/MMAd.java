// Stand-in for Millennial Media's MMAd: the ad (banner or interstitial) that a RequestListener callback is about.
package com.millennialmedia.android;

public interface MMAd {
}
