package com.talrira.fsadsdk.advertising.interfaces;

/**
 * Lifecycle callbacks for an advertising strategy. None take arguments or return values.
 */
public interface AdvertisingStrategy {
	public void pause(); // pause updates
	public void resume(); // opposite of above
	public void close(); // things are being closed
}
