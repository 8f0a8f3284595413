/*
 * Robolectric tests for the push and local notification extension, started from the example
 * AppEntry activity. setUp creates a context whose listener records every status event except
 * DEBUG ones, registers media info for the temporary notification sound, and calls Initialise with
 * sender 1234 and a sound name. GCM traffic is played out by starting GCMIntentService with a
 * built intent. Local notifications are checked through the shadow AlarmManager and
 * NotificationManager, and each alarm is fired by hand into LocalNotificationService. tearDown
 * disposes the extension and resets the static foreground flag, so no state leaks between tests.
 */
package air.com.ixdato.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.ixdato.example.AppEntry;
import air.com.ixdato.example.R;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.ixdato.gcm.LocalNotificationService;
import com.ixdato.gcm.intent.GCMIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GCMExtensionTest {

	/**
	 * One day in milliseconds; the recurrence test expects alarm intervals in these units.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Copy-on-write, so events can be added while a test iterates over the list or compares it.
	 */
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private Activity activity;
	private FREContext ctx;
	private String tempSound;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(AppEntry.class).setup().get();
		ctx = new Extension().createContext("");
		ctx.setHost(activity, (c, code, level) -> {
			if (!"DEBUG".equals(code)) events.add(code + " " + level);
		});
		// The path the extension copies a notification sound to: the cache directory, then the
		// package name, temp and the file name.
		tempSound = activity.getCacheDir() + "/" + activity.getPackageName() + "/temp/notification.wav";
		// Gives that path a 200 ms duration and no preparation delay, so ShadowMediaPlayer can
		// prepare the copied sound instead of failing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tempSound), new ShadowMediaPlayer.MediaInfo(200, 0));
		call("Initialise", s("1234"), s("notification.wav"));
	}

	@After
	public void tearDown() {
		// Disposing a new Extension still ends the shared context; the push test relies on this to
		// reach the notification-bar path.
		new Extension().dispose();
		// isInForeground is static and is set by SetIsAppInForeground, so it is reset here.
		Extension.isInForeground = false;
	}

	private static FREObject s(String value) throws Exception {
		return FREObject.newObject(value);
	}

	private void call(String name, FREObject... args) {
		ctx.getFunctions().get(name).call(ctx, args);
	}

	/** Plays the GCM server: hands an intent to the app's GCMIntentService and lets it finish. */
	private void gcm(String action, String... extras) {
		Intent intent = new Intent(action);
		// Extras are given as alternating keys and values.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		// Once startCommand hands the intent over, every looper is idled, so the work the service
		// posted on any thread finishes before the service is destroyed.
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
		service.destroy();
	}

	private String nextRequest() {
		Intent request = shadowOf(activity).getNextStartedService();
		// Formats the next service the activity started as its action, package and sender extra,
		// or returns null when none was started.
		return request == null ? null : request.getAction() + " " + request.getPackage() + " " + request.getStringExtra("sender");
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	private NotificationManager notificationManager() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private List<Notification> notifications() {
		return shadowOf(notificationManager()).getAllNotifications();
	}

	/** Lets the pending local notification alarm go off, as the system would at its time. */
	private void fireAlarm() {
		// Fires the earliest scheduled alarm, then runs the main looper so its broadcast is
		// handled. The service that handling starts must be LocalNotificationService, which is
		// created and given the intent here because Robolectric only records started services.
		alarms().fireAlarm(alarms().peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LocalNotificationService.class, started).create().startCommand(0, 1);
	}

	@Test
	public void registerAnsweredByGcmSendsTokenThenUnregisterClearsIt() throws Exception {
		call("Register");
		// Register asks the GSF package for a registration, passing the sender given to
		// Initialise.
		assertEquals("com.google.android.c2dm.intent.REGISTER com.google.android.gsf 1234", nextRequest());
		gcm("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "REG-42");
		// The id in GCM's answer must reach AIR as TOKEN_SUCCESS.
		assertEquals(Arrays.asList("TOKEN_SUCCESS REG-42"), events);

		// Already registered: the stored id goes back at once, with no new request.
		events.clear();
		// AsyncTasks run inline, so the stored-id path finishes within the idle below.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		call("Register");
		shadowOf(Looper.getMainLooper()).idle();
		// No started service means no new registration request was sent.
		assertNull(nextRequest());
		assertEquals(Arrays.asList("TOKEN_SUCCESS REG-42"), events);

		events.clear();
		call("Unregister");
		// Unregister carries no sender extra, so it reads as null.
		assertEquals("com.google.android.c2dm.intent.UNREGISTER com.google.android.gsf null", nextRequest());
		gcm("com.google.android.c2dm.intent.REGISTRATION", "unregistered", activity.getPackageName());
		assertEquals(Arrays.asList("UNREGISTERED unregistered"), events);
		// After unregistering, Register must ask GCM again instead of reusing the old id.
		call("Register");
		assertEquals("com.google.android.c2dm.intent.REGISTER com.google.android.gsf 1234", nextRequest());
	}

	@Test
	public void gcmErrorsReachAir() {
		gcm("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
		gcm("com.google.android.c2dm.intent.REGISTRATION", "error", "INVALID_SENDER");
		// SERVICE_NOT_AVAILABLE is reported as a recoverable error and INVALID_SENDER as a plain
		// ERROR.
		assertEquals(Arrays.asList("RECOVERABLE_ERROR SERVICE_NOT_AVAILABLE", "ERROR INVALID_SENDER"), events);
	}

	@Test
	public void pushMessageGoesToAirOrElseToTheNotificationBar() {
		String alert = "{\"title\":\"Sale\",\"message\":\"Half price today\"}";
		gcm("com.google.android.c2dm.intent.RECEIVE", "alert", alert);
		// While a context is live, the raw alert JSON goes to AIR and no notification is posted.
		assertEquals(Arrays.asList("COMING_FROM_NOTIFICATION " + alert), events);
		assertTrue(notifications().isEmpty());

		new Extension().dispose();
		gcm("com.google.android.c2dm.intent.RECEIVE", "alert", alert);
		gcm("com.google.android.c2dm.intent.RECEIVE", "alert", "not json");
		// Once disposed, the valid alert becomes a notification and the non-JSON one adds none, so
		// the count is 1.
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Sale", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Half price today", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The sound Initialise named was played instead of the default one.
		assertNull(n.sound);
		assertTrue(new File(tempSound).exists());

		// A deleted_messages notice schedules a local notification alarm whose text includes the
		// deleted count, here 3.
		gcm("com.google.android.c2dm.intent.RECEIVE", "message_type", "deleted_messages", "total_deleted", "3");
		Intent alarm = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Deleted 3 messages", alarm.getStringExtra("contentText"));
	}

	@Test
	public void localNotificationSetsOneAlarmForEachRecurrence() throws Exception {
		// The expected repeat interval for recurring codes 0 to 5: none, a day, a week, 30 days,
		// 365 days, and none again for 5.
		long[] intervals = {0, DAY, 7 * DAY, 30 * DAY, 365 * DAY, 0};
		for (int recurring = 0; recurring < intervals.length; recurring++) {
			long before = System.currentTimeMillis();
			// Every call asks for a 60000 ms delay, with the recurring code as the last argument.
			call("LocalNotification", s("Title"), s("Text " + recurring), s(""), FREObject.newObject(60000.0), FREObject.newObject(recurring));
			List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
			// Only one alarm may remain scheduled, so each call must replace the previous alarm
			// instead of adding a new one.
			assertEquals(1, scheduled.size());
			ScheduledAlarm alarm = scheduled.get(0);
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			// The trigger time must fall 60 s after the clock readings taken before and after the
			// call.
			assertTrue(alarm.triggerAtTime >= before + 60000 && alarm.triggerAtTime <= System.currentTimeMillis() + 60000);
			assertEquals(intervals[recurring], alarm.interval);
			assertEquals("Text " + recurring, shadowOf(alarm.operation).getSavedIntent().getStringExtra("contentText"));
		}
	}

	@Test
	public void firedAlarmPostsNotificationOpeningTheAppUnlessInForeground() throws Exception {
		// A zero delay with recurring 0 makes a one-off alarm that is due at once.
		call("LocalNotification", s("Title"), s("Text"), s(""), FREObject.newObject(0.0), FREObject.newObject(0));
		fireAlarm();
		assertEquals(1, notifications().size());
		Notification n = notifications().get(0);
		assertEquals("Title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Text", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The small icon is the app's own drawable and a tap opens AppEntry; with no sound named,
		// the default notification sound is used.
		assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
		assertEquals(AppEntry.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);

		// While the app is in the foreground, a fired alarm posts nothing, so the count stays at
		// 1.
		call("SetIsAppInForeground", FREObject.newObject(true));
		call("LocalNotification", s("Title"), s("Again"), s(""), FREObject.newObject(0.0), FREObject.newObject(0));
		fireAlarm();
		assertEquals(1, notifications().size());
	}

	@Test
	public void soundIsCopiedFromAssetsButNotOutsideTheTempFolder() throws Exception {
		// A named sound is copied from the assets to the temp path, and its length must match the
		// asset's; the notification then has no sound URI.
		call("LocalNotification", s("Title"), s("Text"), s("notification.wav"), FREObject.newObject(0.0), FREObject.newObject(0));
		fireAlarm();
		assertEquals(activity.getAssets().open("notification.wav").available(), new File(tempSound).length());
		assertNull(notifications().get(0).sound);

		notificationManager().cancelAll();
		// A name that climbs out with ../ must not be copied into the folder above temp, and the
		// notification falls back to the default sound.
		call("LocalNotification", s("Title"), s("Text"), s("../notification.wav"), FREObject.newObject(0.0), FREObject.newObject(0));
		fireAlarm();
		assertTrue(!new File(new File(tempSound).getParentFile().getParentFile(), "notification.wav").exists());
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notifications().get(0).sound);
	}
}
