/*
 * Shows a house banner ad. A background task asks a web endpoint for an ad, passing the app
 * package name and the device country, and reads imageUrl= and imageLink= lines from the
 * plain-text reply. It then downloads the image, and on the main thread adds it as a clickable
 * view at the bottom of the layout. A click opens the link through an ACTION_VIEW intent. Success
 * and clicks are reported through trackPageView, and any shortfall ends in onAdViewFailed. The
 * loader writes mImageLink and mRetrievedImage on the outer class, and onPostExecute reads them.
 */
package com.talrira.fsadsdk.advertising.providers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talrira.fsadsdk.advertising.AdManager;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class AdProviderTalrira extends AdProvider {

	/**
	 * doInBackground does the network work off the main thread, and onPostExecute builds the view
	 * on it. The same object is also the banner's click listener.
	 */
	private class AdLoader extends AsyncTask<AdManager, Void, Void> implements
			View.OnClickListener {
		AdManager mAdManager = null;
		Activity mActivity = null;

		@Override
		protected Void doInBackground(AdManager... adManagers) {
			mAdManager = adManagers[0];

			String imageSrc = "";
			BufferedReader in = null;

			try {
				Configuration conf = mAdManager.getActivity().getResources()
						.getConfiguration();
				// The country code from the configuration locale, such as US, becomes the locale
				// query parameter.
				String country = conf.locale.getCountry();
				String appPckName = mAdManager.getActivity().getPackageName();

				URL url = new URL(
						"https://ads.example/mobileads/requestad.php?appid="
								+ appPckName + "&locale=" + country);

				AdUtils.log("URL = " + url);

				in = new BufferedReader(new InputStreamReader(
						url.openStream()));

				String inputLine;

				// A later line with the same key replaces an earlier one. substring(9) and
				// substring(10) strip the prefixes, which are 9 and 10 characters long.
				while ((inputLine = in.readLine()) != null) {
					if (inputLine.startsWith("imageUrl=")) {
						imageSrc = inputLine.substring(9);
					} else if (inputLine.startsWith("imageLink=")) {
						mImageLink = inputLine.substring(10);
					}
				}
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			} finally {
				try {
					if (in != null) in.close();
				} catch (IOException e) {
				}
			}

			// The image is fetched only when both values are longer than one character; a network
			// error leaves them empty, so no banner is added and onPostExecute reports the failure.
			if ((imageSrc.length() > 1) && (mImageLink.length() > 1)) {
				InputStream is = null;
				try {
					URL url = new URL(imageSrc);
					is = (InputStream) url.getContent();
					mRetrievedImage = Drawable.createFromStream(is, "src");
				} catch (MalformedURLException e) {
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (is != null) is.close();
					} catch (IOException e) {
					}
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			if ((mRetrievedImage != null) && (mImageLink.length() > 1)) {
				mImageView = new ImageView(mAdManager.getActivity());
				mImageView.setImageDrawable(mRetrievedImage);
				mImageView.setOnClickListener(this);

				final float scale = mAdManager.getActivity().getResources()
						.getDisplayMetrics().density;
				// Converts 320 by 48 dp to pixels, rounding to nearest. At density 2.0 this gives
				// 640 by 96.
				int bannerWidth = (int) (320 * scale + 0.5f);
				int bannerHeight = (int) (48 * scale + 0.5f);

				// Place the banner at the bottom of the parent
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						bannerWidth, bannerHeight);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mAdManager.addView(mImageView, lp);

				mAdManager.trackPageView("adreceived/talrira");

				Log.w("AndroidRuntime", getClass().getName() + " - "
						+ "onProviderCreate");
			} else {
				// Reached when the reply lacked usable values or the image could not be downloaded
				// or decoded.
				mAdManager.onAdViewFailed();
			}
		}

		@Override
		public void onClick(View arg0) {
			mAdManager.trackPageView("adclicked/talrira");

			// If no activity can handle the parsed link, ActivityNotFoundException is caught and
			// the click does nothing more.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(mImageLink));
			try {
				mAdManager.getActivity().startActivity(myIntent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	ImageView mImageView = null;
	String mImageLink = "";
	Drawable mRetrievedImage = null;
	AdLoader mLoader = null;

	@Override
	public String getName() {
		return "talrira";
	}

	@Override
	public void adProviderCreate(boolean testMode) {
		try {
			mLoader = new AdLoader();
			// An AsyncTask can be executed only once, so each create builds a new AdLoader. The
			// task runs with the manager as its sole argument.
			mLoader.execute(mAdManager);
		} catch (Exception e) {
			mAdManager.onAdViewFailed();
		}
	}
}
