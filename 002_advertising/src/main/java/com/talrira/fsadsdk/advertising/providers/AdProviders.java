/*
 * Holds the keys that providers return from getName. For the providers shown, the key also forms
 * their "adreceived/" page-view path.
 */
package com.talrira.fsadsdk.advertising.providers;

/**
 * List of currently available Providers
 */
public class AdProviders {
	public static final String AMAZON = "amazon";
	public static final String AD_MOB = "admob";
	public static final String JUMP_TAP = "jumptap_high";
	public static final String JUMP_TAP_LOW = "jumptap_low";
	public static final String MOB_FOX = "mobfox";
	public static final String MADVERTISE = "madvertise";
	public static final String MO_PUB = "mopub";
	public static final String MILLENNIAL = "millennial";
	public static final String TALRIRA = "talrira";
	public static final String INMOBI = "in_mobi";
	public static final String SAMSUNG = "samsung";
}
