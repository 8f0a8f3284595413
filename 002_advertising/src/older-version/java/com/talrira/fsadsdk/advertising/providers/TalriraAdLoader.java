/*
 * Fetches campaigns away from the UI thread. doInBackground takes the AdManager as its first
 * argument. It builds a campaign URL from the manager's base address, the locale country, the
 * package name, the platform, the version code, the start-up counts and extra parameters. It then
 * sends the request and parses the response into campaigns. onPostExecute runs on the UI thread
 * and passes the list to the AdProviderFs listener through start.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.os.AsyncTask;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.util.List;

/**
 * Task to load ads in background from Fingersofts own ad provider
 *
 */
public class TalriraAdLoader extends AsyncTask<AdManager, Void, List<Campaign>> {

	// ---------------------------------------------------
	// Attributes
	// ---------------------------------------------------
	private int requestCounter = 0;
	/**
	 * Keeps the latest parsed list, the same one that is returned to onPostExecute.
	 */
	private List<Campaign> campaigns = null;
	private AdManager mAdManager;
	private AdProviderFs listener = null;

	// ---------------------------------------------------
	// Constructor
	// ---------------------------------------------------
	public TalriraAdLoader(AdProviderFs listener) {
		this.listener  = listener;
	}
	
	// ---------------------------------------------------
	// AsyncTask Methods
	// ---------------------------------------------------
	@Override
	protected List<Campaign> doInBackground(AdManager... adManager) {
		// Only the first argument is used. Running execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		mAdManager = adManager[0];
		String country = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
		String packageName = mAdManager.getActivity().getPackageName();
		String platform = mAdManager.getPlatformName();
		// requestCounter is sent as given, starting at 0. The version code is turned into a string
		// for the URL builder.
		String callUrl = ApiHelper.getCampaignUrl(mAdManager.getBaseAddress(), packageName, country, platform, requestCounter, String.valueOf(mAdManager.getCurrentVersionCode()), mAdManager.getStartUpCount(),
				mAdManager.getStartCountWithVersion(), mAdManager.getAdditionalParameters());
		String responseString = HttpUtils.sendJsonRequest(callUrl);
		AdUtils.log("URL called: " + callUrl);
		AdUtils.log("Response from server is: " + responseString);
		this.campaigns = Campaign.getCampaigns(responseString, mAdManager);
		return this.campaigns;
	}
	
	@Override
	protected void onPostExecute(List<Campaign> campaigns) {
		if (listener != null) {
			// With a null listener the parsed campaigns are dropped.
			listener.start(campaigns);
		}
	}

}
