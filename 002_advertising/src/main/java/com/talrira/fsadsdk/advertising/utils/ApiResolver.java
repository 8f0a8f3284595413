/*
 * Holds the server base address, the platform name and two storage URLs, and joins the base
 * address, an endpoint path and a UrlBuilder's query into a request URL. The setters return the
 * same instance, so they can be chained after construction. Each endpoint constant already ends in
 * "?", so the query is built without a leading one.
 */
package com.talrira.fsadsdk.advertising.utils;

import com.talrira.fsadsdk.advertising.MarketVariation;

public class ApiResolver {
    public static final String ADVERT_IMAGE_URL = "api/get_advert_image?";
    public static final String PROMOTION_IMAGE_URL = "api/get_promotion_image?";
    public static final String AD_INCREMENT_URL = "api/increment_ad_requests?";
    public static final String PROMO_INCREMENT_URL = "api/increment_promotion_clicks?";
    public static final String GET_CAMPAIGN_URL = "api/campaigns?";
    public static final String STARTUP_REQUEST_URL = "api/startup_request?";
    
    private String baseAddress = "http://203.0.113.10:3000/app_dev.php/";
    /**
     * Set from the market variation code in the constructor and again by setMarketVariation; in
     * this class it is only read through getPlatform.
     */
    private String platform;
    private String promotionStorageUrl = "http://203.0.113.10/promotions/";
    private String advertisementStorageUrl = "http://203.0.113.10/advertisements/";

    public ApiResolver(int marketVariation) {
        this.platform = MarketVariation.derivePlatformName(marketVariation);
    }
    
    public ApiResolver setBaseAddress(String baseAddress) {
        this.baseAddress = baseAddress;
        
        return this;
    }
    
    public ApiResolver setPromotionStorageUrl(String promotionStorageUrl) {
        this.promotionStorageUrl = promotionStorageUrl;
        
        return this;
    }
    
    public ApiResolver setAdvertisementStorageUrl(String advertisementStorageUrl) {
        this.advertisementStorageUrl = advertisementStorageUrl;
        
        return this;
    }
    
    public String getBaseAddress() {
        return this.baseAddress;
    }
    
    public void setMarketVariation(int marketVariation) {
        this.platform = MarketVariation.derivePlatformName(marketVariation);
    }
    
    public String getPlatform() {
        return this.platform;
    }
    
    public String getAdvertisementStorageUrl() {
        return this.advertisementStorageUrl;
    }
    
    public String getPromotionStorageUrl() {
        return this.promotionStorageUrl;
    }
    
    /**
     * Concatenates with no separators. With feature GET_CAMPAIGN_URL and a builder holding only
     * id=5, the result is the base address followed by api/campaigns?id=5. Calling buildUrl also
     * empties the builder's key/value map.
     */
    public String resolveUrl(String feature, UrlBuilder parameterResolver) {
        return this.baseAddress + feature + parameterResolver.buildUrl(false);
    }
}
