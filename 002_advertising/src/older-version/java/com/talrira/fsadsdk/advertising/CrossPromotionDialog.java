/*
 * Shows one cross-promotion from the AdManager's container in a dialog with Yes, No and Never
 * buttons. execute creates an AppInfo and calls show. show reloads the comma-separated ignore list
 * from the "ignored_appreleases" preferences into mIgnoreList and asks getCrossPromotion for the
 * first promotion that is not ignored, not installed and accepted by the LinkListener. It then
 * builds the dialog and starts a DownloadImageTask for the icon. Yes and Never append the
 * promotion identifier to mIgnoreList and save it so later calls skip it; Yes also opens the click
 * URL and requests a URL built by ApiHelper, while No only logs. mIgnoreList and mAppDlg are
 * shared by AppInfo, its button listeners and getCrossPromotion.
 */
package com.talrira.fsadsdk.advertising;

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
import com.talrira.fsadsdk.advertising.json.CrossPromotionCollection.CrossPromotion;
import com.talrira.fsadsdk.advertising.utils.AdUtils;
import com.talrira.fsadsdk.advertising.utils.ApiHelper;
import com.talrira.fsadsdk.advertising.utils.HttpUtils;
import com.talrira.fsadsdk.advertising.utils.ResourceUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

public class CrossPromotionDialog
{
    static final String APPRELEASE_TITLE_ID       = "app_title";
    static final String APPRELEASE_APPNAME_ID       = "app_name";
    static final String APPRELEASE_DESCRIPTION_ID = "app_desc";
    static final String APPRELEASE_PACKAGE_ID     = "app_package_id";
    
    /**
     * Preferences file whose "ignore" key holds the comma-separated identifiers of promotions the
     * user answered Yes or Never to.
     */
    static final String APPRELEASE_DATAFILE = "ignored_appreleases";
    
    boolean mCanShowDialog = true;
    volatile long mTimeout = 0;
    int mStartupCount = 0;
    
    AdManager mAdManager       = null;
    LinkListener mLinkListener = null;
    
    class AppInfo
    {
        String mTitle       = null;
        String mAppname     = null;
        String mDesc        = null;
        String mPackageId   = null;
        String mIconURL         = null;
        Drawable mIcon      = null;
    
        /**
         * Returns true once the dialog is shown, and false when no promotion qualifies or any step
         * of building the dialog throws.
         */
        boolean show()
        {
            try
            {
                // Retrieve ignore list...
                SharedPreferences sharedPrefs = mAdManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
                // The list is reloaded on every call, so the filter in getCrossPromotion and the
                // appends in the button listeners start from what was last saved.
                mIgnoreList = sharedPrefs.getString("ignore", "");
                
                CrossPromotion c = getCrossPromotion();
                if(null == c)
                    return false;                                                                            
                                
                mAppDlg = new Dialog(mAdManager.getActivity());
            
                // The layout and view ids are looked up by name through ResourceUtils, using the
                // context's own package name, rather than through generated R constants.
                int resourceId = ResourceUtils.getResourceIdByName(mAdManager.getContext(), mAdManager.getContext().getPackageName(), "layout", "apprelease");
                mAppDlg.setContentView(resourceId);
                mAppDlg.setTitle(c.getDialogTitle());
                                
                ImageView appIcon = (ImageView)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_icon"));
                TextView appName = (TextView)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_name"));
                TextView appDesc = (TextView)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_app_desc"));
                Button buttonYes = (Button)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_yes"));
                Button buttonNo = (Button)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_no"));
                Button buttonNever = (Button)mAppDlg.findViewById(ResourceUtils.getIdAssignedByR(mAdManager.getActivity(), "apprelease_button_never"));
                
                
                // The icon arrives asynchronously: the dialog is shown at once, and the ImageView
                // is filled later only if the download succeeds.
                DownloadImageTask task = new DownloadImageTask(appIcon);
                task.execute(c);
                
                appName.setText(c.getTitle());
                appDesc.setText(c.getDescription());
                
                // Final copies let the anonymous listeners below capture the manager and the
                // chosen promotion.
                final AdManager adManager = mAdManager;
                final CrossPromotion promo = c;
                buttonYes.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        try
                        {
                            // Appends with a comma only when the list is non-empty, so "" becomes
                            // "p1" and "p1" becomes "p1,p2", matching the split in
                            // getCrossPromotion.
                            if(mIgnoreList.length() > 0)
                                mIgnoreList = mIgnoreList + "," + promo.getIdentifier();
                            else
                                mIgnoreList = mIgnoreList + promo.getIdentifier();

                            SharedPreferences sharedPrefs = adManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPrefs.edit();
                            edit.putString("ignore", mIgnoreList);
                            edit.commit();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    
                    
                        try
                        {
                            adManager.trackPageView("apprelease/" + promo.getIdentifier() + "/yes");       
                            
                            
                            // The LinkListener gets the first chance to handle the click URL; only
                            // when it returns false is the URL opened with an ACTION_VIEW intent.
                            if(!mLinkListener.clickAdWithLink(promo.getClickUrl()))
                            {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(promo.getClickUrl()));
                                mAdManager.getActivity().startActivity(myIntent);
                            }                               
                            
                            // The country code of the current locale, e.g. "US", and the platform
                            // name go into the URL from ApiHelper.getPromoIncrementUrl, which
                            // HttpUtils.callUrl then requests.
                            String locale = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                            String platform = mAdManager.getPlatformName();
                            
                            String pingUrl = ApiHelper.getPromoIncrementUrl(mAdManager.getBaseAddress(), promo.getGuid(), locale, platform, mAdManager.getAdditionalParameters());
                            HttpUtils.callUrl(pingUrl);                   
                        }
                        catch(Exception e)
                        {                               
                            e.printStackTrace();
                        }
                        
                        // Dismissal sits outside both try blocks, so the dialog closes even when
                        // saving the list or opening the link fails.
                        mAppDlg.dismiss();
                    }
                });  
                
