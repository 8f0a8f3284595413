/*
 * Integer codes identifying app stores. Helpers map a code to the platform name sent in requests,
 * and a locale and code to a default comma-separated ad-provider priority.
 */
package com.talrira.fsadsdk.advertising;

public class MarketVariation
{
    public static final int MV_GOOGLE_PLAY = 0;
    public static final int MV_AMAZON_APPSTORE = 1;
    public static final int MV_SAMSUNG_APPSTORE = 2;
    public static final int MV_MYGAMEZ = 5;
    public static final int MV_NOKIA_STORE = 6;
    public static final int MV_AMAZON_STREAMING_BOX = 8;

    /**
     * Each listed code maps to its own short name, e.g. 8 gives "amazonsb"; MV_GOOGLE_PLAY and any
     * unlisted code such as 3 give "android".
     */
    public static String derivePlatformName(int marketVariation)
    {
        String platformName = "android";
        switch(marketVariation)
        {
        case MV_AMAZON_APPSTORE:
            platformName = "amazon";
            break;
        case MV_AMAZON_STREAMING_BOX:
            platformName = "amazonsb";
            break;
        case MV_SAMSUNG_APPSTORE:
            platformName = "samsung";
            break;
        case MV_MYGAMEZ:
            platformName = "mygamez";
            break;
        case MV_NOKIA_STORE:
            platformName = "nokia";
            break;
        case MV_GOOGLE_PLAY:
        default:
            platformName = "android";
            break;
        }
        return platformName;
    }

    /**
     * The locale is matched by suffix, so "en_GB" and "GB" both qualify, and these seven countries
     * rank admob ahead of mobfox. Amazon variations with "en_US" give
     * "amazon,in_mobi,mobfox,admob,millennial,mopub,talrira".
     */
    public static String getDefaultAdPriority(String locale, int marketVariation)
    {
        // The empty initial value is always replaced by one of the two branches below.
        String adProvidersDefault = "";
        if (locale.endsWith("GB") || locale.endsWith("FR") || locale.endsWith("DE") || locale.endsWith("IT")
                || locale.endsWith("AT") || locale.endsWith("CH") || locale.endsWith("ES"))
        {        
            adProvidersDefault = "in_mobi,admob,millennial,mobfox,mopub,talrira";
        }
        else
        {             
            adProvidersDefault = "in_mobi,mobfox,admob,millennial,mopub,talrira";
        }                
        
        // Amazon and Samsung variations put their own store's provider first, e.g.
        // MV_SAMSUNG_APPSTORE with "de_DE" gives
        // "samsung,in_mobi,admob,millennial,mobfox,mopub,talrira". Every other code keeps the base
        // list.
        if((marketVariation == MV_AMAZON_APPSTORE) || (marketVariation == MV_AMAZON_STREAMING_BOX))
            adProvidersDefault = "amazon," + adProvidersDefault;
        else if(marketVariation == MV_SAMSUNG_APPSTORE)
            adProvidersDefault = "samsung," + adProvidersDefault;
        
        return adProvidersDefault;            
    }
}
