/*
 * Runs extension calls from a script against a Robolectric AppEntry. run sets up the activity
 * first, since every context gets it through setHost, then splits each line into words and
 * dispatches it. call keeps one FREContext per extension class in contexts, so later lines share
 * that extension's state. After every call, and in every 50 ms step of a wait, the main looper is
 * idled and queued activities and services are started, so the work they post also runs.
 */
package air.com.ixdato.example;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The AIR host's part, run under Robolectric by the README's command (not by the plain test run):
 * it starts AppEntry, then runs each line of the calls file (-Dcalls, example/host.calls by
 * default): "ExtensionClass function args..." with typed args (s:text s:"more text" b:true i:3
 * d:1.5), "wait SECONDS" or "account NAME". It prints each return value and every status event.
 * As a device would, it fires alarms when their time comes, runs the services that are started and
 * plays sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class AirHost {

	/**
	 * A word is either a prefix, a colon and double-quoted text kept whole with its spaces, or any
	 * run of non-space characters. For example, f s:"a b" i:3 splits into f, s:"a b" and i:3.
	 */
	private static final Pattern WORD = Pattern.compile("(\\w+:\"[^\"]*\"|\\S+)");

	private final Map<String, FREContext> contexts = new HashMap<String, FREContext>();
	private Activity activity;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		// the device plays any sound file as one second of sound
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity = Robolectric.buildActivity(AppEntry.class).setup().get();
		String calls = System.getProperty("calls", "example/host.calls");
		for (String line : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8)) {
			line = line.trim();
			// Blank lines and lines starting with # are skipped.
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			List<String> words = new ArrayList<String>();
			Matcher matcher = WORD.matcher(line);
			while (matcher.find()) {
				words.add(matcher.group(1));
			}
			System.out.println("> " + line);
			if (words.get(0).equals("wait")) {
				waitFor(Double.parseDouble(words.get(1)));
			} else if (words.get(0).equals("account")) {
				// Adds an account of type com.google to Robolectric's AccountManager, for
				// extensions that look one up.
				shadowOf(AccountManager.get(activity)).addAccount(new Account(words.get(1), "com.google"));
			} else {
				call(words);
			}
		}
		// A last short wait lets work queued by the final line run and print before the run ends.
		waitFor(0.1);
	}

	/** Lets background tasks run for that long in real time while the main looper follows. */
	private void waitFor(double seconds) throws Exception {
		// The do-while always makes at least one step, so wait 0 still idles once. Each step
		// sleeps 50 ms of real time and then moves the main looper on by 50 ms. So wait 2 makes
		// about 40 steps, and the looper's clock stays roughly in step with real time.
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				// Alarms fall due by the wall clock, not by the looper's clock. After each firing
				// the main looper is idled, so the receiver's posted work runs.
				if (alarm.getTriggerAtMs() <= System.currentTimeMillis()) {
					System.out.println("alarm fired");
					alarms.fireAlarm(alarm);
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
			startActivities();
			startServices();
		} while (System.currentTimeMillis() < end);
	}

	private void call(List<String> words) throws Exception {
		FREContext context = contexts.get(words.get(0));
		if (context == null) {
			// A class name seen for the first time is loaded and built with its no-argument
			// constructor. It is then initialized and asked for a context with an empty type.
			FREExtension extension = (FREExtension) Class.forName(words.get(0)).getDeclaredConstructor().newInstance();
			extension.initialize();
			context = extension.createContext("");
			final String name = words.get(0).substring(words.get(0).lastIndexOf('.') + 1);
			context.setHost(activity, new FREContext.StatusEventListener() {
				@Override
				public void onStatusEvent(FREContext source, String code, String level) {
					System.out.println("[" + name + " event] " + code + " : " + level);
				}
			});
			contexts.put(words.get(0), context);
		}
		FREFunction function = context.getFunctions().get(words.get(1));
		// An unknown function name is printed and the line is skipped.
		if (function == null) {
			System.out.println("no function " + words.get(1));
			return;
		}
		FREObject[] args = new FREObject[words.size() - 2];
		for (int i = 0; i < args.length; i++) {
			args[i] = argument(words.get(i + 2));
		}
		FREObject result = function.call(context, args);
		System.out.println("< " + words.get(1) + " returned " + result);
		shadowOf(Looper.getMainLooper()).idle();
		startActivities();
		startServices();
	}

	private void startServices() throws Exception {
		Intent intent;
		// Drains every queued service start. An intent without a component names no class to
		// build, so it is only printed. Each service is created and sent one start command with
		// flags 0 and start id 1.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent() == null) {
				System.out.println("service intent with no component: " + intent);
				continue;
			}
			System.out.println("service started: " + intent.getComponent().getClassName());
			Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1);
		}
	}

	private static FREObject argument(String word) throws Exception {
		// The first character picks the type, and the letter and colon are dropped. b:yes is
		// false, since only true, in any case, parses as true. Any other letter gives a string,
		// and s:"a b" loses its quotes to give a b.
		String value = word.substring(2);
		switch (word.charAt(0)) {
		case 'b':
			return FREObject.newObject(Boolean.parseBoolean(value));
		case 'i':
			return FREObject.newObject(Integer.parseInt(value));
		case 'd':
			return FREObject.newObject(Double.parseDouble(value));
		default:
			return FREObject.newObject(value.startsWith("\"") ? value.substring(1, value.length() - 1) : value);
		}
	}

	/**
	 * Starts the activities that the extensions asked for, as Android would. The Facebook SDK's
	 * own login screen is where its sign-in service takes over, so it is named and not started.
	 */
	private void startActivities() {
		Intent intent;
		// Only activities started from the host activity are seen. Implicit intents are printed
		// but not built, and a missing class is printed instead of failing the run.
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			String target = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
			System.out.println("activity started: " + target);
			if (intent.getComponent() != null && !target.startsWith("com.facebook.")) {
				try {
					Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
				} catch (ClassNotFoundException e) {
					System.out.println("no such activity: " + target);
				}
			}
		}
	}
}
