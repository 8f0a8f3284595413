/*
 * Tests that the device controller extension reports the music stream volume to AIR as a fraction
 * of its maximum. It reports once when init is called, and again whenever a settings change leaves
 * the volume different. Changes are simulated by notifying the content resolver for a settings URI
 * and idling the main looper. Once the context is disposed, no further reports may arrive.
 */
package com.garderex.ane.DeviceController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceControllerExtensionTest {

	private final DeviceControllerExtension ext = new DeviceControllerExtension();
	private final List<String> events = new ArrayList<String>();
	private FREContext ctx;

	@After
	public void tearDown() {
		// Releases the context and the extension after each test.
		ctx.dispose();
		ext.dispose();
	}

	@Test
	public void sendsMusicVolumeOnInitAndOnEachChangeUntilDisposed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Holding max as a float makes 4 / max a float division, so the expected text matches the
		// fraction the event carries instead of an integer 0.
		float max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);

		// The host is set before init, so the first volume event has a listener to reach.
		ext.initialize();
		ctx = ext.createContext("");
		ctx.setHost(activity, (c, code, level) -> events.add(code + " " + level));
		ctx.getFunctions().get("init").call(ctx, new FREObject[0]);
		assertEquals(Arrays.asList("VOLUME_CHANGED " + (4 / max)), events);

		// a settings change that leaves the music volume alone
		settingsChanged(activity);
		assertEquals(1, events.size());

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
		settingsChanged(activity);
		assertEquals(Arrays.asList("VOLUME_CHANGED " + (4 / max), "VOLUME_CHANGED " + (7 / max)), events);

		// After dispose, a real change of volume must not produce an event.
		ctx.dispose();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		settingsChanged(activity);
		assertEquals(2, events.size());
	}

	private static void settingsChanged(Activity activity) {
		// After notifying a change on a system settings URI, the main looper is idled so the
		// observer's callback runs before the caller asserts.
		activity.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music_speaker"), null);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
