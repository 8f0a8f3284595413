/*
 * Builds the ad machinery and keeps it in static fields that every later call reads. Initialise
 * sets up an SMAdManager with the base address, the test mode and an interstitial listener that
 * only logs. It adds one banner provider and one interstitial provider for each id that is not
 * empty, then stores the manager and starts it. The Unity Ads manager is set up on its own by
 * initUnityAds. Calling either initialiser again replaces the stored manager.
 */
package air.com.ixdato.anefingersoft;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.InterstitialEventListener;
import com.talrira.fsadsdk.advertising.InterstitialManager;
import com.talrira.fsadsdk.advertising.providers.AdProviderAdmob;
import com.talrira.fsadsdk.advertising.providers.AdProviderFs;
import com.talrira.fsadsdk.advertising.providers.AdProviderInMobi;
import com.talrira.fsadsdk.advertising.providers.AdProviderMillenial;
import com.talrira.fsadsdk.advertising.providers.AdProviderMoPub;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderAdMobInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderInMobiInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMillennialInterstitial;
import com.talrira.fsadsdk.advertising.providers.Interstitials.AdProviderMoPubInterstitial;
import com.unity3d.ads.android.UnityAds;

/**
 * The work behind ANETalriraExtensionContext's functions: one SMAdManager for banners and
 * interstitials, and one SMUnityAdsManger for Unity Ads. Until they are created, the calls that
 * need them do nothing.
 */
public class StaticFunctions {

	private static SMAdManager sAdManager = null;

	private static SMUnityAdsManger sUnityAdsManager = null;

	/**
	 * Providers come only for the ids that are not empty; this SDK's own banners always come,
	 * served from baseAddress.
	 */
	public static void Initialise(Activity activity, String baseAddress, String adMobId, String inMobiId,
			String millennialId, String moPubId, boolean testMode) {
		// No link listener is passed, so the manager gets null for it.
		SMAdManager adManager = new SMAdManager(activity, null);
		adManager.setBaseAddress(baseAddress);
		adManager.setTestMode(testMode);

		InterstitialManager interstitialManager = adManager.getInterstitialManager();
		// Each callback only writes a log line, so interstitial results never reach AIR from here.
		interstitialManager.interstitialEventListener = new InterstitialEventListener() {
			@Override
			public void receivedAd() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial received");
			}

			@Override
			public void failedToReceiveAd() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial failed");
			}

			@Override
			public void interactionWithAd() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial interaction");
			}

			@Override
			public void onLoad() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial loading");
			}

			@Override
			public void onShow() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial shown");
			}

			@Override
			public void onDismiss() {
				ANETalriraExtension.DLog("___________SMAdManager - interstitial dismissed");
			}
		};

		// Each id must be non-null, because a null id throws NullPointerException at isEmpty
		// before any manager is stored. Banner providers are added in the order InMobi, AdMob,
		// Millennial, MoPub, then Fs.
		if (!inMobiId.isEmpty()) {
			adManager.addAdProvider(new AdProviderInMobi(inMobiId));
		}
		if (!adMobId.isEmpty()) {
			adManager.addAdProvider(new AdProviderAdmob(adMobId));
		}
		if (!millennialId.isEmpty()) {
			adManager.addAdProvider(new AdProviderMillenial(millennialId));
		}
		if (!moPubId.isEmpty()) {
			adManager.addAdProvider(new AdProviderMoPub(moPubId, moPubId));
		}
		// This SDK's own provider is added whether or not any network ids were given.
		adManager.addAdProvider(new AdProviderFs(null));

		// Interstitials are added in a different order from the banners: AdMob, InMobi,
		// Millennial, MoPub.
		if (!adMobId.isEmpty()) {
			interstitialManager.addInterstitialProvider(new AdProviderAdMobInterstitial(adMobId));
		}
		if (!inMobiId.isEmpty()) {
			interstitialManager.addInterstitialProvider(new AdProviderInMobiInterstitial(inMobiId));
		}
		if (!millennialId.isEmpty()) {
			interstitialManager.addInterstitialProvider(new AdProviderMillennialInterstitial(millennialId));
		}
		if (!moPubId.isEmpty()) {
			interstitialManager.addInterstitialProvider(new AdProviderMoPubInterstitial(moPubId, moPubId));
		}

		// The field is set only after every provider has been added. Until then, the guarded
		// methods below find null and do nothing.
		sAdManager = adManager;
		sAdManager.start();
	}

	public static void showBannerAds(Activity activity) {
		if (null != sAdManager) {
			sAdManager.showBanners();
		}
	}

	public static void turnAdsOff() {
		if (null != sAdManager) {
			sAdManager.turnAdsOff();
		}
	}

	public static void loadNextInterstitial() {
		if (null != sAdManager) {
			sAdManager.getInterstitialManager().loadInterstitial();
		}
	}

	public static void showInterstitialAds() {
		if (null != sAdManager) {
			sAdManager.getInterstitialManager().showInterstitial();
		}
	}

	public static void initUnityAds(Activity activity, String gameId, boolean debugMode) {
		// Each call makes a new manager and replaces the one stored before. Debug mode is set
		// before init so that it applies to that init.
		sUnityAdsManager = new SMUnityAdsManger();
		UnityAds.setDebugMode(debugMode);
		UnityAds.init(activity, gameId, sUnityAdsManager);
	}

	public static void showUnityAds(Activity activity) {
		if (null != sUnityAdsManager) {
			// The Unity Ads activity is switched to the given activity before showing, so the ad
			// opens over it.
			UnityAds.changeActivity(activity);
			sUnityAdsManager.showAds();
		}
	}

	public static boolean canShowUnityAds() {
		// Returns false until initUnityAds has run, and after that returns whatever the manager
		// reports.
		return null != sUnityAdsManager && sUnityAdsManager.canShow();
	}

	public static boolean hasUnityAds() {
		return null != sUnityAdsManager && sUnityAdsManager.hasAds();
	}
}
