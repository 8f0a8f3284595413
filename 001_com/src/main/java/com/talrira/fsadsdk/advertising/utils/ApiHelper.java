/*
 * Builds request URLs for the ad server by filling placeholder words in fixed relative templates
 * and then prefixing the caller's base address. Each builder runs String.replace in a fixed order.
 * Values are inserted as given, without URL encoding, and a null argument throws
 * NullPointerException. The campaign and startup builders also add device capability parameters
 * from DeviceCapabilities, and only getPromoIncrementUrl logs its result.
 */
package com.talrira.fsadsdk.advertising.utils;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;

public class ApiHelper {

	/**
	 * Upper-case words are placeholders; ADDITIONS takes a caller-built query fragment that
	 * follows the fixed parameters.
	 */
	private static String advertImageUrl = "api/get_advert_image?guid=GUID&advert_image=ADVERT_IMAGE&locale=LOCALE&platform=PLATFORM&ADDITIONS";
	private static String promotionImageUrl = "api/get_promotion_image?guid=GUID&promotion_image=PROMOTION_IMAGE&locale=LOCALE&platform=PLATFORM&ADDITIONS";
	private static String adIncrementUrl = "api/increment_ad_requests?guid=GUID&locale=LOCALE&platform=PLATFORM&ADDITIONS";
	private static String promoIncrementUrl = "api/increment_promotion_clicks?guid=GUID&locale=LOCALE&platform=PLATFORM&ADDITIONS";

	/**
	 * Replace is case-sensitive, so the lower-case names version and currentversionstartcount are
	 * left alone by the VERSION and CVSC replacements.
	 */
	private static String getCampaignUrl = "api/campaigns?package_name=PACKAGE_NAME&locale=LOCALE&request=REQUEST&platform=PLATFORM&version=VERSION&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
	private static String startupRequestUrl = "api/startup_request?package_name=PACKAGE_NAME&locale=LOCALE&version=VERSION&platform=PLATFORM&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
	
	/**
	 * Carries no locale, platform or additions, and has_image=1 is fixed.
	 */
	private static String promotionImageUrlBase64 = "api/get_promotion_image?guid=GUID&promotion_image=PROMOTION_IMAGE&has_image=1";
	
	
		
	public static String getAdvertImageUrl(String baseUrl,String guid, String image_id, String locale, String platform, String additions){
		
		// Each replace changes every occurrence and later steps also scan text inserted earlier,
		// so a guid containing LOCALE, PLATFORM or ADDITIONS would have that part replaced too.
		String _advertImageUrl = advertImageUrl.replace("GUID", guid);
		_advertImageUrl = _advertImageUrl.replace("ADVERT_IMAGE", image_id);
		
		_advertImageUrl = _advertImageUrl.replace("LOCALE", locale);
		_advertImageUrl = _advertImageUrl.replace("PLATFORM", platform);
		_advertImageUrl = _advertImageUrl.replace("ADDITIONS", additions);
		
		// The template has no leading slash, so baseUrl must end with one for the api path to form
		// its own segment.
		_advertImageUrl = baseUrl + _advertImageUrl;
		return _advertImageUrl;
	}
	
	/*
	 * Builds the promotion image URL that asks for the image data inline
	 */
	public static String getBase64PromotionImageUrl(String baseUrl, String guid, String image_id) {
		// Example: guid g1 and image_id i9 give baseUrl followed by
		// api/get_promotion_image?guid=g1&promotion_image=i9&has_image=1.
		String _promotionImageUrl = promotionImageUrlBase64.replace("GUID", guid);
		_promotionImageUrl = _promotionImageUrl.replace("PROMOTION_IMAGE", image_id);
		
		_promotionImageUrl = baseUrl + _promotionImageUrl;
		return _promotionImageUrl;
	}
	
