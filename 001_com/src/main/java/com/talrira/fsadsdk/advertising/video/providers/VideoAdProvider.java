package com.talrira.fsadsdk.advertising.video.providers;

import com.talrira.fsadsdk.advertising.AdManager;

/**
 * Base for video ad providers. mAdManager stays null until setAdManager is called, so subclasses
 * must allow for that.
 */
public abstract class VideoAdProvider {

  protected AdManager mAdManager = null;

  /**
   * Values accepted by playVideo, telling a provider whether the video was started from the menu
   * or from a promotion.
   */
  public static final int VIDEO_AD_PLAY_VIA_MENU      = 0;
  public static final int VIDEO_AD_PLAY_VIA_PROMOTION = 1;

  /**
   * String identifier identifying the provider's type
   */
  public abstract String getName();

  /**
   * Check if the provider can display a video
   */
  public abstract boolean hasCampaigns();

  /**
   * Play a video if possible, otherwise do nothing
   * @param playType           VIDEO_AD_PLAY_VIA_MENU or VIDEO_AD_PLAY_VIA_PROMOTION
   */
  public abstract boolean playVideo(int playType);
  
  /**
   * Pause the video ad (if there is one active)
   */
  public abstract void pause();
  
  /**
   * Resume a paused video ad
   */
  public abstract void resume();
  
  /**
   * Set the ad manager
   * @param adManager
   */
  public void setAdManager(final AdManager adManager) {
    this.mAdManager = adManager;
  }
} //VideoAdProvider
