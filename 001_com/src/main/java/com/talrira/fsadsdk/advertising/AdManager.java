/*
 * A full-screen layout that holds banner views and decides which ad provider shows next. The
 * constructor counts this launch and starts the advertising-id task, then start() sends the
 * startup request in the background. Its answer on the main thread stores the server settings,
 * sorts the providers by priority and marks ads ready. Banners load only when showBanners has been
 * called and the answer is in, and whichever comes last makes the first loadBanner(0) do work. A
 * failing provider is closed on the main thread, the index moves on, and the next provider loads
 * after 5 seconds. turnAdsOff stops the cycle.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.talrira.fsadsdk.advertising.Comparators.AdProviderComparator;
import com.talrira.fsadsdk.advertising.analytics.AnalyticsProviderFactory;
import com.talrira.fsadsdk.advertising.analytics.IAnalyticsProvider;
import com.talrira.fsadsdk.advertising.json.EmptyJsonResultContainer;
import com.talrira.fsadsdk.advertising.json.IResultContainer;
import com.talrira.fsadsdk.advertising.json.JsonResponseHandler;
import com.talrira.fsadsdk.advertising.json.SettingCollection;
import com.talrira.fsadsdk.advertising.providers.AdProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.ApiResolver;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.statistics.AdStatisticRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the banner providers' views and rotates through the providers: the first in priority order
 * is created once the startup answer is in, and a failure moves on to the next after a delay.
 */
public class AdManager extends RelativeLayout {

	/**
	 * Preference keys. The per-version key gets the version code added to its end, e.g.
	 * "StartCountVersion_12" for version code 12.
	 */
	static final String START_UP_COUNT = "StartUpCount";
	static final String START_COUNT_VERSION = "StartCountVersion_";

	public AdvertisingIdClient.Info adInfo = null;

	Activity mActivity;
	LinkListener mLinkListener;
	int mMarketVariation = MarketVariation.MV_GOOGLE_PLAY;
	ApiResolver mApiResolver;
	boolean mTestMode = false;

	List<AdProvider> mAdProviders = new ArrayList<AdProvider>();
	/**
	 * Index of the next provider to create. It may pass the end of the list and is wrapped back to
	 * 0 only when a load runs.
	 */
	int mCurrentAdProviderIdx = 0;
	/**
	 * Volatile because providers may call onAdViewFailed from other threads, and that call reads
	 * this field right away.
	 */
	volatile AdProvider mCurrentAdProvider = null;
	boolean mShowBanners = false;
	volatile boolean mReadyToShowAds = false;
	volatile IResultContainer mContainer = null;

	InterstitialManager mInterstitialManager;
	IAnalyticsProvider mAnalyticsProvider;
	/**
	 * Every rotation step is posted to this main-thread handler, so the index and the current
	 * provider change on one thread only.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());

	public AdManager(Activity activity, LinkListener linkListener) {
		super(activity);
		mActivity = activity;
		mLinkListener = linkListener;
		mApiResolver = new ApiResolver(mMarketVariation);
		mInterstitialManager = new InterstitialManager(activity);
		mAnalyticsProvider = AnalyticsProviderFactory.create(AnalyticsProviderFactory.GOOGLE_ANALYTICS_PROVIDER, null);

		DeviceCapabilities.detectCapabilities(activity);

		// Counts this start, in all and for the current version code.
		Context context = activity.getApplicationContext();
		// The count is raised before any startup request reads it, so the first launch sends 1:
		// the stored default 0 plus 1.
		ApplicationSettings.setValue(context, START_UP_COUNT, String.valueOf(getStartUpCount() + 1));
		// A new version code gives a new key, so the per-version count starts again from 1 after
		// an update.
		ApplicationSettings.setValue(context, START_COUNT_VERSION + getCurrentVersionCode(), String.valueOf(getStartCountWithVersion() + 1));

		AdStatisticRecorder.init(context, activity.getPackageName());
		new AdvertisingIdTask(this).execute();
	}

	/**
	 * Must end with "/", as the request paths are appended to it.
	 */
	public void setBaseAddress(String baseAddress) {
		// Must be called before start(), because the startup task reads the base address when it
		// builds its URL.
		mApiResolver.setBaseAddress(baseAddress);
	}

