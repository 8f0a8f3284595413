/*
 * Picks one cross-promotion from the ad manager's container and shows it in an Android dialog with
 * Yes, No and Never buttons. execute builds an AppInfo whose show() reloads the comma-joined
 * ignore list from SharedPreferences and asks getCrossPromotion for the first promotion that is
 * not ignored, not installed and accepted by the optional LinkListener. show() then builds the
 * dialog and starts a DownloadImageTask for the promotion's icon. Yes and Never append the target
 * package to the ignore list and save it, so that promotion is skipped on later shows, while No
 * only records a page view. The outer mIgnoreList and mAppDlg are shared by show() and the button
 * handlers.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

/** 
 * Responsible for showing cross-promotion ad form. 
 */ 
public class CrossPromotionDialog {

    boolean mCanShowDialog = true;
    
    /**
     * Absolute deadline in epoch milliseconds set by setTimeout, or 0 when cleared; volatile so a
     * write from one thread is seen by readers on another.
     */
    volatile long mTimeout = 0;
    
    int mStartupCount = 0;
    
    AppInfo appInfo;
    
    /**
     * Dialog built by the latest show(); the button handlers dismiss whatever this field holds
     * when they run.
     */
    Dialog mAppDlg = null;

    /**
     * In-memory copy of the saved ignore list, package names joined by commas, e.g. "a.b,c.d";
     * empty means nothing is ignored. show() overwrites it from storage, and the Yes and Never
     * handlers append to it before saving.
     */
    String mIgnoreList = "";
    
    AdManager mAdManager;

    /**
     * May be null; then every promotion's link is allowed and a Yes click always opens the link
     * through an ACTION_VIEW intent.
     */
    LinkListener mLinkListener;
    
    /**
     * SharedPreferences file that stores the ignore list under the key "ignore".
     */
    final static String APPRELEASE_DATAFILE = "ignored_appreleases";
    final static String APPRELEASE_TITLE_ID = "app_title";
    final static String APPRELEASE_DESCRIPTION_ID = "app_desc";
    final static String APPRELEASE_APPNAME_ID = "app_name";
    final static String APPRELEASE_PACKAGE_ID = "app_package_id";

    public CrossPromotionDialog(AdManager adManager, LinkListener linkListener){
        this.mAdManager = adManager;
        this.mLinkListener = linkListener;
    }

    /**
     * Retrieve cross-promotion that can be acted on by the user. CrossPromos that are ignored or whose
     * targetPackages are already installed are deemed unshowable, as are cross-promotions whose link
     * the link listener refuses to show.
     */
    CrossPromotionCollection.CrossPromotion getCrossPromotion(){

        // No container or no promotion collection means there is nothing to offer, so null is
        // returned before any filtering.
        if (mAdManager.getContainer() == null || mAdManager.getContainer().getPromotions() == null)
            return null;

        CrossPromotionCollection cl = mAdManager.getContainer()
                .getPromotions();

        // Walks the promotions in collection order and returns the first that passes all three
        // filters, so list order sets priority; null if none pass.
        for (CrossPromotionCollection.CrossPromotion c : cl.getCrossPromotions()) {
            // mIgnoreList is a comma-joined string of package names, reloaded by show() just
            // before this call, and is tested name by name.
            if (Arrays.asList(mIgnoreList.split(",")).contains(c.getTargetPackageName()))
                continue;

            if (isInstalled(c.getTargetPackageName()))
                continue;

            // The listener can veto the click URL; a refusal moves on to the next promotion rather
            // than ending the search.
            if (mLinkListener != null && !mLinkListener.canShowAdWithLink(c.getClickUrl())) {
                continue;
            }

            return c;
        }
        return null;
    }

    private boolean isInstalled(String packageToCheck) {
        return this.mAdManager.isPackageInstalled(packageToCheck);
    }

    public void setTimeout(long t) {
        // Zero clears the deadline; any other value becomes now plus t, e.g. t = 5000 at time 1000
        // stores 6000.
        if (t == 0) {
            mTimeout = 0;
        }else {
            mTimeout = System.currentTimeMillis() + t;
        }
    }
    
    public void execute(long timeout, int startupCount) {       
        try {          
            // A fresh AppInfo is built for each call and its boolean result is dropped; exceptions
            // are also dropped here, though show() already catches its own.
            new AppInfo().show();
            
        } catch (Exception e) {
            
        }
    }
    
