/*
 * Checks the exact URLs that ApiHelper, ApiResolver and UrlBuilder build from a base address.
 */
package com.talrira.fsadsdk.advertising.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

	@Test
	public void apiHelperApiResolverAndUrlBuilderBuildTheServersUrls() {
		String b = "http://h/";
		// An empty extra part still leaves the trailing &.
		assertEquals(b + "api/increment_promotion_clicks?guid=g&locale=DE&platform=amazon&",
				ApiHelper.getPromoIncrementUrl(b, "g", "DE", "amazon", ""));
		String camp = ApiHelper.getCampaignUrl(b, "my.app", "US", "android", 0, "3", 5, 2, "k=v");
		// The device fields between currentversionstartcount and k=v vary, so only their cpu key
		// is pinned, and the extra query comes last.
		assertTrue(camp, camp.matches("http://h/api/campaigns\\?package_name=my.app&locale=US&request=0&platform=android"
				+ "&version=3&startCount=5&currentversionstartcount=2&.*cpu=.*&k=v"));
		String start = ApiHelper.getStartUpRequestUrl(b, "my.app", "US", "3", "samsung", 5, 2, "k=v");
		assertTrue(start, start.matches("http://h/api/startup_request\\?package_name=my.app&locale=US&version=3"
				+ "&platform=samsung&startCount=5&currentversionstartcount=2&.*cpu=.*&k=v"));

		ApiResolver r = new ApiResolver(8).setBaseAddress(b);
		assertEquals("amazonsb", r.getPlatform());
		// UrlBuilder takes both a key with its value and a ready "x=1", and the result has no
		// trailing &.
		assertEquals(b + "api/increment_ad_requests?guid=g&x=1",
				r.resolveUrl(ApiResolver.AD_INCREMENT_URL, new UrlBuilder().add("guid", "g").add("x=1")));
	}
}
