/*
 * Wraps a JumpTap ad view built from publisher, spot and site ids, with the country fixed to "US".
 * The priority string sets both the provider name and the page view recorded for each new ad.
 * onNewAd records that page view, while onAdError and onNoAdFound report failures to the manager.
 * Pause and resume do nothing, and close only drops the view reference.
 */
package com.talrira.fsadsdk.advertising.providers;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;

public class AdProviderJumpTap extends AdProvider implements JtAdViewListener {

    private JtAdView mAdView = null;
    private String mPublisherID = "";
    private String mSpotID = "";
    private String mSiteID = "";
    private String mPriority = "";
    private boolean mAdFailCalled = false;

    public AdProviderJumpTap(String pubId, String spotId, String siteId, String priority) {
        this.mPublisherID = pubId;
        this.mSpotID = spotId;
        this.mSiteID = siteId;
        this.mPriority = priority;
    }

    @Override
    public String getName() {
        // Only the exact, case-sensitive "HIGH" gives jumptap_high; any other value, including
        // null, gives jumptap_low.
        if ("HIGH".equals(mPriority))
            return "jumptap_high";
        else
            return "jumptap_low";
    }

    @Override
    public void adProviderCreate(boolean testingEnabled) {
        try {
            mAdFailCalled = false;
            JtAdWidgetSettings s = JtAdWidgetSettingsFactory.createWidgetSettings();
            s.setPublisherId(mPublisherID);
            s.setSpotId(mSpotID);
            s.setSiteId(mSiteID);
            s.setCountry("US");
            // The view is built from the settings, so all ids and the country must be set before
            // this line.
            mAdView = new JtAdView(mAdManager.getActivity(), s);
            mAdView.setAdViewListener(this);
            mAdManager.addView(mAdView);
            AdUtils.log(getName() + " - onProviderCreate");
        } catch (Exception e) {
            mAdManager.onAdViewFailed();
        }
    }

    @Override
    public void adPause() {

    }

    @Override
    public void adResume() {

    }

    @Override
    public void adProviderClose() {
        if (mAdView != null) {
            // Only the field is cleared; no JumpTap method is called on the view.
            mAdView = null;
        }
    }

    public void onAdError(JtAdView arg0, int arg1, int arg2) {
        if (!mAdFailCalled) {
            AdUtils.log(getName() + " - Ad loading failed");
            mAdManager.onAdViewFailed();
            // The flag is set back to false, so every error callback reaches onAdViewFailed.
            mAdFailCalled = false;
        }
    }

    public void onBannerClicked(JtAdView arg0, int arg1) {
    }

    public void onBeginAdInteraction(JtAdView arg0, int arg1) {
    }

    public void onContract(JtAdView arg0, int arg1) {
    }

    public void onEndAdInteraction(JtAdView arg0, int arg1) {
    }

    public void onExpand(JtAdView arg0, int arg1) {
    }

    public void onFocusChange(JtAdView arg0, int arg1, boolean arg2) {
    }

    public void onHide(JtAdView arg0, int arg1) {
    }

    public void onInterstitialDismissed(JtAdView arg0, int arg1) {
    }

    public void onLaunchActivity(JtAdView arg0, int arg1) {
    }

    public void onNewAd(JtAdView arg0, int arg1, String arg2) {
        try {
            // The raw priority goes into the page name, for example "adreceived/jumptap/HIGH"; any
            // exception is swallowed inside this SDK callback.
            mAdManager.trackPageView("adreceived/jumptap/" + mPriority);
            AdUtils.log(getName() + " - New Ad");
        } catch (Exception e) {
        }
    }

    public void onNoAdFound(JtAdView arg0, int arg1) {
        if (!mAdFailCalled) {
            AdUtils.log(getName() + " - No ad found");
            mAdManager.onAdViewFailed();
            // As in onAdError, the flag stays false, so each no-ad callback reports a failure.
            mAdFailCalled = false;
        }
    }

    public void onReturnFromActivity(JtAdView arg0, int arg1) {
    }

}
