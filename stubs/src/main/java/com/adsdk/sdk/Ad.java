// Stand-in for MobFox's Ad: the ad that an AdListener callback is about.
package com.adsdk.sdk;

public interface Ad {
}
