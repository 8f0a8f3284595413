package com.talrira.fsadsdk.advertising;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.talrira.fsadsdk.advertising.utils.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceCapabilities {

	public static final String CPU_ARCHITECTURE = "cpu";
	public static final String ANDROID_VERSION = "drdver";
	public static final String DEVICE_RESOLUTION = "res";
	public static final String DEVICE_MODEL = "device";
	public static final String DEVICE_TYPE = "device_type";

	/**
	 * Every key starts as an empty string so lookups and request params work before
	 * detectCapabilities runs.
	 */
	static Map<String, String> mCapabilities = new HashMap<String, String>() {{
        put(CPU_ARCHITECTURE,"");
        put(ANDROID_VERSION,"");
        put(DEVICE_RESOLUTION,"");
        put(DEVICE_MODEL,"");
        put(DEVICE_TYPE,"");
    }};

	public static boolean isUnitySupported() {
		// Substring test on the lowercased os.arch value, e.g. "armv7l" passes.
		return mCapabilities.get(CPU_ARCHITECTURE).contains("armv7");
	}

	public static String getDeviceCapabilitiesAsRequestParams() {

		String params = "";
		boolean firstItemAdded = false;

		// HashMap order is unspecified, so parameter order can vary; "&" goes before every entry
		// but the first, e.g. "cpu=x&res=1080x1920". Values are URL-encoded, so a device name
		// such as "Tab+&Co" stays one value.
		for (Map.Entry<String, String> entry : mCapabilities.entrySet()) {

			String key = entry.getKey();
			String value = entry.getValue();

			if (firstItemAdded) {
				params += "&";
			}

			params += key + "=" + Uri.encode(value);
			firstItemAdded = true;
		}
		return params;
	}

	@SuppressLint("NewApi")
	public static void detectCapabilities(Activity a) {

		// Clearing drops the empty defaults; if a later step throws, the keys after it stay
		// absent.
		mCapabilities.clear();

		try {

			// Find the CPU architecture
			String arch = System.getProperty("os.arch").toLowerCase();
			mCapabilities.put(CPU_ARCHITECTURE, arch);

			// Get Android API level
			mCapabilities.put(ANDROID_VERSION, String.valueOf(Build.VERSION.SDK_INT));

			// Get Device model
			mCapabilities.put(DEVICE_MODEL, getDeviceModel().replaceAll(" ", "_"));

			// Get the screen resolution
			int width, height;
			Display display;
			Point size = new Point();
			WindowManager w = a.getWindowManager();

			// Display.getSize exists from API 13; older devices use the deprecated width and
			// height getters.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				w.getDefaultDisplay().getSize(size);
				width = size.x;
				height = size.y;
			} else {
				display = w.getDefaultDisplay();
				width = display.getWidth();  // deprecated
				height = display.getHeight(); // deprecated
			}
			mCapabilities.put(DEVICE_RESOLUTION, width + "x" + height);

			// Find type of device
			mCapabilities.put(DEVICE_TYPE, getDeviceType(a));

		} catch (Exception ex) {
			AdUtils.log("Problem determining device capabilities");
			ex.printStackTrace();
		}
	}

	public static String getDeviceType(Context c){

		// The mask keeps only the screen-size bits of screenLayout.
		int layoutSize = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		// Large screens and above count as tablets
		return layoutSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
	}

	/**
	 Returns the consumer friendly device name
	 */
	static String getDeviceModel() {

		String manufacturer = Build.MANUFACTURER.toUpperCase();
		String model = Build.MODEL.toUpperCase();

		// Both are uppercased first, so MANUFACTURER "Foo" with MODEL "foo 1" gives "FOO 1", not
		// "FOO FOO 1".
		if (model.startsWith(manufacturer)) {
			return model;
		}
		else {
			return manufacturer + " " + model;
		}
	}
}
