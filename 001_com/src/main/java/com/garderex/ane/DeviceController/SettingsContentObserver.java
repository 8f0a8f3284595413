/*
 * Forwards each settings change on the handler's thread to
 * DeviceControllerExtension.notifyVolumeChange.
 */
package com.garderex.ane.DeviceController;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the system settings, where the stream volumes are kept, and hands each change on to
 * DeviceControllerExtension, which sends VOLUME_CHANGED only when the music volume changed.
 */
public class SettingsContentObserver extends ContentObserver {

    public SettingsContentObserver(Handler handler)
    {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        // The selfChange flag is ignored, so every change triggers a volume check.
        DeviceControllerExtension.notifyVolumeChange();
    }
}
