/*
 * Builds the relative API paths for advert and promotion images, the ad request and promotion
 * click counters, campaigns and the startup request, each prefixed with a base address the caller
 * supplies. Every method starts from one static template, substitutes its placeholders in a fixed
 * order and concatenates the result. The shown code never reassigns the templates, so the calls
 * share no changing state and can run in any order.
 */
package com.talrira.fsadsdk.advertising.utils;

import com.talrira.fsadsdk.advertising.DeviceCapabilities;

/**
 * Fills URL templates by literal, case-sensitive String.replace. Every occurrence of a placeholder
 * is replaced, while lowercase names such as "currentversionstartcount" are left alone.
 */
public class ApiHelper {
    /**
     * ADVERT_IMAGE is replaced after GUID, so a guid containing that name would be rewritten with
     * the image value.
     */
    private static String advertImageUrl = "api/get_advert_image?guid=GUID&advert_image=ADVERT_IMAGE&locale=LOCALE&platform=PLATFORM&ADDITIONS";
    private static String promotionImageUrl = "api/get_promotion_image?guid=GUID&promotion_image=PROMOTION_IMAGE&locale=LOCALE&platform=PLATFORM&ADDITIONS";
    private static String adIncrementUrl = "api/increment_ad_requests?guid=GUID&locale=LOCALE&platform=PLATFORM&ADDITIONS";
    private static String promoIncrementUrl = "api/increment_promotion_clicks?guid=GUID&locale=LOCALE&platform=PLATFORM&ADDITIONS";
    private static String getCampaignUrl = "api/campaigns?package_name=PACKAGE_NAME&locale=LOCALE&request=REQUEST&platform=PLATFORM&version=VERSION&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
    /**
     * Like the campaign template but without a request parameter, which is why
     * getStartUpRequestUrl takes no request argument.
     */
    private static String startupRequestUrl = "api/startup_request?package_name=PACKAGE_NAME&locale=LOCALE&version=VERSION&platform=PLATFORM&startCount=START_COUNT&currentversionstartcount=CVSC&DEV_CAPABILITIES&ADDITIONS";
    
    /**
     * Templates start with "api/" and are appended directly, so baseAddress must end with "/".
     * Values go in verbatim, without URL encoding, and a null value throws NullPointerException.
     */
    public static String getAdvertImageUrl(String baseAddress, String guid, String advertImage, String locale, String platform, String additionalString) {
        // Strings are immutable, so each replace returns a new string and the shared template
        // stays unchanged for the next call.
        String returnUrl = advertImageUrl;
        
        returnUrl = returnUrl.replace("GUID", guid);
        returnUrl = returnUrl.replace("ADVERT_IMAGE", advertImage);
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        // ADDITIONS follows an "&", so an empty additionalString leaves the URL ending in "&".
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        
        // For example, base "host/", guid "g1", advertImage "a.png", locale "en", platform
        // "android" and an empty additionalString give
        // "host/api/get_advert_image?guid=g1&advert_image=a.png&locale=en&platform=android&".
        return baseAddress + returnUrl;
    }
    
    /**
     * Each replacement also scans values inserted by earlier ones, so a locale or platform
     * containing a later placeholder name such as "GUID" is rewritten.
     */
    public static String getPromotionsImageUrl(String baseAddress, String guid, String promotionImage, String locale, String platform, String additionalString) {
        String returnUrl = promotionImageUrl;
        
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        returnUrl = returnUrl.replace("GUID", guid);
        returnUrl = returnUrl.replace("PROMOTION_IMAGE", promotionImage);
        
        return baseAddress + returnUrl;
    }

    public static String getAdIncrementUrl(String baseAddress, String guid, String locale, String platform, String additionalString) {
        String returnUrl = adIncrementUrl;
        
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        // GUID is substituted last here, so the text "GUID" inside locale, platform or
        // additionalString is also replaced by the guid value.
        returnUrl = returnUrl.replace("GUID", guid);
        
        return baseAddress + returnUrl;
    }

    /**
     * Uses the same substitution order as getAdIncrementUrl; only the endpoint in the template
     * differs.
     */
    public static String getPromoIncrementUrl(String baseAddress, String guid, String locale, String platform, String additionalString) {
        String returnUrl = promoIncrementUrl;
        
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        returnUrl = returnUrl.replace("GUID", guid);
        
        return baseAddress + returnUrl;
    }
    
    
    /**
     * Counts are written with Integer.toString, so a negative count appears as, for example, "-1".
     * The field getCampaignUrl and this method share a name, which Java allows because fields and
     * methods are looked up separately.
     */
    public static String getCampaignUrl(String baseAddress, String packageName, String locale, String platform, int request, String version, int totalBootCount, int currentVersionBootCount, String additionalString) {
        String returnUrl = getCampaignUrl;
        
        returnUrl = returnUrl.replace("PACKAGE_NAME", packageName);
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        // For example, request 2 yields "request=2".
        returnUrl = returnUrl.replace("REQUEST", Integer.toString(request));
        returnUrl = returnUrl.replace("VERSION", version);
        // START_COUNT and CVSC are replaced after ADDITIONS, so an additionalString containing
        // either name has it rewritten with a count.
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        // e.g. totalBootCount 12 and currentVersionBootCount 3 give
        // "startCount=12&currentversionstartcount=3".
        returnUrl = returnUrl.replace("START_COUNT", Integer.toString(totalBootCount));
        returnUrl = returnUrl.replace("CVSC", Integer.toString(currentVersionBootCount));
        
        // Device capabilities are inserted last, so no other placeholder replacement rewrites
        // their text.
        returnUrl = returnUrl.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());
        
        
        return baseAddress + returnUrl;
    }
    
    public static String getStartUpRequestUrl(String baseAddress, String packageName, String locale, String version, String platform, int totalBootCount, int currentVersionBootCount, String additionalString) {
        String returnUrl = startupRequestUrl;
        
        returnUrl = returnUrl.replace("PACKAGE_NAME", packageName);
        returnUrl = returnUrl.replace("LOCALE", locale);
        returnUrl = returnUrl.replace("VERSION", version);
        returnUrl = returnUrl.replace("PLATFORM", platform);
        returnUrl = returnUrl.replace("START_COUNT", Integer.toString(totalBootCount));
        returnUrl = returnUrl.replace("CVSC", Integer.toString(currentVersionBootCount));
        // Unlike getCampaignUrl, ADDITIONS goes in after the counts, so only the device
        // capabilities replacement can still alter its text.
        returnUrl = returnUrl.replace("ADDITIONS", additionalString);
        // Inserted last here too, for the same reason.
        returnUrl = returnUrl.replace("DEV_CAPABILITIES", DeviceCapabilities.getDeviceCapabilitiesAsRequestParams());
        
        return baseAddress + returnUrl;
    }
}
