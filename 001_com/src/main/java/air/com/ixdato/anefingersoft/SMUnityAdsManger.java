package air.com.ixdato.anefingersoft;

import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

/**
 * Turns UnityAds callbacks into status events whose code is one of the constants below. The AIR
 * side matches on these strings.
 */
public class SMUnityAdsManger implements IUnityAdsListener {

//////////////////////////////
// PRIVATE STATIC CONST
//////////////////////////////

	/** what we broadcast to let AS land know advertisement fetch is completed */
	private static final String UNITY_ADS_FETCH_COMPLETED="UNITY_ADS_FETCH_COMPLETED";
	/** what we broadcast to let AS land know advertisement fetch has failed */
	private static final String UNITY_ADS_FETCH_FAILED="UNITY_ADS_FETCH_FAILED";
	/** what we broadcast to let AS land know advertisement is hiding */
	private static final String UNITY_ADS_HIDE="UNITY_ADS_HIDE";
	/** what we broadcast to let AS land know advertisement is showing */
	private static final String UNITY_ADS_SHOW="UNITY_ADS_SHOW";
	/** what we broadcast to let AS land know ad video has completed */
	private static final String UNITY_ADS_VIDEO_COMPLETED="UNITY_ADS_VIDEO_COMPLETED";
	/** what we broadcast to let AS land know ad video has been skipped */
	private static final String UNITY_ADS_VIDEO_SKIPPED="UNITY_ADS_VIDEO_SKIPPED";
	/** what we broadcast to let AS land know ad video is starting */
	private static final String UNITY_ADS_VIDEO_STARTED="UNITY_ADS_VIDEO_STARTED";

//////////////////////////////
// PUBLIC
//////////////////////////////

	// event listeners
	
	@Override
	public void onFetchCompleted() {
		ANETalriraExtension.DLog("SMUnityAdsManager - onFetchCompleted");
		// Events with no payload send "0" as the level so the string is never null.
		ANETalriraExtension.SendMessageBack(UNITY_ADS_FETCH_COMPLETED, "0");
	}

	@Override
	public void onFetchFailed() {
		ANETalriraExtension.DLog("SMUnityAdsManager - onFetchFailed");
		ANETalriraExtension.SendMessageBack(UNITY_ADS_FETCH_FAILED, "0");
	}

	@Override
	public void onHide() {
		ANETalriraExtension.DLog("SMUnityAdsManager - onHide");
		ANETalriraExtension.SendMessageBack(UNITY_ADS_HIDE, "0");
	}

	@Override
	public void onShow() {
		ANETalriraExtension.DLog("SMUnityAdsManager - onShow");
		ANETalriraExtension.SendMessageBack(UNITY_ADS_SHOW, "0");
	}

	@Override
	public void onVideoCompleted(String rewardId, boolean skipped) {
		// A null reward id is replaced so the level passed to SendMessageBack is never null.
		String networkRewardId = "MISSING_REWARD_KEY";
		if (null != rewardId) {
			networkRewardId = rewardId;
		}
		ANETalriraExtension.DLog("SMUnityAdsManager - onVideoCompleted: " + networkRewardId + ", skipped: " + skipped);
		// Exactly one of skipped or completed is sent per callback.
		if (skipped) {
			ANETalriraExtension.SendMessageBack(UNITY_ADS_VIDEO_SKIPPED, networkRewardId);
		} else {
			ANETalriraExtension.SendMessageBack(UNITY_ADS_VIDEO_COMPLETED, networkRewardId);
		}
	}

	@Override
	public void onVideoStarted() {
		ANETalriraExtension.DLog("SMUnityAdsManager - onVideoStarted");
		ANETalriraExtension.SendMessageBack(UNITY_ADS_VIDEO_STARTED, "0");
	}
	
	// unity
	
	/**
	 * Do we have ads which can be shown?
	 * @return Whether or not we have ads which can be shown
	 */
	public boolean canShow() {
		// Both UnityAds checks are queried here for logging and again for the result.
		ANETalriraExtension.DLog("SMUnityAdsManager. canShow: " + UnityAds.canShow() + ", canShowAds: " + UnityAds.canShowAds());
		// Both checks must hold. hasAds checks only canShowAds.
		return UnityAds.canShow() && UnityAds.canShowAds();
	}
	
	/**
	 * Do we have any ads left?
	 * @return Whether or not we still have ads
	 */
	public boolean hasAds() {
		ANETalriraExtension.DLog("SMUnityAdsManager. hasAds: " + UnityAds.canShowAds());
		return UnityAds.canShowAds();
	}
	
	/**
	 * Show one
	 * @return Whether or not we were able to show an ad
	 */
	public boolean showAds() {
		// True means UnityAds.show() was called, not that an ad was actually displayed.
		boolean result = false;
		if (canShow()) {
			UnityAds.show();
			result = true;
		}
		return result;
	}

}
