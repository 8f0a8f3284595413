/*
 * Wraps a static Supersonic publisher agent so an activity can show BrandConnect video ads.
 * initialize obtains the agent and starts BrandConnect with this object as listener, and the
 * listener callbacks then track whether campaigns exist. playVideo records the play type and shows
 * an ad, while the lifecycle methods pass activity events to the agent. Each agent call is skipped
 * while the agent is null.
 */
package com.talrira.fsadsdk.advertising.video.providers;

import android.app.Activity;

import com.talrira.fsadsdk.advertising.ApplicationSettings;
import com.supersonicads.sdk.android.BrandConnectParameters;
import com.supersonicads.sdk.android.SupersonicAdsPublisherAgent;
import com.supersonicads.sdk.android.listeners.OnBrandConnectStateChangedListener;

public class SupersonicVideoAds implements OnBrandConnectStateChangedListener {

  private final static String TAG = "SupersonicVideoAds";
  
  private static final String applicationKey = "2e4cac71";
  
  /**
   * Static, so every instance shares it, and a failed initialize on any instance resets it to null
   * for all of them.
   */
  private static SupersonicAdsPublisherAgent mSupersonicAdsAgent = null;
  
  private Activity mActivity = null;
  /**
   * Set by playVideo and read in onAdFinished to choose which settings key gives the reward.
   */
  private int mPlayType = 0;
  
  /**
   * Set true by onInitSuccess when ads are available and false by noMoreOffers.
   */
  private boolean hasCampaigns = false;
  
  private static final boolean TEST_MODE = false;
  
  /**
   * Initialize supersonic.
   * 
   * @param activity
   */
  public void initialize(final Activity activity) {
    
    try {
      mActivity = activity;
      
      mSupersonicAdsAgent = SupersonicAdsPublisherAgent.getInstance(activity);
      SupersonicAdsPublisherAgent.initializeBrandConnect(activity, applicationKey,
          ApplicationSettings.getValueString(activity.getApplicationContext(), "AdvertisingId", ""), this, null);
    }
    catch (Exception e) {
      e.printStackTrace();
      // After any exception the agent stays null, so the lifecycle methods do nothing and
      // playVideo returns false.
      mSupersonicAdsAgent = null;
    }
  } // initialize
  
  public boolean hasCampaigns() {
    return this.hasCampaigns;
  }
  
  public boolean playVideo(int playType) {
    if ( mSupersonicAdsAgent != null ) {
      
      mPlayType = playType;
      
      mSupersonicAdsAgent.showBrandConnect(mActivity);
    
      // True only means a show was requested, not that an ad played.
      return true;      
    }
    
    return false;
  } // playVideo
  
  /**
   * Release supersonic resources.
   */
  public void onDestroy() {
    
    if (mSupersonicAdsAgent != null) {
      mSupersonicAdsAgent.release();
    }
  } // onDestroy
  
  
  public void onResume() {
    if (mSupersonicAdsAgent != null) {
      mSupersonicAdsAgent.applictionResumed();
    }    
  } // onResume
  

  public void onStop() {
    if (mSupersonicAdsAgent != null) {
     mSupersonicAdsAgent.applictionStopped(this.mActivity);
    }
  } // onStop
  
  
  public void onPause() {
    if (mSupersonicAdsAgent != null) {
      mSupersonicAdsAgent.applictionPaused();
    }    
  } // onPause
  
  
  public void onRestart() {
    if (mSupersonicAdsAgent != null) {
      mSupersonicAdsAgent.applicationRestarted(this.mActivity);
    }
  } // onRestart
  

  @Override
  public void onInitSuccess(BrandConnectParameters brandConnectParams) {
    // A count of zero leaves the flag as it was.
    if ( brandConnectParams.getAvailableAds() > 0 ) {
      this.hasCampaigns = true;
    }
  }

  
  @Override
  public void onInitFail(String s) {
  }
  

  @Override
  public void onAdFinished(String campaignName, int reward) {
    // The default is 15 * 1000 = 15000. An unknown play type keeps it, and each known type reads
    // its own key with the same fallback.
    int rewardAmount = 15 * 1000;
    switch ( mPlayType ) {
    case VideoAdProvider.VIDEO_AD_PLAY_VIA_MENU:
      rewardAmount = ApplicationSettings.getValueInt(this.mActivity.getApplicationContext(), "reward.videoplay", 15 * 1000);
      break;
    case VideoAdProvider.VIDEO_AD_PLAY_VIA_PROMOTION:
      rewardAmount = ApplicationSettings.getValueInt(this.mActivity.getApplicationContext(), "reward.videoplay_via_promo", 15 * 1000);
    }
  }

  
  @Override
  public void noMoreOffers() {
    hasCampaigns = false;
  }
} // SupersonicVideoAds
