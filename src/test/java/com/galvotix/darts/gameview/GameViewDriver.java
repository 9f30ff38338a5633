package com.galvotix.darts.gameview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galvotix.darts.R;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.zallevia.opengl.GLRendererSurfaceView;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives a game screen as its GL surface would: a GL10 that draws nothing, the renderer's surface
 * callbacks, and touches on the surface view (HUD, aim, camera).
 */
class GameViewDriver {
	static final int W = 480, H = 800;
	final GameActivity activity;
	final DartGame game;
	final GLRendererSurfaceView surface;
	final GLRenderer renderer;
	/**
	 * A proxy that returns null for a primitive return type throws NullPointerException, so int,
	 * boolean and float calls get 0, false and 0f.
	 */
	final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (p, m, a) -> {
		Class<?> r = m.getReturnType();
		if (r == int.class) return 0;
		if (r == boolean.class) return false;
		if (r == float.class) return 0f;
		return null;
	});

	GameViewDriver(GameActivity activity) {
		this.activity = activity;
		this.game = activity.game;
		surface = (GLRendererSurfaceView) activity.findViewById(R.id.surface);
		renderer = (GLRenderer) surface.getRenderer();
		// let the GL thread run the reload that onResume queued before the scene is loaded here
		java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
		// Events queued on the GL thread run in order, so once this one counts down, the reload
		// queued earlier by onResume has run.
		surface.queueEvent(queued::countDown);
		try {
			queued.await(2, java.util.concurrent.TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		// No real surface exists, so the renderer's surface callbacks are called by hand.
		renderer.onSurfaceCreated(gl, null);
		renderer.onSurfaceChanged(gl, W, H);
		// five black frames, the setup frame, then the frame that loads the scene
		frames(8);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			renderer.onDrawFrame(gl);
	}

	GLHud hud() {
		return (GLHud) renderer.getOverlay();
	}

	/** A touch at HUD coordinates (origin bottom left). */
	void hudTouch(int action, float hx, float hy) {
		// Scales HUD units to the W x H view and flips y: hy = 0, the HUD's bottom, becomes py =
		// 800.
		touch(action, hx / hud().getWidth() * W, H - hy / hud().getHeight() * H);
	}

	void touch(int action, float px, float py) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, px, py, 0);
		surface.onTouchEvent(e);
		e.recycle();
	}

	void tapHud(float hx, float hy) {
		hudTouch(MotionEvent.ACTION_DOWN, hx, hy);
		hudTouch(MotionEvent.ACTION_UP, hx, hy);
		idle();
	}

	/** Holds the shoot button until the power bar reaches the level, then lets go. */
	void shoot(float power) {
		// The shoot button sits 0.12 from the right edge, mirroring the button at 0.12 on the
		// left.
		float x = hud().getWidth() - 0.12f, y = hud().getButtonY();
		hudTouch(MotionEvent.ACTION_DOWN, x, y);
		long end = System.currentTimeMillis() + 3000;
		// The power bar rises on another thread; after 3 seconds the button is let go whatever the
		// power.
		while (game.getHitPower() < power && System.currentTimeMillis() < end)
			Thread.yield();
		hudTouch(MotionEvent.ACTION_UP, x, y);
	}

	boolean localTurn() {
		// The current player plays on this device, is aiming, and has no dart in flight.
		return game.canPlay(game.getCurrPlayer()) && game.getStatus() == GameStatus.AIM && game.getCurrentThrow() == null;
	}

	/** Waits for a local turn, throws, and waits until the dart has landed and scored. */
	void throwDart(float power) {
		waitFor(this::localTurn, 30000);
		Player player = game.getCurrPlayer();
		// Counted before the shot, so the wait below only ends for this dart.
		int before = player.dartsThrown;
		shoot(power);
		waitFor(() -> player.dartsThrown > before && game.getCurrentThrow() == null, 10000);
		game.getStatus(); // synchronized: returns once the hit is recorded
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each pass advances the main looper by 50 ms of simulated time and sleeps 20 ms of real time
	 * so the game threads can progress; the timeout is measured in real time.
	 */
	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Runs whatever the last pass posted.
		idle();
	}
}
