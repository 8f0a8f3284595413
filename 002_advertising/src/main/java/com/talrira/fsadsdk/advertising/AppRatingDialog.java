/*
 * Asks the user to rate the running app and, on "Yes", opens the app's page in the store picked by
 * the market variation. The constructor takes the activity from the AdManager and reads the app
 * label and package name once. showDialog logs a page view and shows a three-button dialog that
 * uses this object as its click listener. onClick logs one page view per button. "Yes" (when a
 * store activity starts) and "Never" both store APP_RATED as 1 through AdManager's preference
 * helper.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AppRatingDialog implements DialogInterface.OnClickListener
{
    AdManager mAdManager = null;
    Activity mActivity = null;
    int mMarketVariation = 0;
    
    String mAppName = null;
    String mPackageId = null;
    
    public AppRatingDialog(AdManager adManager, int marketVariation)
    {
        mAdManager = adManager;
        mActivity = mAdManager.getActivity();
        mMarketVariation = marketVariation;
        
        // If the package lookup throws, mAppName and mPackageId both stay null, so the title reads
        // "Rate null?" and the rating URI ends in "null".
        try
        {
            PackageManager packageManager = mActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
            mAppName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
            mPackageId = mActivity.getPackageName();
        }
        catch(Exception e)
        {
        }
    }
    
    public Uri getRatingUri()
    {
        switch(mMarketVariation)
        {
            case MarketVariation.MV_AMAZON_APPSTORE:
                return Uri.parse("amzn://apps/android?p=" + mPackageId);
            case MarketVariation.MV_SAMSUNG_APPSTORE:
                return Uri.parse("samsungapps://ProductDetail/" + mPackageId);
            case MarketVariation.MV_AMAZON_STREAMING_BOX:
                return Uri.parse("amzn://apps/android?p=" + mPackageId);
                
            case MarketVariation.MV_GOOGLE_PLAY:
            default:
                return Uri.parse("market://details?id=" + mPackageId);
        }
    }

    public void showDialog()
    {
        // Any failure while building or showing the dialog is printed and swallowed, so callers
        // never see an exception from this method.
        try
        {
            mAdManager.trackPageView("askRating");
            AlertDialog ratingDialog = new AlertDialog.Builder(mActivity).create();
            ratingDialog.setTitle("Rate " + mAppName + "?");
            ratingDialog.setMessage("Would you like to rate " + mAppName + " and possibly give some feedback?\n\n"  
                                        + "By giving us constructive feedback you help us create the best possible experience for our users.");
            ratingDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", this);
            ratingDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "No", this);
            ratingDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Never", this);
            ratingDialog.show();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }                               
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case AlertDialog.BUTTON_POSITIVE:
                mAdManager.trackPageView("rateApp/yes");
                Intent myIntent = new Intent(Intent.ACTION_VIEW, getRatingUri());
                try
                {
                    mActivity.startActivity(myIntent);
                }
                catch(ActivityNotFoundException e)
                {
                    break;
                }
                
                // This is set only after startActivity returns. If no app handles the URI, the
                // flag stays unset.
                AdManager.setPrefValueInt(mActivity.getApplicationContext(), "APP_RATED", 1);
                
                break;
            // "No" only logs the choice and leaves APP_RATED as it was.
            case AlertDialog.BUTTON_NEUTRAL:
                mAdManager.trackPageView("rateApp/no");
                break;
            // "Never" stores the same APP_RATED flag as a successful rating, without opening a
            // store.
            case AlertDialog.BUTTON_NEGATIVE:
                mAdManager.trackPageView("rateApp/never");
                AdManager.setPrefValueInt(mActivity.getApplicationContext(), "APP_RATED", 1);
                break;
        }
    }
}
