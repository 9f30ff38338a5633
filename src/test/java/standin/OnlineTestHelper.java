package standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zallevia.mpclient.cache.LoginListener;
import com.zallevia.mpclient.cache.MessageListener;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** For the online tests: the stand-in on a free loopback port, client cores logged in, waiting on the main looper. */
public final class OnlineTestHelper {
	private OnlineTestHelper() {
	}

	/** Starts the stand-in on a free loopback port; returns the port. */
	public static int startOnFreePort(GameServer standin) throws IOException {
		// Port 0 lets the system pick a free port. The socket is closed so that GameServer can
		// bind that port.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		standin.start(port);
		return port;
	}

	/** Registers the account on the version answer and logs in with it (as Login does), then waits for the guid. */
	public static <S extends MultiplayerServer> S logInOnVersionAnswer(final S server, final String name, Consumer<BooleanSupplier> waitFor) {
		server.addMessageListener(new MessageListener() {
			@Override
			public void onMessage(Object m) {
				// Only the version answer, "vc" as the first field, triggers register and login.
				if (m instanceof String[] && ((String[]) m)[0].equals("vc")) {
					server.sendArray("register", name, "h" + name, "");
					server.sendArray("login", "h" + name, "h" + name);
				}
			}
		});
		server.start();
		waitFor.accept(() -> server.getLocalGuid() > 0);
		return server;
	}

	/** Connects c, registers the name (if new) and logs in. */
	public static <S extends MultiplayerServer> S logInOnConnect(final S c, String name, Consumer<BooleanSupplier> waitFor) {
		// The flag is a one-element array so the anonymous listener can set it.
		final boolean[] connected = new boolean[1];
		c.addConnectionListener(new LoginListener() {
			public void onConnected() {
				connected[0] = true;
			}
		});
		c.start();
		// register and login are sent only once the connection is up.
		waitFor.accept(() -> connected[0]);
		c.sendArray("register", name, "h" + name, "");
		c.sendArray("login", "h" + name, "h" + name);
		// A guid above 0 is taken as a finished login.
		waitFor.accept(() -> c.getLocalGuid() > 0);
		return c;
	}

	/** Idles the main looper (its clock standing) and sleeps 20 ms until the condition holds; fails after timeoutMillis. */
	public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
		// idle() runs only the tasks due now. The clock stands, so delayed posts stay queued.
		waitFor(condition, timeoutMillis, () -> shadowOf(Looper.getMainLooper()).idle());
	}

	/** As waitFor, at most 30 s, then idles the main looper once more. */
	public static void waitFor(BooleanSupplier done) {
		waitFor(done, 30000);
		// One more idle runs what the last round posted, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** As waitFor, but each round moves the main looper's clock 20 ms on, so delayed posts run too. */
	public static void waitForMovingClock(BooleanSupplier condition, long timeoutMillis) {
		waitFor(condition, timeoutMillis, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)));
	}

	private static void waitFor(BooleanSupplier condition, long timeoutMillis, Runnable idle) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the timeout, so a condition already true passes even
			// with a timeout of 0.
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle.run();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Measures and lays out the view at 480x800. */
	public static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}
}
