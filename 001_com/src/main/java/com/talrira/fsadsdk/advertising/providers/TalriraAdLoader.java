/*
 * Fetches ad campaigns off the UI thread. doInBackground reads the locale country, package name,
 * platform, version and start-up counts from the AdManager, builds a campaign URL, requests JSON
 * and parses it into campaigns. onPostExecute then passes the result to the listener's start on
 * the UI thread. Any exception while doing this yields an empty list instead.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class TalriraAdLoader extends AsyncTask<AdManager, Void, List<Campaign>> {
	private AdManager mAdManager;
	/**
	 * Sent as the request counter. It stays 0 because nothing in this class changes it.
	 */
	private int requestCounter = 0;
	private List<Campaign> campaigns = null;
	private AdProviderFs listener = null;

	public TalriraAdLoader(AdProviderFs listener) {
		this.listener = listener;
	}

	@Override
	protected List<Campaign> doInBackground(AdManager... adManager) {

		try {
			// Only the first AdManager passed to execute is used.
			mAdManager = adManager[0];	
			String country = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();

			String packageId = mAdManager.getActivity().getPackageName();
			String platform = mAdManager.getPlatformName();

			String url = ApiHelper.getCampaignUrl(
					mAdManager.getBaseAddress(),
					packageId,
					country,
					platform, 
					requestCounter,
					String.valueOf(mAdManager.getCurrentVersionCode()),
					mAdManager.getStartUpCount(),
					mAdManager.getStartCountWithVersion(),
					mAdManager.getAdditionalParameters());
			
			String json = HttpUtils.sendJsonRequest(url);
			
			AdUtils.log("URL called: " + url);
			AdUtils.log("Response from server is: " + json);
			
			campaigns = Campaign.getCampaigns(json, mAdManager);

			return campaigns;
		} catch (Exception e) {
			e.printStackTrace();
			AdUtils.log("ERROR: Failed to get campaigns");
			return new ArrayList<Campaign>();
		}

	}

	@Override
	protected void onPostExecute(List<Campaign> campaigns) {

		// A null listener means the fetched campaigns are simply dropped.
		if (listener != null)
			listener.start(campaigns);
	}

}
