// Stand-in for Amazon Mobile Ads' Ad: the ad that a callback is about.
package com.amazon.device.ads;

public interface Ad {
}
