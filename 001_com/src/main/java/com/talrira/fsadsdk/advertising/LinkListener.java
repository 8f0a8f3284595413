package com.talrira.fsadsdk.advertising;

/**
 * Handed in by the SDK's caller to vet and handle ad links; callers allow it to be null.
 */
public interface LinkListener {

	/**
	 * False keeps an ad or promotion with this link from being shown.
	 */
	public boolean canShowAdWithLink(String url);

	/**
	 * True when the listener handled the click; otherwise the link is opened in a viewer.
	 */
	public boolean clickAdWithLink(String url);
}
