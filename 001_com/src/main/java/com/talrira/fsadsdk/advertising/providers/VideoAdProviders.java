/*
 * Constant string keys identifying the video ad providers.
 */
package com.talrira.fsadsdk.advertising.providers;

public class VideoAdProviders {
	// Video ad providers
	public static final String SUPERSONIC = "supersonic";
	public static final String IMPACT = "impact";
}
