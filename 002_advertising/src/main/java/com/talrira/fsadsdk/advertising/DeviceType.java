/*
 * String values for the two device classes that DeviceCapabilities.getDeviceType returns.
 */
package com.talrira.fsadsdk.advertising;

public class DeviceType
{
    public static final String DT_TABLET = "tablet";
    public static final String DT_PHONE = "phone";
}
