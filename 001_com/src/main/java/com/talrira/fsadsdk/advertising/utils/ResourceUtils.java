/*
 * Resolves resource ids from their names through the Context's Resources, either in a named
 * package or in the app's own package.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.content.Context;

/**
 * Looks resources up by name at run time, so the SDK needs no R class of its own. 0 means not found.
 */
public class ResourceUtils {

	/**
	 * Passes its arguments on to getIdentifier in that method's order: name, type, then package.
	 */
	public static int getResourceIdByName(Context context, String packageName, String type, String name) {
		return context.getResources().getIdentifier(name, type, packageName);
	}

	/**
	 * An "id" resource of the app's own package.
	 */
	public static int getIdAssignedByR(Context context, String name) {
		return getResourceIdByName(context, context.getPackageName(), "id", name);
	}
}
