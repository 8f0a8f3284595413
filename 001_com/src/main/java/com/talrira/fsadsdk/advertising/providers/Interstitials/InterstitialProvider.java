/*
 * Abstract base for interstitial ad providers: subclasses supply initialise, getName and
 * loadInterstitial, while the create, pause, resume, close and show hooks default to doing
 * nothing.
 */
package com.talrira.fsadsdk.advertising.providers.Interstitials;

import com.talrira.fsadsdk.advertising.InterstitialManager;

abstract public class InterstitialProvider {
	protected InterstitialManager mInterstitialManager = null;
	protected InterstitialListener listener = null;
	
	public abstract void initialise();
	
	public abstract String getName();
	
	/**
	 * mInterstitialManager stays null until this is called.
	 */
	public void setManager(InterstitialManager interstitialManager) {
        this.mInterstitialManager = interstitialManager;
	}
	
	public abstract void loadInterstitial();
	
	public void interstitialCreate(boolean bForce)
	{
		
	}
	
	public void interstitialPause()
	{
		
	}
	
	public void interstitialResume()
	{
		
	}
	
	public void interstitialClose()
	{
		
	}
	
	public void show()
	{
		
	}

}
