/*
 * Tests the socket transport end to end against GameServer. A TelriVia client connects over
 * loopback, each callback is pushed into the received queue, and next() takes them in order, so
 * each assertion is about the very next event. The tests cover account replies, the decoding of js
 * lines, and connecting to a port that is closed or shut down. tearDown ends the client and stops
 * the server, which is why every test starts the server, even one that needs no socket.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static standin.OnlineTestHelper.startOnFreePort;

import com.galvotix.socket.StringEncoder;
import com.galvotix.socket.TelriViaHandler;
import com.telrivia.TelriVia;
import com.zallevia.mpclient.ChanJoinPkg;

import flexjson.JSONException;

import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

/** The transport (TelriVia over the project's TelriViaHandler) against the stand-in game server, over a real socket. */
public class GameServerTest {
	private final GameServer server = new GameServer();
	/**
	 * Filled on the client's socket thread and drained on the test thread; the blocking queue
	 * hands events across.
	 */
	private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<String>();
	private TelriVia client;

	private TelriVia connect(int port) throws Exception {
		client = new TelriVia(new URI("http://127.0.0.1:" + port)) {
			public void onConnected() {
				received.add("connected");
			}
			public void onMessage(Object message) {
				// Messages arrive as field arrays. Joining them with '|' makes them comparable as
				// one string, and pings are dropped so that keep-alives cannot shift the order.
				String line = String.join("|", (String[]) message);
				if (!line.equals("ping")) received.add(line);
			}
			public void onDisconnected() {
				received.add("disconnected");
			}
		};
		return client;
	}

	/** Next message (fields joined by '|'), skipping pings. */
	private String next() throws InterruptedException {
		// The poll gives null after 20 s with nothing received; "timeout" then fails the next
		// assertEquals with a readable value.
		String s = received.poll(20, TimeUnit.SECONDS);
		return s == null ? "timeout" : s;
	}

	private void send(String... fields) {
		client.send(fields);
	}

	@After
	public void tearDown() throws Exception {
		if (client != null) client.end2();
		server.stop();
	}

	@Test
	public void accountsGuestRecoverIdle() throws Exception {
		connect(startOnFreePort(server));
		assertEquals("connected", next());
		send("svc", "4");
		assertEquals("vc|0", next());
		// a ':' in a field and a null field travel through the handler's escape both ways
		send("register", "ann:lee", "h1", "ann@example.org", null);
		assertEquals("register|res|0", next());
		// A name that differs only in case gets res 1.
		send("register", "ANN:LEE", "h2", "");
		assertEquals("register|res|1", next());
		// An email that differs only in case gets res 2.
		send("register", "bo", "h3", "Ann@Example.org");
		assertEquals("register|res|2", next());
		// A login whose second field does not match gives res 1, and an empty one gives res 3.
		send("login", "h1", "h2");
		assertEquals("login|res|1", next());
		send("login", "h1", "");
		assertEquals("login|res|3", next());
		send("recover", "nobody@example.org");
		assertEquals("recov|res|1", next());
		send("recover", "ann@example.org");
		assertEquals("recov|res|0", next());
		send("login", "h1", "h1");
		// The id is read from the server, since the test cannot know it before the reply.
		long id = server.find(a -> a.name.equals("ann:lee")).id;
		// A successful login sends the guid and the name ahead of the result line.
		assertEquals("p|guid|" + id, next());
		assertEquals("p|n|" + id + "|ann:lee", next());
		assertEquals("login|res|0", next());

		// a guest gets an account named "Unnamed"; registering with its auth key makes it that account
		send("glogin", "key1");
		// The guest's id is taken from the third field of the guid line.
		String guid = next().split("\\|")[2];
		assertEquals("p|n|" + guid + "|Unnamed", next());
		assertEquals("login|res|0", next());
		send("register", "cy", "h4", "", "key1");
		assertEquals("register|res|0", next());
		send("login", "h4", "h4");
		assertEquals("p|guid|" + guid, next());
		assertEquals("p|n|" + guid + "|cy", next());
		assertEquals("login|res|0", next());
		// idle makes the server close the connection, which the client reports as disconnected.
		send("idle");
		assertEquals("disconnected", next());
	}

	@Test
	public void jsLinesMakeMessageClassesOnly() throws Exception {
		startOnFreePort(server); // as tearDown stops it
		ChanJoinPkg pkg = (ChanJoinPkg) TelriViaHandler.decode("js{\"class\":\"com.zallevia.mpclient.ChanJoinPkg\",\"chanId\":5}");
		assertEquals(5, pkg.chanId);
		try {
			TelriViaHandler.decode("js{\"class\":\"com.zallevia.mpclient.ProfileInfoPkg\"}");
			fail("a line naming a class that is no message was decoded");
		} catch (ClassNotFoundException expected) {
		}
		try {
			// Decoding through the StringEncoder path rejects the same class as well, but with a
			// JSONException.
			StringEncoder.decode("js_{\"class\":\"com.zallevia.mpclient.ProfileInfoPkg\"}");
			fail("an extra naming a class that is no message was decoded");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void connectionLostAndRetried() throws Exception {
		int port = startOnFreePort(server);
		// With the server stopped the port is closed, so the connect fails and disconnected
		// arrives with no connected before it.
		server.stop();
		connect(port);
		assertEquals("disconnected", next());

		// A restart on the same port lets a new client connect; stopping the server then drops
		// that live connection.
		server.start(port);
		connect(port);
		assertEquals("connected", next());
		server.stop();
		assertEquals("disconnected", next());
	}
}
