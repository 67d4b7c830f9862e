import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Jobs 1 and 2: the start reads MIDxlet-Network and asks the subscription stand-in, which answers 'N'. */
public class SubscriptionTest extends Emulator {

	@Test
	public void unpaidStartStopsAtTheSubscriptionScreenThenConnectionErrorThenExit() throws Exception {
		start('N', "");
		// Scene 0 read MIDxlet-Network: Y and went to the subscription check, which stops at screen 3.
		await("the subscription answer", new Condition() {
			public boolean holds() throws Exception {
				return getInt("unusedCount") == 3;
			}
		});
		assertEquals(1, getInt("scene"));
		assertEquals(1, SubscriptionServer.requests);
		frames(10);
		assertEquals("no start without a subscription", 1, getInt("scene"));

		// Left soft key asks again.
		press(LEFT_SOFT);
		await("a second request", new Condition() {
			public boolean holds() throws Exception {
				return SubscriptionServer.requests == 2 && getInt("unusedCount") == 3;
			}
		});

		// With the stand-in stopped, the same key gives "Connection Error." (screen 4, Retry/Exit).
		server.stop(0);
		press(LEFT_SOFT);
		await("the connection error", new Condition() {
			public boolean holds() throws Exception {
				return getInt("unusedCount") == 4;
			}
		});
		assertEquals(1, getInt("scene"));

		// Right soft key ends the MIDlet.
		press(RIGHT_SOFT);
		await("the MIDlet to end", new Condition() {
			public boolean holds() throws Exception {
				return !getBoolean("running");
			}
		});
		assertFalse(getBoolean("running"));
	}
}