	public void setTestMode(boolean testMode) {
		mTestMode = testMode;
	}

	public void addAdProvider(AdProvider provider) {
		AdUtils.log("Adding ad provider " + provider.getName());
		// The provider gets a link back to this manager, so it can report failures through
		// onAdViewFailed.
		provider.setAdManager(this);
		// Providers are used in the order that the sort in onStartupResult gives, not in the order
		// they were added.
		mAdProviders.add(provider);
	}

	/**
	 * Sends the startup request in the background; its answer sets the priority, after which ads
	 * may show.
	 */
	public void start() {
		new StartupTask().execute();
	}

	class StartupTask extends AsyncTask<Void, Void, IResultContainer> {

		@Override
		protected IResultContainer doInBackground(Void... params) {
			try {
				String url = ApiHelper.getStartUpRequestUrl(getBaseAddress(), mActivity.getPackageName(), getCountry(),
						String.valueOf(getCurrentVersionCode()), getPlatformName(), getStartUpCount(),
						getStartCountWithVersion(), getAdditionalParameters());
				AdUtils.log("Startup request: " + url);
				IResultContainer container = new JsonResponseHandler(HttpUtils.sendJsonRequest(url)).getResultContainer();
				// The application part is read first, so without it the answer was not read at all.
				if (container.getApplicationInfo() != null) {
					return container;
				}
			} catch (Exception e) {
				AdUtils.log("Startup request failed: " + e.getMessage());
			}
			// Any failure, or an answer without application info, gives an empty container, so
			// onStartupResult still runs and ads become ready.
			return new EmptyJsonResultContainer();
		}

		@Override
		protected void onPostExecute(IResultContainer container) {
			// Runs on the main thread, so the field updates in onStartupResult happen on the same
			// thread as the rotation.
			onStartupResult(container);
		}
	}

	void onStartupResult(IResultContainer container) {
		mContainer = container;
		Context context = mActivity.getApplicationContext();
		if (container.getSettings() != null) {
			for (SettingCollection.Setting s : container.getSettings().getSettings()) {
				// Every setting from the server is saved into ApplicationSettings, overwriting
				// earlier values under the same names.
				ApplicationSettings.setValue(context, s.getName(), s.getValue());
			}
		}

		String priority = container.getApplicationInfo().getPriorityList();
		// A missing or empty list from the server falls back to a default chosen by country and
		// market variation.
		if (priority == null || priority.length() == 0) {
			priority = MarketVariation.getDefaultAdPriority(getCountry(), mMarketVariation);
		}
		AdUtils.log("Provider priority: " + priority);
		trackPageView("providerpriority/" + priority);
		// No banner can load before the ready flag is set, so the index is still 0 here and the
		// first banner is the top-priority provider.
		mAdProviders = new AdProviderComparator(priority).sort(mAdProviders);
		mInterstitialManager.reorderInterstitials(priority);

		if (container.getPromotions() != null && container.getPromotions().hasPromotions()) {
			new CrossPromotionDialog(this, mLinkListener).execute(0, getStartUpCount());
		}

		// Set before loadBanner(0), because loadBanner returns at once while this is false.
		mReadyToShowAds = true;
		loadBanner(0);
	}

	public boolean isReadyToShowAds() {
		return mReadyToShowAds;
	}

	/**
	 * Null until the startup answer is in.
	 */
	public IResultContainer getContainer() {
		return mContainer;
	}

