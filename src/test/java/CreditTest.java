import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 2 (paid) and 3: a 'Y' grants AGES-CREDIT starts in record store "p". */
public class CreditTest extends Emulator {

	@Test
	public void paidStartGrantsCreditsLoadsAndALaterStartSpendsOneWithoutAsking() throws Exception {
		start('Y', "AGES-CREDIT: 3");
		// Loading screen: "CREDIT n" shows the credits left after this start.
		awaitScene(2, 1);
		assertEquals(2, getInt("creditValue"));
		byte[] p = record("p");
		assertEquals(2, readInt(p, 0));
		long deadline = ((long) readInt(p, 4) << 32) | (readInt(p, 8) & 0xFFFFFFFFL);
		assertTrue(deadline > System.currentTimeMillis() + 2592000000L - 60000);

		awaitScene(3, 0);
		// Loading read or created "status", loaded the sprites and opened both MIDI players.
		assertNotNull(record("status"));
		assertNotNull(((Object[]) get("sprites"))[140]);
		assertNotNull(((Object[]) get("sprites"))[139]);
		Object[] players = (Object[]) soundField("players");
		assertNotNull(players[0]);
		assertNotNull(players[1]);
		assertEquals(1, SubscriptionServer.requests);

		Process later = startAgain();
		later.destroy();
		assertEquals("a start with credit left asks nobody", 1, SubscriptionServer.requests);
	}
}
