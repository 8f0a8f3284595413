/*
 * Read-only app listing: title, name, description, package id and icon.
 */
package com.talrira.fsadsdk.advertising.interfaces;

import android.graphics.drawable.Drawable;

public interface IAppInfo {
	

	/**
	 * Interface fields are implicitly public static final, so these remain null constants that
	 * implementers cannot assign.
	 */
	String mTitle = null;
	String mAppname = null;
	String mDesc = null;
	String mPackageId = null;
	String mIconURL = null;
	Drawable mIcon = null;


	public String getTitle();
	public String getAppName();
	public String getDescription();
	public String getPackageId();	
	public Drawable getIcon();
	
	

}
