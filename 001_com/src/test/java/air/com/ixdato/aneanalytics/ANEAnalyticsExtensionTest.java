/*
 * Robolectric tests for the analytics extension, driven the way AIR would drive it. Each test
 * creates a context, gives it a live activity and a listener that records the status events it
 * dispatches, and then calls its functions by name. Page views are checked through the log lines
 * tagged GAv4, which the tests treat as the hits that were sent.
 */
package air.com.ixdato.aneanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ANEAnalyticsExtensionTest {

	private FREContext ctx;
	private final List<String> messages = new ArrayList<String>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ctx = new ANEAnalyticsExtension().createContext("");
		// Every status event is stored as "code level", and the error test searches for that form.
		ctx.setHost(activity, (c, code, level) -> messages.add(code + " " + level));
	}

	/**
	 * Every argument is passed as a string, so this helper can only build string arguments; with
	 * none, the function receives an empty array.
	 */
	private void call(String name, Object... args) throws Exception {
		FREObject[] objs = new FREObject[args.length];
		for (int i = 0; i < args.length; i++)
			objs[i] = FREObject.newObject((String) args[i]);
		ctx.getFunctions().get(name).call(ctx, objs);
	}

	private List<String> hits() {
		List<String> hits = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4"))
			hits.add(item.msg);
		return hits;
	}

	@Test
	public void pageViewsReachGoogleAnalyticsWithTheirCategoryUntilStopped() throws Exception {
		call("startTracking", "UA-1");
		call("trackPageView", "mainmenu");
		call("trackPageView", "adreceived/admob");
		List<String> hits = hits();
		assertEquals(2, hits.size());
		// Each assert message is the hit itself, so a failure shows the whole log line. The
		// asserts expect adreceived paths to be tagged AD_Event and other paths IHF_Event.
		assertTrue(hits.get(0), hits.get(0).startsWith("hit UA-1 ") && hits.get(0).contains("action=/mainmenu") && hits.get(0).contains("category=IHF_Event"));
		assertTrue(hits.get(1), hits.get(1).contains("action=/adreceived/admob") && hits.get(1).contains("category=AD_Event"));

		// After stopTracking the count must stay at 2, so the later page view must send no hit.
		call("stopTracking");
		call("trackPageView", "mainmenu");
		assertEquals(2, hits().size());
	}

	@Test
	public void missingArgumentIsReportedToAirAndTracksNothing() throws Exception {
		call("startTracking", "UA-2");
		// trackPageView is called with no argument; the failure must come back as a MESSAGE event,
		// not as an exception to the test.
		call("trackPageView");
		assertTrue(messages.toString(), messages.contains("MESSAGE Error in TrackPageView"));
		assertEquals(0, hits().size());
	}
}