	/**
	 * Attaches this view to the activity's content; the first banner comes once ready.
	 */
	public void showBanners() {
		// The view is added only once, so repeated calls after turnAdsOff reuse the attached view.
		if (getParent() == null) {
			mActivity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mShowBanners = true;
		loadBanner(0);
	}

	/**
	 * Creates the provider at the current index, wrapping round, after the delay on the main
	 * thread. Nothing happens while a provider is current or once ads are off.
	 */
	void loadBanner(long delayLoadInMilliseconds) {
		if (!mShowBanners || !mReadyToShowAds) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// Checked again when the task runs, because turnAdsOff may have come in between.
				// Skipping while a provider is current stops a second provider being created on
				// top of the first.
				if (!mShowBanners || mCurrentAdProvider != null || mAdProviders.size() == 0) {
					return;
				}
				// Example: with 3 providers, the third failure raises the index to 3, and the next
				// load wraps it to 0.
				if (mCurrentAdProviderIdx >= mAdProviders.size()) {
					mCurrentAdProviderIdx = 0;
				}
				mCurrentAdProvider = mAdProviders.get(mCurrentAdProviderIdx);
				AdUtils.log("Loading banner - " + mCurrentAdProvider.getName() + " current index is: " + mCurrentAdProviderIdx);
				mCurrentAdProvider.adProviderCreate(mTestMode);
			}
		}, delayLoadInMilliseconds);
	}

	public void onAdViewSuccess() {
	}

	/**
	 * Providers may report from any thread, and more than once: the provider current at the call
	 * is closed on the main thread, and the next one is created after 5 seconds.
	 */
	public void onAdViewFailed() {
		// The provider is captured at call time. If a provider reports twice, the first run closes
		// it and sets the current one to null, so the second run fails the check and leaves any
		// newer provider alone.
		final AdProvider failed = mCurrentAdProvider;
		mHandler.post(new Runnable() {
			public void run() {
				if (failed == null || mCurrentAdProvider != failed) {
					return;
				}
				AdUtils.log("Failed to load banner - " + failed.getName());
				closeCurrentProvider();
				mCurrentAdProviderIdx++;
				// The next provider is created 5000 ms after the failure, by way of the same
				// checks in loadBanner.
				loadBanner(5000);
			}
		});
	}

	/**
	 * Closes the current banner and stops the rotation until showBanners is called again.
	 */
	public void turnAdsOff() {
		mShowBanners = false;
		// Pending loads and queued failure handling are both dropped, so no provider is created
		// after ads are turned off.
		mHandler.removeCallbacksAndMessages(null);
		closeCurrentProvider();
	}

	void closeCurrentProvider() {
		if (mCurrentAdProvider != null) {
			mCurrentAdProvider.adProviderClose();
			mCurrentAdProvider = null;
		}
		// Views are cleared even when no provider is current.
		removeAllViews();
	}

	public InterstitialManager getInterstitialManager() {
		return mInterstitialManager;
	}

	/**
	 * Goes to Google Analytics, which drops it until the analytics extension has started tracking.
	 */
	public void trackPageView(String page) {
		mAnalyticsProvider.trackPageView(page);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getPlatformName() {
		return mApiResolver.getPlatform();
	}

	public String getBaseAddress() {
		return mApiResolver.getBaseAddress();
	}

	String getCountry() {
		// This is the locale's country code, which can be an empty string when the locale has no
		// country.
		return mActivity.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * The advertising id and tracking flag that AdvertisingIdTask stored, or "" before it has.
	 */
	public String getAdditionalParameters() {
		Context context = mActivity.getApplicationContext();
		if (!ApplicationSettings.hasValue(context, "AdvertisingId")) {
			return "";
		}
		// Example result: "advertising_id=<id>&limited_tracking=0", where the flag defaults to 0
		// when it was never stored.
		return "advertising_id=" + ApplicationSettings.getValueString(context, "AdvertisingId", "")
				+ "&limited_tracking=" + ApplicationSettings.getValueInt(context, "LimitedTracking", 0);
	}

	public int getStartUpCount() {
		return ApplicationSettings.getValueInt(mActivity.getApplicationContext(), START_UP_COUNT, 0);
	}

	public int getStartCountWithVersion() {
		return ApplicationSettings.getValueInt(mActivity.getApplicationContext(), START_COUNT_VERSION + getCurrentVersionCode(), 0);
	}

	public int getCurrentVersionCode() {
		try {
			// Any failure gives 0, so the per-version start count is then kept under
			// "StartCountVersion_0".
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			mActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void setPrefValueInt(Context context, String name, int value) {
		ApplicationSettings.setValue(context, name, String.valueOf(value));
	}
}