	public static String getPromotionsImageUrl(String baseUrl,String guid, String image_id, String locale, String platform,String additions){
		
		// Here ADDITIONS is filled before GUID and PROMOTION_IMAGE, so those words inside
		// additions are replaced as well.
		String _promotionImageUrl = promotionImageUrl.replace("LOCALE", locale);
		_promotionImageUrl = _promotionImageUrl.replace("PLATFORM", platform);
		_promotionImageUrl = _promotionImageUrl.replace("ADDITIONS", additions);
		_promotionImageUrl = _promotionImageUrl.replace("GUID", guid);
		_promotionImageUrl = _promotionImageUrl.replace("PROMOTION_IMAGE", image_id);
		

		_promotionImageUrl = baseUrl + _promotionImageUrl;
		return _promotionImageUrl;
	}

	public static String getAdIncrementUrl(String baseUrl,String guid,String locale, String platform,String additions){
		
		// Same order as the promotion image builder: additions are filled before GUID.
		String _adIncrementUrl = adIncrementUrl.replace("LOCALE", locale);
		_adIncrementUrl = _adIncrementUrl.replace("PLATFORM", platform);
		_adIncrementUrl = _adIncrementUrl.replace("ADDITIONS", additions);
		_adIncrementUrl = _adIncrementUrl.replace("GUID", guid);
		

		_adIncrementUrl = baseUrl + _adIncrementUrl;
		return _adIncrementUrl;
	}

	public static String getPromoIncrementUrl(String baseUrl,String guid,String locale, String platform,String additions){
		
		String _promoIncrementUrl = promoIncrementUrl.replace("LOCALE", locale);
		_promoIncrementUrl = _promoIncrementUrl.replace("PLATFORM", platform);
		_promoIncrementUrl = _promoIncrementUrl.replace("ADDITIONS", additions);
		_promoIncrementUrl = _promoIncrementUrl.replace("GUID", guid);
		
		_promoIncrementUrl = baseUrl + _promoIncrementUrl;

		// Goes through AdUtils.log, so nothing appears unless logging is enabled.
		AdUtils.log("Incrementing promotion, Calling URL: " + _promoIncrementUrl);
		
		return _promoIncrementUrl;
	}

	
	public static String getCampaignUrl(String baseAddress, String package_name, String locale,String platform, int request, String version, int startCount, int currentVersionStartCount, String additionalParameters){
		
		String campUrl = getCampaignUrl.replace("PACKAGE_NAME", package_name);
		campUrl = campUrl.replace("LOCALE", locale);
		campUrl = campUrl.replace("PLATFORM", platform);
		// Integers become decimal text; for example, request 2 fills request=2.
		campUrl = campUrl.replace("REQUEST", Integer.toString(request));
		campUrl = campUrl.replace("VERSION", version);
		// Filled before START_COUNT, CVSC and DEV_CAPABILITIES, so those words inside the
		// additional parameters are replaced as well.
		campUrl = campUrl.replace("ADDITIONS", additionalParameters);
		campUrl = campUrl.replace("START_COUNT", Integer.toString(startCount));
		campUrl = campUrl.replace("CVSC", Integer.toString(currentVersionStartCount));
		// DeviceCapabilities is queried on every call, and its parameter string replaces the bare
		// DEV_CAPABILITIES token.
		campUrl = campUrl.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());
		
		campUrl = baseAddress + campUrl;
		
		return campUrl;
		
	}
	
	public static String getStartUpRequestUrl(String baseAddress, String package_name, String locale, String version,String platform, int startCount, int currentVersionStartCount, String additionalParameters){
		
		// Same fields as the campaign URL but without request; here ADDITIONS is filled after the
		// counts and before DEV_CAPABILITIES.
		String suUrl = startupRequestUrl.replace("PACKAGE_NAME", package_name);
		suUrl = suUrl.replace("LOCALE", locale);
		suUrl = suUrl.replace("VERSION", version);
		suUrl = suUrl.replace("PLATFORM", platform);
		suUrl = suUrl.replace("START_COUNT", Integer.toString(startCount));
		suUrl = suUrl.replace("CVSC", Integer.toString(currentVersionStartCount));
		suUrl = suUrl.replace("ADDITIONS", additionalParameters);
		suUrl = suUrl.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());

		
		suUrl = baseAddress + suUrl;
		return suUrl;
		
	}
	
	
}
