/*
 * Runs the analytics library under Robolectric against a local HTTP server whose AnalyticsHandler
 * serves the remote config at /api.ashx and records each upload body, keyed by an integer type (2
 * for sessions, 4 for events here). setUp writes the server address into a host file in external
 * storage. start re-initialises the library with a given config and waits until the config has
 * been fetched. Tests record through the public NdAnalytics calls and check the local store. They
 * then advance the main looper by one engine cycle and wait for the uploads and an empty store.
 * The last test round-trips packets for compress modes 0 to 3.
 */
package belvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.android.player.server.AnalyticsHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	// one stand-in per sandbox: the upload address is read once, when the library's classes load
	private static HttpServer server;
	private static AnalyticsHandler handler;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// The server starts only once. Port 0 lets the OS choose a port, so the host file below is
		// rewritten in every test with the actual port.
		if (server == null) {
			handler = new AnalyticsHandler();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/api.ashx", handler);
			server.start();
		}
		try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "91playerhost"))) {
			w.write("http://127.0.0.1:" + server.getAddress().getPort() + "/\n");
		}
		// Drops uploads left by earlier tests, so the containsKey checks only see this test's
		// packets.
		handler.received.clear();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		NdAnalytics.release();
	}

	/** Starts the library as the app does, with the stand-in serving the given remote config. */
	private void start(String config) throws Exception {
		NdAnalytics.release(); // a fresh start, also when the app's own start-up has run
		handler.config = config;
		NdAnalyticsSettings settings = new NdAnalyticsSettings();
		settings.setAppId(28);
		settings.setAppKey("com.nd.android.player");
		NdAnalytics.initialize(app, settings);
		// Blocks until the library holds a config, so the event rules below follow the config
		// passed in here.
		waitFor(() -> AnalyticsManager.getInstance().getCustomConfig() != null);
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		// Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round so
		// that posted callbacks run. The final assert fails the test on timeout.
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	private static void nextCycle() {
		// Advances the paused main-looper clock by one engine cycle, which runs every task due by
		// then.
		ShadowLooper.idleMainLooper(AnalyticsEngine.CYCLE_MILLIS, TimeUnit.MILLISECONDS);
	}

	@Test
	public void sessionAndEventFromScreensAreUploadedThenRemovedFromTheStore() throws Exception {
		// Uses the default config of a freshly built handler.
		start(new AnalyticsHandler().config);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		NdAnalytics.onStartSession(screen);
		NdAnalytics.onEvent(screen, "402", "ad1");
		NdAnalytics.onEvent(screen, "402", "ad1");
		NdAnalytics.onStopSession(screen);
		// Once the session has stopped, the store holds exactly one session, before any upload.
		assertEquals(1, EventStore.readSessions(app).size());

		nextCycle();
		waitFor(() -> handler.received.containsKey(2) && handler.received.containsKey(4)
				&& EventStore.readSessions(app).isEmpty() && EventStore.readEvents(app).isEmpty());
		JSONObject session = new JSONObject(handler.received.get(2).get(0)).getJSONArray("Records").getJSONObject(0);
		assertTrue(session.getLong("BeginTime") > 0 && session.getLong("BeginTime") <= session.getLong("EndTime"));
		JSONObject event = new JSONObject(handler.received.get(4).get(0)).getJSONArray("Records").getJSONObject(0);
		assertEquals("402", event.getString("FunctionId"));
		assertEquals("ad1", event.getString("Label"));
		// The two identical calls are merged into one record whose OptionTimes is 2.
		assertEquals(2, event.getInt("OptionTimes"));
	}

	@Test
	public void remoteConfigChoosesEventsCountingAndSendLimit() throws Exception {
		start("{\"PostFunction\":1,\"SendConfig\":1,\"SendValue\":4,"
				+ "\"Records\":[{\"FunctionId\":\"402\"},{\"FunctionId\":\"405\",\"StatType\":0}]}");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		NdAnalytics.onStartSession(screen);
		for (String[] e : new String[][] {{"402", "ad1"}, {"402", "ad1"}, {"405", "item0"}, {"405", "item0"}, {"999", "x"}}) {
			NdAnalytics.onEvent(screen, e[0], e[1]);
		}
		List<EventRecord> rows = EventStore.readEvents(app);
		assertEquals(3, rows.size()); // 402 counted in one row, 405 a row per call, 999 not configured
		assertEquals(2, rows.get(0).getCount());

		nextCycle(); // TOTAL 4: three rows are not enough
		// Leaves wall time for a background upload, so the null check below would catch one that
		// should not have happened.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(handler.received.get(4));
		// This call stores a fourth row, which reaches SendValue 4, so the next cycle uploads.
		NdAnalytics.onEvent(screen, "405", "item1");
		nextCycle();
		waitFor(() -> handler.received.containsKey(4) && EventStore.readEvents(app).isEmpty());
		NdAnalytics.onStopSession(screen);
		assertTrue(EventStore.readSessions(app).isEmpty()); // PostUseLong is off

		StatConfig interval = new StatConfig(); // INTERVAL: minutes since the last send
		interval.setStrategy(StatConfig.UploadStrategy.INTERVAL);
		interval.setSendValue(2);
		// SendValue 2 means 2 minutes: a send 60 s ago (1 minute) is not due, one 120 s ago (2
		// minutes) is.
		interval.setLastTime(System.currentTimeMillis() - 60000L);
		assertFalse(AnalyticsEngine.isSendDue(interval));
		interval.setLastTime(System.currentTimeMillis() - 120000L);
		assertTrue(AnalyticsEngine.isSendDue(interval));
	}

	@Test
	public void aRecordWithoutFunctionIdDoesNotDropTheRecordsAfterIt() throws Exception {
		// The first record has no FunctionId. The event checks below show that 402, listed after
		// it, is still configured.
		start("{\"PostFunction\":1,\"SendConfig\":1,\"SendValue\":1,"
				+ "\"Records\":[{\"StatType\":1},{\"FunctionId\":\"402\",\"StatType\":1}]}");
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		NdAnalytics.onStartSession(screen);
		NdAnalytics.onEvent(screen, "402", "ad1");
		NdAnalytics.onEvent(screen, "402", "ad1");
		List<EventRecord> rows = EventStore.readEvents(app);
		assertEquals(1, rows.size()); // 402 is configured: counted in one row
		assertEquals(2, rows.get(0).getCount());

		nextCycle();
		waitFor(() -> handler.received.containsKey(4) && EventStore.readEvents(app).isEmpty());
		JSONObject event = new JSONObject(handler.received.get(4).get(0)).getJSONArray("Records").getJSONObject(0);
		assertEquals("402", event.getString("FunctionId"));
		NdAnalytics.onStopSession(screen);
	}

	@Test
	public void packetsRoundTripRawGzipAnd3des() throws Exception {
		String json = "{\"Label\":\"广告\"}";
		// Mode 0 leaves the payload readable after the 16-byte header, and every other mode
		// changes those bytes. Byte 1 of the packet carries the mode.
		for (int mode = 0; mode <= 3; mode++) {
			PacketBuilder builder = new PacketBuilder(app);
			builder.setKeyIndex(3);
			builder.setCompressMode(mode);
			builder.setPayload(json);
			byte[] packet = builder.buildPacket();
			assertEquals(mode, packet[1]);
			assertEquals(mode != 0, !new String(packet, 16, packet.length - 16, "UTF-8").equals(json));
			assertEquals(json, AnalyticsHandler.unpack(packet));

			// The reverse direction: a reply that AnalyticsHandler packs with result code 7
			// decodes to the same code and text.
			PayloadDecoder decoder = new PayloadDecoder(AnalyticsHandler.pack(mode, 7, "回复"));
			assertTrue(decoder.decode());
			assertEquals(7, decoder.getResultCode());
			assertEquals("回复", decoder.getText());
		}
	}
}
