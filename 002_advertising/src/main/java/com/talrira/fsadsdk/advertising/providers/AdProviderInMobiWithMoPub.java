/*
 * Shows a single MoPub banner for the given ad unit id. adProviderCreate builds the view hidden,
 * requests an ad with autorefresh off and adds it to the manager. onBannerLoaded makes it visible
 * and records a page view, while onBannerFailed reports the failure to the manager; the other
 * listener callbacks do nothing.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.view.View;

import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

public class AdProviderInMobiWithMoPub extends AdProvider implements MoPubView.BannerAdListener{	
	private MoPubView mMoPubView;
	private String moPubPublisherId;
	private boolean mAdFailCalled = false;
	
	public AdProviderInMobiWithMoPub(String moPubPublisherId){
		super();
		mMoPubView = null;
		this.moPubPublisherId = moPubPublisherId;
	}
	
	@Override
	public String getName() {
		return "mopub";
	}
	
	@Override
	public void adProviderCreate(boolean testingEnabled) {
		try{
			AdUtils.log(this.getClass().getName() + " - onProviderCreate");

			mMoPubView = new MoPubView(mAdManager.getActivity());
			mMoPubView.setAdUnitId(moPubPublisherId);
			mMoPubView.loadAd();
			// The view stays GONE until onBannerLoaded, so a failed load never shows an empty
			// slot.
			mMoPubView.setVisibility(View.GONE);			
			mMoPubView.setBannerAdListener(this);
			// With autorefresh off the view keeps the ad from this one load request.
			mMoPubView.setAutorefreshEnabled(false);
			
			mAdFailCalled = false;
			mAdManager.addView(mMoPubView);
			AdUtils.log(this.getClass().getName() + " - Called load ad");
		} 
		catch (Exception e) 
		{
			// Any exception while building the view is reported to the manager as a failed ad.
			mAdManager.onAdViewFailed();
		}
	}
		
	@Override
	public void onBannerLoaded(MoPubView banner) {
		AdUtils.log(this.getClass().getName() + " - Banner loaded");
		mMoPubView.setVisibility(View.VISIBLE);
		// The page name records this as a MoPub banner, under "adreceived/mopub/inmobi".
		mAdManager.trackPageView("adreceived/mopub/inmobi");
	}
	
	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		AdUtils.log(this.getClass().getName() + " - Banner failed");
		mAdManager.onAdViewFailed();
	}
	
	@Override
	public void onVideoPlayed(String arg0) {
		
		
	}
	
	@Override
	public void onBannerClicked(MoPubView arg0) {
		
		
	}
	
	@Override
	public void onBannerExpanded(MoPubView arg0) {
		
		
	}
	
	@Override
	public void onBannerCollapsed(MoPubView arg0) {
		
		
	}
	
	@Override
	public void onClosePostitialSession(MoPubView arg0) {
		
	}
}
