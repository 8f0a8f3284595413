/*
 * Shows this SDK's own campaigns as a bottom-aligned image banner, rotating through a campaign
 * list on a countdown. Campaigns arrive through start, and showAd walks forward from
 * campaignIndex, skipping campaigns that reached their show cap or whose link the LinkListener
 * rejects. For the chosen campaign it downloads the image in the background, wires the click to
 * its link, and saves its show count to SharedPreferences so the cap survives restarts. A
 * CountDownTimer in ctimer, whose remaining time is kept in timeLeft, advances the index and calls
 * showAd again when it finishes; pause, resume, close and clicks cancel or restart it. Any
 * failure, including running out of campaigns, stops the timer and calls onAdViewFailed.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.LinkListener;
import com.talrira.fsadsdk.advertising.providers.Talrira.Campaign;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdProviderFs extends AdProvider {

	String mIgnoreList = ""; // comma-separated "id:count" entries of shown ads
	ImageView mImageView = null;
	String clickLink = "";
	Drawable mRetrievedImage = null;
	static final String APPRELEASE_DATAFILE = "ignored_ads";

	/**
	 * Campaign identifier to number of times shown, loaded by buildIgnoreList and saved by
	 * writeIgnoredAds after each show.
	 */
	HashMap<String, Integer> shownCampaigns = new HashMap<String, Integer>();
	List<Campaign> campaigns = new ArrayList<Campaign>();
	/**
	 * Position in campaigns of the campaign being or about to be shown; only ever increases and is
	 * not reset by start.
	 */
	int campaignIndex = 0;
	int showCount = 0;

	/**
	 * Replaced by the display time of each shown campaign that defines one, so a campaign without
	 * one reuses the last value.
	 */
	long refreshTimeInMs = 60000; // 60000 ms = 1 minute
	/**
	 * Remaining milliseconds from the last timer tick, used by adResume; 0 before the first tick
	 * and after a finish.
	 */
	long timeLeft = 0;
	TalriraAdLoader mLoader = null;
	CountDownTimer ctimer = null;

	LinkListener mLinkListener = null;

	public AdProviderFs(LinkListener linkListener) {
		mLinkListener = linkListener;
	}

	@Override
	public String getName() {
		return "talrira";
	}

	@Override
	public void adProviderCreate(boolean testingEnabled) {
		try {
			// The image view must exist before any showAd call, because showAd binds the download
			// task and click listener to it.
			constructView();
			mLoader = new TalriraAdLoader(this);
			mLoader.execute(mAdManager);
			buildIgnoreList();
		} catch (Exception exc) {
			AdUtils.log(getName() + " - failed onProviderCreate");
			// Failure on create stops any countdown and hands control back to the manager.
			stopTimer();
			mAdManager.onAdViewFailed();
		}
	}

	/*
	 * builds internal list (hashmap) of campaigns that should not be shown
	 * anymore (because max views has been reached)
	 */
	void buildIgnoreList() {
		try {
			SharedPreferences preferences = mAdManager
					.getActivity()
					.getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
			// Stored format is "id:count," per entry, as written by writeIgnoredAds; for example
			// "a:2,b:1," splits into "a:2" and "b:1", because split drops the trailing empty
			// piece.
			mIgnoreList = preferences.getString("ignore_ads", "");
			String[] ads = mIgnoreList.split(",");
			for (String ad : ads) {
				String[] adParts = ad.split(":");
				// An empty stored string gives one empty piece with no second part, so this throws
				// and the catch leaves an empty map; any malformed entry likewise discards entries
				// already parsed.
				shownCampaigns.put(adParts[0], Integer.parseInt(adParts[1]));
			}
		} catch (Exception e) {
			shownCampaigns = new HashMap<String, Integer>();
		}
	}

	// contructs the basic layout
	void constructView() {
		mImageView = new ImageView(mAdManager.getActivity());
		// retrieve the density
		float scale = mAdManager.getActivity().getResources()
				.getDisplayMetrics().density;

		float[] optimalSize = getOptimalSlotSize(); // 0 = width, 1 = height
		// Converts dp to pixels rounded to nearest: 320 dp at density 1.5 gives 480.5, truncated
		// to 480; 50 dp gives 75.5, truncated to 75.
		int width = (int) (optimalSize[0] * scale + 0.5f);
		int height = (int) (optimalSize[1] * scale + 0.5f);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				width, height);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mAdManager.addView(mImageView, layoutParams);
		AdUtils.log(getClass().getName() + " - onProviderCreate");
	}

	/*
	 * Counts to see whether ad can be shown or not
	 */
	private boolean canShowCampaign(Campaign checkCampaign) {
		try {
			// For a campaign never shown, get returns null and intValue throws, which the catch
			// turns into true.
			int shownTimes = shownCampaigns.get(checkCampaign.getIdentifier())
					.intValue();
			// A count that has reached the maximum no longer passes.
			if (shownTimes < checkCampaign.getMaxShowTimes()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			// campaign not shown yet
			return true;
		}
	}

	/*
	 * 1. Get next campaign 2. Show it 3. After campaign show for xx seconds
	 * then show next one
	 */
	public void showAd() {
		// An index past the end means every campaign has been tried, so the provider gives up
		// instead of wrapping around.
		if (campaigns == null || campaigns.size() <= 0
				|| campaignIndex >= campaigns.size()) {
			AdUtils.log(getClass().getName() + " - Calling ad failed");
			stopTimer();
			mAdManager.onAdViewFailed();
			return;
		}

		try {
			// An AsyncTask can be executed only once, so the loop must stop right after the single
			// execute call.
			DownloadImageTask task = new DownloadImageTask(mImageView);
			boolean campaignStarted = false;
			while (!campaignStarted && campaignIndex < campaigns.size()) {
				String clickLink = campaigns.get(campaignIndex).getClickLink();
				if (!canShowCampaign(campaigns.get(campaignIndex))) {
					campaignIndex++;
					continue;
				}
				if (mLinkListener != null
						&& !mLinkListener.canShowAdWithLink(clickLink)) {
					campaignIndex++;
					continue; // continue if we cannot show ad with given link
				}
				task.execute(campaigns.get(campaignIndex));
				mAdManager.trackPageView("adreceived/" + getName());
				mImageView.setOnClickListener(new TalriraAdClickListener(
						mAdManager, campaigns.get(campaignIndex)));
				campaignStarted = true;
				// Integer.MIN_VALUE marks a campaign with no display time of its own; otherwise
				// seconds become milliseconds, for example 15 gives 15000.
				if (campaigns.get(campaignIndex).getDislayTime() != Integer.MIN_VALUE)
					refreshTimeInMs = campaigns.get(campaignIndex)
							.getDislayTime() * 1000;
				startCountdown(refreshTimeInMs);
				// The count rises when the ad is chosen, before its image has loaded, and is saved
				// at once.
				Integer shownTimes = shownCampaigns.get(campaigns.get(campaignIndex).getIdentifier());
				shownCampaigns.put(campaigns.get(campaignIndex).getIdentifier(), shownTimes == null ? 1 : shownTimes + 1);
				writeIgnoredAds();
			}
			if (!campaignStarted) {
				AdUtils.log(getClass().getName()
						+ " - no more valid campaigns available");
				stopTimer();
				mAdManager.onAdViewFailed();
			}
		} catch (Exception e) {
			AdUtils.log(getClass().getName() + " - " + e.getMessage());
			stopTimer();
			mAdManager.onAdViewFailed();
		}
	}

	/*
	 * Write to data file ignored ad guids
	 */
	private void writeIgnoredAds() {
		String ignoreList = "";
		// Rebuilds the whole stored string from the map, for example {a=2, b=1} becomes "a:2,b:1,"
		// in map iteration order.
		for (String key : shownCampaigns.keySet()) {
			ignoreList += key + ":" + shownCampaigns.get(key) + ",";
		}
		SharedPreferences temporaryPreferences = mAdManager.getActivity()
				.getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = temporaryPreferences.edit();
		edit.putString("ignore_ads", ignoreList);
		// commit writes synchronously, so the count is on disk before showAd continues.
		edit.commit();
	}

	/*
	 * Calculates optimal size which fits screen
	 */
	private float[] getOptimalSlotSize() {
		float[] retArray = new float[2];
		retArray[0] = 320;
		retArray[1] = 50;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			mAdManager.getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			double density = metrics.density;
			double width = metrics.widthPixels;
			double height = metrics.heightPixels;
			float maparray[][] = {
					{ 11, 728, 90 },
					{ 12, 468, 60 },
					{ 15, 320, 50 } };
			// There is no break, so a later fitting row overwrites an earlier one: at density 2 on
			// a 2048 by 1536 screen all three rows fit and 320 by 50 is returned.
			for (int i = 0; i < maparray.length; i++) {
				if ((maparray[i][1] * density <= width)
						&& (maparray[i][2] * density <= height)) {
					AdUtils.log("Size = " + maparray[i][1]);
					retArray[0] = maparray[i][1];
					retArray[1] = maparray[i][2];
				}
			}
			return retArray;
		} catch (Exception e) {
			return retArray;
		}
	}

	/*
	 * Downloads image from internet and displays it
	 */
	private class DownloadImageTask extends
			AsyncTask<Campaign, Void, Bitmap> {

		ImageView bmImage;
		Campaign campaign = null;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(Campaign... p) {
			Bitmap bmp = null;
			InputStream is = null;
			try {
				// Stored for onPostExecute, which needs the campaign's guid and image to report
				// the serve.
				campaign = p[0];
				String url = p[0].getAdImage();
				AdUtils.log("Calling ad image: " + url);
				is = new URL(url).openConnection().getInputStream();
				bmp = BitmapFactory.decodeStream(is);
			} catch (Exception e) {
				AdUtils.log("Error getting ad image: " + e.getMessage());
				// bmp stays null here, so onPostExecute takes its failure branch and reports it.
			} finally {
				try {
					if (is != null) is.close();
				} catch (Exception e) {
				}
			}
			return bmp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap covers both a failed download and a stream BitmapFactory could not
			// decode.
			if (result != null) {
				bmImage.setImageBitmap(result);
				// LOG THIS CAMPAIGN AS DISPLAYED
				String locale = mAdManager.getActivity().getResources()
						.getConfiguration().locale.getCountry();
				String platform = mAdManager.getPlatformName();
				try {
					HttpUtils.callUrl(ApiHelper.getAdvertImageUrl(
							mAdManager.getBaseAddress(), campaign.getGuid(),
							campaign.getAdImage(), locale, platform,
							mAdManager.getAdditionalParameters()));
				} catch (Exception exc) {
					AdUtils.log("Could not increment advert serve count");
				}
			} else {
				// The countdown started in showAd is cancelled so a failed image does not later
				// advance the rotation.
				stopTimer();
				mAdManager.onAdViewFailed();
			}
		}
	}

	/*
	 * When we have clicked on ad link then increment click on that ad and open
	 * uri
	 */
	private class TalriraAdClickListener implements View.OnClickListener {

		private AdManager adManager;
		private Campaign campaign;

		public TalriraAdClickListener(AdManager adManager, Campaign campaign) {
			this.adManager = adManager;
			this.campaign = campaign;
		}

		@Override
		public void onClick(View arg0) {
			try {

				adManager.trackPageView("adclicked/" + getName());
				// The link listener gets the first chance to handle the click; a browser intent is
				// sent only when there is no listener or it returns false.
				if (mLinkListener == null
						|| !mLinkListener.clickAdWithLink(campaign
								.getClickLink())) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(campaign.getClickLink()));
					mAdManager.getActivity().startActivity(myIntent);
				}
				// INCREMENT
				String locale = mAdManager.getActivity().getResources()
						.getConfiguration().locale.getCountry();
				String platform = mAdManager.getPlatformName();
				HttpUtils.callUrl(ApiHelper.getAdIncrementUrl(
						adManager.getBaseAddress(), campaign.getGuid(), locale,
						platform, adManager.getAdditionalParameters()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			stopTimer();
			// After 500 ms the finish handler advances campaignIndex and shows the next campaign.
			startCountdown(500); // next ad countdown starts immediately
		}

	}

	@Override
	public void adPause() {
		AdUtils.log(getClass().getName() + ": Pausing ad");
		try {
			if (ctimer != null) {
				// ctimer and timeLeft are kept, so adResume can continue from the last tick.
				ctimer.cancel();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void adResume() {
		AdUtils.log(getClass().getName() + ": Resuming ad");
		// Only a shown campaign's countdown goes on, from its last tick or, before any tick, from
		// its full time. A running timer is replaced, so one timer advances the index.
		if (ctimer == null) return;
		stopTimer();
		startCountdown(timeLeft > 0 ? timeLeft : refreshTimeInMs);
	}

	@Override
	public void adProviderClose() {
		try {
			// Advancing here makes a later showAd on this instance start after the current
			// campaign.
			campaignIndex++;
			if (ctimer != null) {
				ctimer.cancel();
			}
		} catch (Exception e) {

		}
	}

	void stopTimer() {
		try {
			if (ctimer != null) ctimer.cancel();
		} catch (Exception e) {
			AdUtils.log("Error stopping timer: " + e.getMessage());
		}
	}

	void startCountdown(long duration) {
		// Ticks every 1000 ms only to record timeLeft; the previous ctimer is not cancelled here,
		// so callers that replace a running timer call stopTimer first.
		ctimer = new CountDownTimer(duration, 1000) {

			public void onTick(long millisUntilFinished) {
				timeLeft = millisUntilFinished;
			}

			public void onFinish() {
				timeLeft = 0;
				campaignIndex++;
				showAd();
			}
		}.start();
	}

	public void start(List<Campaign> campaigns) {
		AdUtils.log("Campaigns retrieved; Showing Ads");
		// campaignIndex is kept, so showing continues from the current position in the new list.
		this.campaigns = campaigns;
		showAd();
	}
}