    /**
     * Non-static inner class, so it reads and writes the outer mIgnoreList, mAppDlg, mAdManager
     * and mLinkListener directly.
     */
    class AppInfo {
        
        String mTitle = null;
        String mAppname = null;
        String mDesc = null;
        String mPackageId = null;
        String mIconURL = null;
        Drawable mIcon = null;

        /**
         * Returns true once the dialog has been shown, and false when there is no eligible
         * promotion, a reward for it is already pending, or any step throws (logged through
         * AdUtils).
         */
        boolean show() {

            try {

                // Reloaded on every call so that a choice saved by an earlier dialog is honoured
                // before getCrossPromotion filters with it.
                mIgnoreList = mAdManager.getActivity()
                        .getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE)
                        .getString("ignore", "");

                final CrossPromotionCollection.CrossPromotion promotion = getCrossPromotion();
                if (promotion == null)
                    return false;

                // If its a reward promotion and the user already has a pending reward for it
                // don't show
                if (promotion.getPromotionType().equals(CrossPromotionCollection.PromotionType.REWARD)) {

                    // Pending install rewards are keyed by the target package name, the same key
                    // the Yes handler uses when adding one.
                    String rewardId = promotion.getTargetPackageName();

                    Activity activity = mAdManager.getActivity();

                    Reward pendingReward = Reward.getPendingInstallReward(activity, rewardId);
                    if (pendingReward != null)
                        return false;
                }

                mAppDlg = new Dialog(mAdManager.getActivity());
                // Touching outside does not close the dialog; it closes through the buttons or the
                // Dialog's default back-key cancel.
                mAppDlg.setCanceledOnTouchOutside(false);

                // The layout and every view below are looked up by resource name at run time; if a
                // view is not found, its first use throws and the outer catch returns false.
                int layoutID = ResourceUtils.getResourceIdByName(mAdManager.getContext(), mAdManager.getContext().getPackageName(), "layout", "apprelease");
                mAppDlg.setContentView(layoutID);
                mAppDlg.setTitle(promotion.getDialogTitle());

                //----------------------------------------------------
                //----Image (Download promotion image)----
                //----------------------------------------------------
                ImageView appIcon = (ImageView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));
                TextView appName = (TextView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
                TextView appDesc = (TextView) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));
                Button buttonYes = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
                Button buttonNo = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_no"));
                Button buttonNever = (Button) mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));

                // The icon loads off the UI thread, so the dialog can appear first and the image
                // is filled in later by onPostExecute.
                DownloadImageTask task = new DownloadImageTask(appIcon);
                task.execute(promotion);
                //----------------------------------------------------
                //----title/name/desc----
                //----------------------------------------------------
                appName.setText(promotion.getTitle());
                appDesc.setText(promotion.getDescription());

                //----------------------------------------------------
                //----Button Y----
                //----------------------------------------------------

                buttonYes.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Save to the pending reward collection if this is a reward promotion
                        if (promotion.getPromotionType().equals(CrossPromotionCollection.PromotionType.REWARD)) {

                            String id = promotion.getTargetPackageName();
                            int rewardAmount = promotion.getRewardAmount();

                            // A reward is queued only for a non-empty package id, a positive
                            // amount and an app not yet installed; otherwise Yes still opens the
                            // link but credits nothing.
                            if (null != id && !id.equals("") && rewardAmount > 0 && !mAdManager.isPackageInstalled(id)) {
                                Reward.addPendingReward(id, rewardAmount, mAdManager.getActivity());
                            }
                        }

                        // Yes also adds the package to the ignore list, so an accepted promotion
                        // is not offered again. Joining example: "" becomes "a.b", and "a.b"
                        // becomes "a.b,c.d".
                        try {
                            if (mIgnoreList.length() > 0) {
                                mIgnoreList += "," + promotion.getTargetPackageName();
                            } else {
                                mIgnoreList += promotion.getTargetPackageName();
                            }

                            SharedPreferences.Editor editor = mAdManager.getActivity()
                                    .getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE).edit();
                            editor.putString("ignore", mIgnoreList);
                            // commit writes synchronously; this block has its own try, so a
                            // storage failure does not stop the link from opening.
                            editor.commit();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            mAdManager.trackPageView("apprelease/" + promotion.getTargetPackageName() + "/yes");

                            // If the Cross Promotion has a link listener - give them a chance to handle it
                            // if they dont, : trigger URL locally
                            boolean clickListenerRetrunValue = mLinkListener != null && mLinkListener.clickAdWithLink(promotion.getClickUrl());
                            // The listener handles the click when it returns true; if it is null
                            // or returns false, the URL is opened as an ACTION_VIEW intent
                            // instead.
                            if(!clickListenerRetrunValue) {
                                // Launch the click url in the user's browser
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promotion.getClickUrl()));
                                mAdManager.getActivity().startActivity(myIntent);
                            }

                            // Get user locale
                            String locale = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                            String platform = mAdManager.getPlatformName();

                            // Increment user count for cross promotion
                            HttpUtils.callUrl(ApiHelper.getPromoIncrementUrl(mAdManager.getBaseAddress(),
                                    promotion.getGuid(), locale, platform, mAdManager.getAdditionalParameters()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Reached after failures in either try block, so those failures do not
                        // leave the dialog open.
                        mAppDlg.dismiss();
                    }
                });
                buttonNo.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // No leaves the ignore list untouched, so the same promotion can be
                        // offered again on the next show.
                        mAdManager.trackPageView("apprelease/" + promotion.getTargetPackageName() + "/no");
                        mAppDlg.dismiss();
                    }
                });

                //----------------------------------------------------
                //----Button Never----
                //----------------------------------------------------
                buttonNever.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            // Tracking runs first inside the same try, so if it throws the ignore
                            // list is not updated; any exception here is discarded and the dialog
                            // still closes.
                            mAdManager.trackPageView("apprelease/" + promotion.getTargetPackageName() + "/never");

                            if (mIgnoreList.length() > 0) {
                                mIgnoreList += "," + promotion.getTargetPackageName();
                            } else {
                                mIgnoreList += promotion.getTargetPackageName();
                            }

                            SharedPreferences.Editor editor = mAdManager.getActivity()
                                    .getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE).edit();
                            editor.putString("ignore", mIgnoreList);
                            editor.commit();
                        } catch (Exception e) {

                        }
                        mAppDlg.dismiss();
                    }
                });


                // The show page view is recorded before the dialog appears, while the icon may
                // still be loading.
                mAdManager.trackPageView("apprelease/" + promotion.getTargetPackageName() + "/show");
                mAppDlg.show();

            } catch (Exception e) {

                AdUtils.log("Error showing cross promotion: " + e.getMessage());
                return false;
            }
            return true;
        }

        /**
         * Retrieve cross-promotion image, and alert backend when promotion image is loaded.
         */
        private class DownloadImageTask extends AsyncTask<CrossPromotionCollection.CrossPromotion, Void, Bitmap> {
            ImageView bmImage;
            /**
             * Kept so that onPostExecute, on the UI thread, can use the promotion passed to
             * doInBackground.
             */
            CrossPromotionCollection.CrossPromotion promotion = null;

            public DownloadImageTask(ImageView bmImage) {
                this.bmImage = bmImage;
            }

            /**
             * Runs on a background thread: opens the promotion's image URL, decodes it, and
             * returns null when fetching or decoding fails.
             */
            protected Bitmap doInBackground(CrossPromotionCollection.CrossPromotion... promotions) {

                Bitmap icon = null;
                try {

                    AdUtils.log("Streaming promotion icon");
                    promotion = promotions[0];
                    String imageUrl = promotions[0].getImage();

                    InputStream in = new URL(imageUrl).openConnection()
                            .getInputStream();
                    Bitmap bmp = BitmapFactory.decodeStream(in);
                    if (bmp != null) {
                        icon = bmp;
                    }
                    in.close();

                } catch (Exception e) {
                    AdUtils.log("Error getting image: " + e.getMessage());
                }

                return icon;
            }

            protected void onPostExecute(Bitmap result) {

                // A null bitmap means no image; then neither the view nor the backend count is
                // touched, so only an image that was actually shown is reported.
                if (result != null) {
                    bmImage.setImageBitmap(result);

                    // Get user locale
                    String locale = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                    String platform = mAdManager.getPlatformName();

                    try {
                        // Increment the promotion count for the shown image
                        HttpUtils.callUrl(ApiHelper.getPromotionsImageUrl(mAdManager.getBaseAddress(),
                                promotion.getGuid(),
                                promotion.getImage(),
                                locale,
                                platform, mAdManager.getAdditionalParameters()));
                    } catch (Exception e) {
                        AdUtils.log("Could not increment promotion count");
                    }
                }
            }
        }
    }
}
