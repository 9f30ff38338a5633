/*
 * Renders the 3D dart scene of background wood plane, dartboard mesh, hint overlay, aim marker and
 * darts, and installs GLHud as its 2D overlay. A CameraAnimator moves the view: while a throw is
 * in flight the camera follows the dart, otherwise a touch drag sets velocities that shift the
 * camera and decay each frame after release. A score change queues keyframes that pan in to the
 * landed dart and back out. onLoad builds all GL resources and registers listeners, onUnload
 * undoes this, and the near plane is recomputed on every frame.
 */
package com.galvotix.darts.gameview;

import android.app.Activity;
import android.opengl.GLU;
import android.view.MotionEvent;

import com.zallevia.general.MathUtils;
import com.zallevia.opengl.BaseRenderer;
import com.zallevia.opengl.CameraAnimator;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.ObjModel;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl.TouchListener;
import com.zallevia.opengl.VboMesh;
import com.zallevia.opengl2d.GLImage;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.util.AppLogger;
import com.galvotix.darts.net.DartsServer;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.Throw;
import com.galvotix.darts.gameview.gl.HintOverlay;
import com.zallevia.mpclient.cache.MultiplayerServer;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class GLRenderer extends BaseRenderer implements TouchListener, GameListener {
	
	private final DartContext context;
	private final Activity activity;
	private final DartGame game;
	private CameraAnimator camera;
	/**
	 * Starting clip planes; onDrawScene recomputes nearPlane on every frame.
	 */
	private float nearPlane = 0.1f;
	private float farPlane = 8.8f;
	
	// model
	private DartRenderer dartRenderer;
	private VboMesh dartboardModel;
	private GLImage backgroundImage;
	private AimRenderer aimRenderer;
	private HintOverlay hintOverlay;
	
	// dart flick physics
	private float touchStartX, touchStartY;
	private float velocityX, velocityY;
	/**
	 * Chosen in onGameStop and used both while following a dart and in the pan-in keyframe.
	 */
	private float swayX; // wobble camera right or left
	private final Random random = new Random();
	/**
	 * -1 means no drag, 0 means a drag is in progress, and a larger value is the time of
	 * ACTION_UP, after which the velocities decay.
	 */
	private long flickTime = -1;
	
	public GLRenderer(Activity activity, DartContext context, GLRendererSurfaceView surfaceView) {
		super(surfaceView);
		this.context = context;
		this.activity = activity;
		game = context.getGame();
		camera = new CameraAnimator(0, 0, getCameraDistance(), 0, 0, 0);
		setReloadOnResize(false);
	}

	/*
	 * drawing
	 */
	
	@Override
	public void onDrawScene(GL10 gl) {
		camera.update();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// use correct camera
		Throw dart = game.getCurrentThrow();
		float[] dartPosition = null;
		if (dart != null) {
			// While a dart is in flight, the camera sits behind it, shifted sideways by swayX and
			// 0.5 (landscape) or 0.8 (portrait) out in z, looking at the dart.
			dartPosition = dart.toArray();
			// follow dart during throw, from slightly above board
			camera.setPosition(dartPosition[0] + swayX, dartPosition[1], dartPosition[2]
							   + (landscape? 0.5f : 0.8f), dartPosition[0], dartPosition[1],
							   dartPosition[2]);
		} else {
			if (flickTime > 0) {
				// slow down inertia
				if (Math.abs(velocityX) < 0.01f && Math.abs(velocityY) < 0.01f) {
					// cancel inertia
					velocityX = 0;
					velocityY = 0;
					flickTime = -1;
				} else {
					velocityX *= 0.9f;
					velocityY *= 0.9f;
				}
			}

			// Applies while dragging (0) and during decay; the camera is shifted by the velocity
			// but keeps looking at the origin.
			if (flickTime >= 0)
				camera.setPosition(velocityX, velocityY, getCameraDistance(), 0, 0, 0);
		}
		
		// if camera is very near dartboard, bring near plane close
		// otherwise decline frustum near plane further away
		if (dart != null) {
			// some 'squirm' room for dart
			nearPlane = 0.29000002f;
		} else {
			// Keeps the near plane 0.23 in front of the eye; in portrait the eye is at z 1.0,
			// giving 0.77. It is clamped to 0.01 because a perspective projection needs a positive
			// near plane.
			nearPlane = camera.getEyeZ() - 0.21f - 0.02f;
			if (nearPlane <= 0)
				nearPlane = 0.01f;
		}
		
		// The projection is rebuilt on every frame because the near plane changes.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, 45.0f, (float)viewWidth / viewHeight, nearPlane, farPlane);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		camera.applyLookAt(gl);
		if (getCameraYOffset() != 0)
			gl.glTranslatef(0, getCameraYOffset(), 0);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		
		// draw scene
		backgroundImage.draw(gl);
		dartboardModel.draw(gl);
		hintOverlay.drawHint(gl);
		aimRenderer.draw(gl);
		dartRenderer.drawDarts(gl, dart, dartPosition);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}
	
	@Override
	public void setupProjection(GL10 gl) {
		GLU.gluPerspective(gl, 45.0f, (float)viewWidth / viewHeight, nearPlane, farPlane);
		camera.setPosition(0, 0, getCameraDistance(), 0, 0, 0);
	}
	
	/*
	 * GL routines
	 */
	
	@Override
	public void initGl(GL10 gl) {
		// Opaque mid-grey background.
		gl.glClearColor(0.23529412f, 0.23529412f, 0.23529412f, 1.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_COLOR_MATERIAL);
		
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_FOG);
		gl.glDisable(GL10.GL_DITHER);
		gl.glDisable(GL10.GL_STENCIL_TEST);

		gl.glClearDepthf(1.0f);
		// depth
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		// culling
		gl.glEnable(GL10.GL_CULL_FACE);

		// lighting setup
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glEnable(light0);
		// light0 has w = 1 and is a positional light; light1 below has w = 0 and is a directional
		// light.
		gl.glLightfv(light0, GL10.GL_POSITION, light0Position, 0);
		gl.glLightfv(light0, GL10.GL_AMBIENT, light0Ambient, 0);
		gl.glLightfv(light0, GL10.GL_DIFFUSE, light0Diffuse, 0);
		gl.glLightfv(light0, GL10.GL_SPECULAR, light0Specular, 0);
		gl.glLightfv(light1, GL10.GL_POSITION, light1Position, 0);
		gl.glLightfv(light1, GL10.GL_AMBIENT, light1Ambient, 0);
		gl.glLightfv(light1, GL10.GL_DIFFUSE, light1Diffuse, 0);
		gl.glLightfv(light1, GL10.GL_SPECULAR, light1Specular, 0);

		gl.glShadeModel(GL10.GL_SMOOTH);

		// blending
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnable(GL10.GL_BLEND);

		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_FOG_HINT, GL10.GL_FASTEST);

		// set client state
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// set matrixes
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		// default color
		gl.glColor4f(1, 1, 1, 1);
	}

	@Override
	public void onSetupFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Clears once, then turns further setup frames off.
		setSetupEnabled(false);
	}
	
	/*
	 * loading
	 */
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		// hintOverlay is only created at the end of onLoad, so a resize can arrive before it
		// exists.
		if (hintOverlay != null) {
			hintOverlay.layoutHint();
		}
	}
	
	@Override
	public void onLoad(GL10 gl) {
		// board
		dartboardModel = new ObjModel(context, "dartboard.obj").createMesh(gl);
		// Board texture is chosen by view width.
		dartboardModel.setTextureId(TextureLoader.loadTexture(gl, context,
				DartboardResources.getDartboardResId(viewWidth)));
		dartRenderer = new DartRenderer(game, gl, context);
		aimRenderer = new AimRenderer(game, this, gl, context);
		
		if (game.type.isOnline())
			aimRenderer.setServer(((DartsServer)context.getServer()));
		
		// The HUD is built while a GL context is current, since its constructor creates textures.
		GLHud hud = new GLHud(activity, surfaceView, game, gl, this);
		float planeHeight = 6.5f;
		float margin = 3.5f;
		backgroundImage = new GLImage(gl, TextureLoader.loadBitmap(context,
				DartboardResources.getWoodPatternResId(viewWidth)), 0.4f, 0.4f,
				planeHeight, margin, true);
		
		setOverlay(hud);
		
		surfaceView.addListener(aimRenderer);
		surfaceView.addListener(this);
		game.addListener(this);
		
		// Only the first load locks input, starts the countdown and sends the "g","lf" message; a
		// reload with input already locked skips all three.
		if (!game.isInputLocked()) {
			game.lockInput();
			game.startCountdown();

			MultiplayerServer server = context.getServer();
			if (server != null)
				server.sendArray(new String[] {
					"g", "lf"
				});
		}
		hintOverlay = new HintOverlay(gl, this, activity, game);
	}

	@Override
	protected void onUnload(GL10 gl) {
		// Removes the listeners added in onLoad and frees each GL resource it created.
		surfaceView.removeListener(aimRenderer);
		surfaceView.removeListener(this);
		game.removeListener(this);
		dartboardModel.release(gl);
		hintOverlay.release(gl);
		if (aimRenderer != null)
			aimRenderer.release(gl);
		backgroundImage.release(gl);
		dartRenderer.release(gl);
	}

	/*
	 * interaction
	 */
	
	@Override
	public boolean handleTouch(MotionEvent event) {
		// Touch y is flipped so it grows upward, matching GL coordinates.
		float touchX = event.getX(), touchY = getViewHeight() - event.getY();
		boolean triggered = false;
		if (event.getAction() == MotionEvent.ACTION_UP)
			flickTime = System.currentTimeMillis();
		
		// A drag starts only when no camera animation is running and no dart is in flight.
		if (event.getAction() == MotionEvent.ACTION_DOWN && camera.isFinished()
				&& game.getCurrentThrow() == null) {
			touchStartX = touchX;
			touchStartY = touchY;
			flickTime = 0;
			triggered = true;
		}

		if (flickTime >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
			// Both axes are divided by the view width and halved; a 400 px drag on an 800 px view
			// gives 0.25. The sign is start minus current, so dragging right moves the camera
			// left.
			velocityX = (touchStartX - touchX) / viewWidth * 0.5f;
			velocityY = (touchStartY - touchY) / viewWidth * 0.5f;
		}
		
		// True only for an accepted ACTION_DOWN.
		return triggered;
	}

	@Override
	public void onStatusChanged(GameStatus status) {
	}

	@Override
	public void onGameStart() {
	}

	@Override
	public void onGameStop() {
		// Drops queued keyframes and picks a random side: ±0.07 in landscape or ±0.15 in portrait.
		camera.clearAndHold();		
		swayX = (landscape? -0.07f : -0.15f) * MathUtils.randomSign(random); // swing left or right
	}
	
	@Override
	public void onScoreChanged(int segment, int multiplier) {
		Throw dart = game.getLastThrow();
		if (dart != null) {
			// Pans to z 0.35 in front of the dart over 400 ms, then returns to the home view over
			// 800 ms after an 800 ms hold.
			camera.addKeyframe(swayX * 0.3f, 0, 0.35f, dart.getX(),
					dart.getY(), dart.getZ(), CAM_PAN_IN_LENGTH, CAM_PAN_BOTTOM_DELAY);
			camera.addKeyframe(0, 0, getCameraDistance(), 0, 0, 0, CAM_PAN_OUT_LENGTH, CAM_PAN_IN_BOTTOM_DELAY);
		} else {
			AppLogger.warn("GLRenderer: onMotionEnd() but last dart is null");
		}
	}

	@Override
	public void onTurnChanged(Player currPlayer) {
	}

	@Override
	public void onRefresh() {
	}

	private float getCameraDistance() {
		// Landscape cricket uses 0.7, other landscape games 0.62, and portrait 1.0.
		if (landscape && game.dartType == DartType.CRICKET)
			return 0.7f;
		else if (landscape)
			return 0.62f;
		else
			return 1.0f;
	}
	
	/**
	 * +y to move board up, -y to move it down
	 */
	public float getCameraYOffset() {
		if (landscape && game.dartType == DartType.CRICKET)
			return 0.035f;
		else
			return 0;
	}
	
	private final int light0 = GL10.GL_LIGHT0;
	final float light0Position[] = {

	0.0f, 0.5f, 1.0f, 1.0f
	};
	final float light0Ambient[] = {

	0.45f, 0.45f, 0.45f, 1.0f
	};
	final float light0Diffuse[] = {

	1.0f, 1.0f, 1.0f, 1.0f
	};
	final float light0Specular[] = {

	0.0f, 0.0f, 0.0f, 0.0f
	};

	private final int light1 = GL10.GL_LIGHT3;
	final float light1Position[] = {

	0.0f, 0.0f, 1.0f, 0.0f
	};
	final float light1Ambient[] = {

	1.0f, 1.0f, 1.0f, 1.0f
	};
	final float light1Diffuse[] = {

	1.0f, 1.0f, 1.0f, 1.0f
	};
	final float light1Specular[] = {

	1.0f, 1.0f, 1.0f, 1.0f
	};

	/**
	 * Keyframe durations and delays in ms used by onScoreChanged.
	 */
	private static final long CAM_PAN_IN_LENGTH = 400;
	private static final long CAM_PAN_BOTTOM_DELAY = 0;
	private static final long CAM_PAN_OUT_LENGTH = 800;
	private static final long CAM_PAN_IN_BOTTOM_DELAY = CAM_PAN_OUT_LENGTH;

}
