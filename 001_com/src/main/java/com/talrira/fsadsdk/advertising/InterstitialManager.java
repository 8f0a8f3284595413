/*
 * Holds an ordered list of interstitial providers and drives one of them at a time through a load,
 * show and dismiss cycle. interstitialState gates each step: loadInterstitial starts only from
 * willLoad and posts a delayed load to the current provider. The provider reports back through
 * onInterstitialLoaded, onInterstitialViewFailed or onIntersitialViewSuccess. A failure advances
 * mCurrentAdInterstitialIdx and retries after 5000 ms, wrapping to the first provider past the end
 * of the list. Events are forwarded to the optional InterstitialEventListener.
 */
package com.talrira.fsadsdk.advertising;

import android.app.Activity;
import android.os.Handler;

import com.talrira.fsadsdk.advertising.Comparators.InterstitialProviderComparator;
import com.talrira.fsadsdk.advertising.providers.Interstitials.InterstitialProvider;
import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rotates through providers. State flow: willLoad, then loading, loaded after
 * onInterstitialLoaded, showing, and back to willLoad on dismiss or failure.
 */
public class InterstitialManager {

    public static enum AdState {initialising, loading, loaded, showing, dismissed, willLoad};

    /**
     * Index of the provider to use after a failure; it may run one past the end and is wrapped to
     * 0 by loadInterstitial.
     */
    int mCurrentAdInterstitialIdx = 0;
    /**
     * Provider being loaded or shown; null until the first load and after each failure, when
     * loadInterstitial picks one by index.
     */
    InterstitialProvider mCurrentInterstitialProvider = null;

    List<InterstitialProvider> mInterstitialProviders = new ArrayList<InterstitialProvider>();

    Activity mCurrentActivity = null;

    int mCurrentFailCount = 0;
    protected AdState interstitialState = AdState.willLoad;

    public InterstitialEventListener interstitialEventListener;

    public InterstitialManager(Activity a){
        this.mCurrentActivity = a;
    }

    public InterstitialManager(Activity a, InterstitialEventListener ierl){
        this.mCurrentActivity = a;
        this.interstitialEventListener = ierl;
    }

    /**
     * The manager is attached before initialise so the provider can already call back into it; the
     * provider must not be null.
     */
    public void addInterstitialProvider(InterstitialProvider provider){
        AdUtils.log("Adding interstitial provider " + provider.getName());
        provider.setManager(this);
        provider.initialise();
        AdUtils.log("Initialised " + provider.getName() );
        mInterstitialProviders.add(provider);
    }

    public boolean isEnabled(){
        return mInterstitialProviders.size() > 0;
    }

    /**
     * Replaces the list with a sorted one; the current index and current provider are kept, so the
     * index now refers to the new order.
     */
    public void reorderInterstitials(String priorityString) {
        if (mInterstitialProviders.size() > 0) {
            InterstitialProviderComparator iComparator = new InterstitialProviderComparator(priorityString);
            mInterstitialProviders = iComparator.sort(mInterstitialProviders);
        }
    }

    /**
     * Called when the shown ad is finished; the current provider is kept, so the next load reuses
     * it instead of rotating.
     */
    public void onIntersitialViewSuccess(){
        if(interstitialEventListener != null) {
            interstitialEventListener.onDismiss();
        }

        interstitialState = AdState.willLoad;
    }

    /**
     * Show the interstitial which is already loaded
     */
    public void showInterstitial() {

        try{

            if(mCurrentInterstitialProvider != null){

                // Only a loaded ad can be shown; calls in any other state, or with no provider
                // chosen, do nothing.
                if (interstitialState != AdState.loaded) {
                    AdUtils.log("Cannot load, state is currently: " + interstitialState);
                    return;
                }

                AdUtils.log("Showing interstitial - " + mCurrentInterstitialProvider.getName());
                // Set before show, so a failure that the provider reports from show wins.
                interstitialState = AdState.showing;
                mCurrentInterstitialProvider.show();

                // Informing listener on ad showing
                if(interstitialEventListener != null) {
                    interstitialEventListener.onShow();
                }
            }

        }catch(Exception ex){

            // If show throws, the state stays showing and onShow is not sent.
            AdUtils.log("Error showing interstitial: " + ex.getMessage());
        }
    }

    /**
     * Start the interstitial loading
     */
    public void loadInterstitial(){
        loadInterstitial(2000);
    }

    /**
     * Start the interstitial loading
     */
    public void loadInterstitial(long delayLoadInMilliseconds){

        try{

            // Only willLoad allows a load, so calls made while loading, loaded or showing are
            // ignored.
            if(interstitialState != AdState.willLoad){
                AdUtils.log("Cannot load, adstate is: " + interstitialState);
                return;
            }
            // With no providers nothing happens and the state stays willLoad.
            if(mInterstitialProviders.size() >= 1){
                // Set now rather than when the load runs, so calls made during the delay are
                // rejected.
                interstitialState = AdState.loading;

                // Wraps the index; e.g. with 3 providers, an index of 3 after failures becomes 0.
                if(mCurrentAdInterstitialIdx >= mInterstitialProviders.size()){
                    mCurrentAdInterstitialIdx = 0;
                }

                if(mCurrentInterstitialProvider == null){
                    mCurrentInterstitialProvider = mInterstitialProviders.get(mCurrentAdInterstitialIdx);
                }

                AdUtils.log("Loading interstitial - " + mCurrentInterstitialProvider.getName()+ " current index is: " + mCurrentAdInterstitialIdx + ", delay is " + delayLoadInMilliseconds);

                // new Handler() binds to the calling thread's Looper; on a thread without one it
                // throws, and the catch below restores willLoad.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    public void run() {

                        // Informing listener on ad loading
                        if(interstitialEventListener != null) {
                            interstitialEventListener.onLoad();
                        }

                        // The field is read when the delay ends, not when the runnable is posted;
                        // exceptions here fall outside this method's try.
                        mCurrentInterstitialProvider.loadInterstitial();
                    }
                }, delayLoadInMilliseconds);
            }
        }catch (Exception ex)
        {
            AdUtils.log("Error loading interstitial: " + ex.getMessage());
            interstitialState = AdState.willLoad;
        }
    }

    public void onInterstitialViewFailed(){

        try{
            if(interstitialEventListener != null) {
                interstitialEventListener.failedToReceiveAd();
            }

            // Advance interstitial provider and try again in delay seconds
            AdUtils.log("Failed to load interstitial");
            // Example with providers [A, B]: A fails, the index goes from 0 to 1, and B loads
            // after 5000 ms; if B fails, index 2 wraps to 0 and A is tried again.
            mCurrentAdInterstitialIdx++;
            mCurrentInterstitialProvider = null;
            // Must be willLoad before the call below, which otherwise rejects the retry.
            interstitialState = AdState.willLoad;
            loadInterstitial(5000);

        }catch(Exception ex){
            AdUtils.log("Error getting interstitial: " + ex.getMessage());
        }
    }

    public Activity getActivity(){
        return mCurrentActivity;
    }

    public void onInterstitialLoaded() {
        // Makes showInterstitial proceed for the current provider.
        interstitialState = AdState.loaded;
    }
}