                buttonNo.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // No leaves the ignore list alone, so the same promotion can be chosen
                        // again on a later show.
                        adManager.trackPageView("apprelease/" + promo.getIdentifier() + "/no");
                        mAppDlg.dismiss();
                    }
                });                
                
                buttonNever.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        try
                        {
                            adManager.trackPageView("apprelease/" + promo.getIdentifier() + "/never");
                            
                            if(mIgnoreList.length() > 0)
                                mIgnoreList = mIgnoreList + "," + promo.getIdentifier();
                            else
                                mIgnoreList = mIgnoreList + promo.getIdentifier();

                            SharedPreferences sharedPrefs = adManager.getActivity().getSharedPreferences(APPRELEASE_DATAFILE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sharedPrefs.edit();
                            edit.putString("ignore", mIgnoreList);
                            edit.commit();
                        }
                        catch(Exception e)
                        {
                        }
                        
                        // Errors in logging or saving are dropped here, and the dialog still
                        // closes.
                        mAppDlg.dismiss();
                    }
                });
                
                // Log this show
                adManager.trackPageView("apprelease/" + promo.getIdentifier() + "/show");                    
                
                mAppDlg.show();
                return true;
            }
            catch(Exception e)
            {
                AdUtils.log("Error showing cross promotion: " + e.getMessage());
                return false;
            }
        }
    }
    
    /**
     * Created in AppInfo.show and dismissed by each button listener.
     */
    Dialog mAppDlg = null;
    /**
     * Comma-separated identifiers loaded in show, extended by Yes and Never, and read by
     * getCrossPromotion.
     */
    String mIgnoreList = "";
    
    AppInfo appInfo                 = null;
    
    public CrossPromotionDialog(AdManager adManager, LinkListener linkListener)
    {        
        mAdManager = adManager;
        mLinkListener = linkListener;
    }
    
    /**
     * Downloads a promotion's image on a background thread. Back on the main thread, it puts the
     * image into the given ImageView and requests the URL from ApiHelper.getPromotionsImageUrl.
     * The promotion is kept in a field because onPostExecute only receives the bitmap.
     */
    private class DownloadImageTask extends AsyncTask<CrossPromotion, Void, Bitmap> 
    {
        ImageView bmImage = null;
        CrossPromotion promotion = null;
        
        public DownloadImageTask(ImageView bmImage) 
        {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(CrossPromotion... promotions)
        {
            Bitmap bmp = null;
            try
            {
                promotion = promotions[0];
                
                String urlstring = promotions[0].getImage();
                InputStream in = new URL(urlstring).openConnection().getInputStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }
            catch(Exception e)
            {
                // Any network or stream error ends with a null bitmap, which onPostExecute treats
                // as nothing to show.
                AdUtils.log("Error getting image: " + e.getMessage());
            }
            return bmp;
        }
    
        protected void onPostExecute(Bitmap result)
        {
            if(null != result)
            {
                bmImage.setImageBitmap(result);
                
                String locale = mAdManager.getActivity().getResources().getConfiguration().locale.getCountry();
                String platform = mAdManager.getPlatformName();
                
                // A failure to build or request this URL is only logged, and the image stays set.
                try
                {
                    String pingUrl = ApiHelper.getPromotionsImageUrl(mAdManager.getBaseAddress(), promotion.getGuid(), promotion.getImage(), 
                                                         locale, platform, mAdManager.getAdditionalParameters());
                    HttpUtils.callUrl(pingUrl);                    
                }
                catch(Exception e)
                {
                    AdUtils.log("Could not increment promotion count");
                }
            }
        }
    }
    
    /**
     * Returns the first promotion, in collection order, that passes all three filters. Returns
     * null when the container or its promotions are missing, or when no entry passes.
     */
    CrossPromotion getCrossPromotion()
    {
        if(mAdManager.getContainer() == null || mAdManager.getContainer().getPromotions() == null)
            return null;
        
        CrossPromotionCollection cl = mAdManager.getContainer().getPromotions();
        
        for(CrossPromotion c : cl.getCrossPromotions())
        {
            // With an empty ignore list, split gives [""], so only an empty identifier would
            // match; "p1,p2" gives ["p1","p2"]. The && chain stops at the first failing test, so
            // the install and LinkListener checks run only for promotions not yet ignored.
            if((!Arrays.asList(mIgnoreList.split(",")).contains(c.getIdentifier())) && (!isInstalled(c.getIdentifier())) && mLinkListener.canShowAdWithLink(c.getClickUrl()))
            {
                return c;
            }
        }
        return null;
    }
    
    /**
     * Only identifiers starting with "com.talrira" are checked against installed packages. Any
     * other identifier counts as not installed.
     */
    private boolean isInstalled(String packageName)
    {
        if(!packageName.startsWith("com.talrira"))
            return false;
    
        return mAdManager.isPackageInstalled(packageName);
    }
    
    /**
     * Stores an absolute deadline in milliseconds, or 0 for none; e.g. a timeout of 5000 at
     * current time 1,000,000 gives 1,005,000.
     */
    public void setTimeout(long timeout)
    {
        if(timeout == 0)
            mTimeout = 0;
        else
            mTimeout = System.currentTimeMillis() + timeout;
    }

    /**
     * Shows a freshly built AppInfo; its boolean result is discarded and any exception is
     * swallowed.
     */
    public void execute(long timeout, int startupCount)
    {
        try
        {
            new AppInfo().show();        
        }
        catch(Exception e)
        {
        }
    }    
}
