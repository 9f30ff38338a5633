/*
 * Drives a GLSurfaceView frame loop through a fixed sequence that subclasses fill in. After a
 * surface change or a resume it skips a few frames, spends one frame on setup, loads resources
 * once, and then draws the scene and an optional overlay no more than once every 25 ms.
 * scheduleReload and unload can be called from other threads. They only set the shared loaded,
 * pending and running flags through queueEvent, so all loading and unloading happens on the GL
 * thread inside onDrawFrame.
 */
package com.zallevia.opengl;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import com.zallevia.general.Logger;
import com.zallevia.opengl2d.Hud;
import com.galvotix.common.util.ThreadUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("WrongCall")
public abstract class BaseRenderer implements GLSurfaceView.Renderer {

	protected int viewWidth;
	protected int viewHeight;
	protected final GLRendererSurfaceView surfaceView;
	private long lastFrameTime = 0;
	protected boolean landscape = false;
	
	private long lastFpsTime, frameCount;
	private boolean running = true;
	private boolean loaded = false;
	private boolean setupPending = true;
	private boolean unloadPending = false;
	private boolean setupEnabled = true;
	private boolean reloadOnResize = true;
	private int blackFramesLeft = 5;
	private boolean logFps = true;
	protected Hud overlay = null;

	public BaseRenderer(final GLRendererSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		if(this.surfaceView==null) {
			Logger.error("GLRenderer", "Gsurface is null!");
		}
	}

	@Override
	public void onDrawFrame(final GL10 gl) {
		// This is checked before the running test, so a queued unload still completes on the next
		// frame after unload() has set running to false.
		if (this.unloadPending && this.loaded) {
			this.unloadPending = false;

			if (this.overlay != null) {
				surfaceView.removeListener(this.overlay);
				this.overlay.release(gl);
			}
			onUnload(gl);

			this.loaded = false;
			Logger.info("GLRenderer", "unloaded");
		}

		if (this.running) {
			// draw a few black frames first
			if (this.blackFramesLeft > 0) {
				this.blackFramesLeft--;
				Logger.info("GLRenderer", "draw black frame, remaining " + this.blackFramesLeft);
			} else {
				// With setup enabled, one frame only calls onSetupFrame, and loading and drawing
				// start on the frame after it. With setup disabled, loading happens in this same
				// frame.
				if (this.setupEnabled && this.setupPending) {
					onSetupFrame(gl);
					this.setupPending = false;
				} else {
					
					// load the first time this renderer starts drawing
					if (!this.loaded) {
						Logger.info("GLRenderer", "load");
						onLoad(gl);
						this.loaded = true;
					}

					if (logFps) {
						frameCount++;
						// lastFpsTime starts at 0, so the first counted frame logs at once. After
						// that the rate is logged about every 3 s; for example, 120 frames over
						// 3.0 s logs 40.
						if ((lastFpsTime + 3000) < System.currentTimeMillis()) {
							float sec = (System.currentTimeMillis()-lastFpsTime)/1000f;
							Logger.info("GLRenderer", "fps "+(frameCount/sec));
							frameCount = 0;
							lastFpsTime = System.currentTimeMillis();
						}
					}

					// If 10 ms have passed since the last frame started, the thread sleeps for 15
					// ms, so the scene is drawn at most about 40 times a second.
					long elapsed = System.currentTimeMillis() - lastFrameTime;
					if (elapsed < 25) {
						ThreadUtil.sleep(25 - elapsed);
					}
					lastFrameTime = System.currentTimeMillis();

					onDrawScene(gl);

					if (this.overlay != null) {
						this.overlay.draw(gl);
					}
				}
			}
		}
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		this.viewWidth = width;
		this.viewHeight = height;

		if (this.viewHeight >= this.viewWidth) {
			this.landscape = false;
		} else {
			this.landscape = true;
		}
		
		Logger.info("GLRenderer", "surface change width " + width + " height " + height + " landscape " + landscape);

		// Queued rather than run here, so the unload and the fresh setup frame happen on the next
		// onDrawFrame.
		if (this.reloadOnResize) {
			scheduleReload(false);
		}

		gl.glViewport(0, 0, viewWidth, viewHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		setupProjection(gl);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		if (this.overlay != null) {
			this.overlay.resize(gl, width, height);
		}

	}

	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		gl.glClearColor(0f, 0f, 0f, 1.0f);
		// set the color to use when clearing the color buffer
		initGl(gl);
	}

	/**
	 * Runs on the GL thread. The next frames then go: unload if loaded, the skipped frames if
	 * reset, setup, load, draw.
	 */
	public void scheduleReload(final boolean resetBlackFrames) {
		this.surfaceView.queueEvent(new Runnable() {
			public void run() {
				running = true;
				if (resetBlackFrames) {
					blackFramesLeft = 5;
				}
				if (loaded) {
					unloadPending = true;
				}
				setupPending = true;
			}
		});
	}
	
    /**
     * Blocks the caller, polling every 20 ms for up to 2000 ms until the GL thread clears loaded.
     * On the GL thread itself it can only time out, because the queued event cannot run while that
     * thread waits here.
     */
    public void unload() 
    {
    	if(this.loaded) {
	        this.surfaceView.queueEvent(new Runnable()
	        {
	            public void run()
	            {
	                running = false;
	                unloadPending = true;
	            }
	        });
	         
	        final long toMs = System.currentTimeMillis()+2000;
	                 	        
	        while(loaded) {
	        	if(toMs<System.currentTimeMillis()) {
	        		Logger.error("GLRenderer", "unload() failed, abort");
	        		return;
	        	}
	        	ThreadUtil.sleep(20);
	        }            
	        Logger.info("GLRenderer", "unload() return");
    	} else {
    		Logger.error("GLRenderer", "unload() called, but not mLoaded yet");
    	}
    }

	public int getViewWidth() {
		return this.viewWidth;
	}

	public int getViewHeight() {
		return this.viewHeight;
	}

	public boolean isLandscape() {
		return this.landscape;
	}

	/**
	 * Also registers the overlay as a touch listener; the view ignores duplicate registrations.
	 */
	public void setOverlay(final Hud overlay) {
		this.overlay = overlay;
		this.surfaceView.addListener(overlay);
	}

	public Hud getOverlay() {
		return this.overlay;
	}

	public void setSetupEnabled(final boolean setupEnabled) {
		this.setupEnabled = setupEnabled;
	}

	public void setReloadOnResize(final boolean reloadOnResize) {
		this.reloadOnResize = reloadOnResize;
	}

	/**
	 * GLRendererSurfaceView returns this result to the framework in place of its default key
	 * handling.
	 */
	public boolean handleKeyDown(final int keyCode, final KeyEvent event) {
		//no-op
		return false;
	}

	public boolean handleKeyUp(final int keyCode, final KeyEvent event) {
		//no-op
		return false;
	}

	/**
	 * Each of these is called on the GL thread. onSetupFrame, onLoad and onDrawScene come from
	 * onDrawFrame in that order, and onUnload runs before any reload. setupProjection is called
	 * from onSurfaceChanged with the projection matrix already reset, and initGl is called from
	 * onSurfaceCreated.
	 */
	protected abstract void onSetupFrame(GL10 gl);

	protected abstract void onLoad(GL10 gl);

	protected abstract void onUnload(GL10 gl);

	protected abstract void onDrawScene(GL10 gl);

	protected abstract void setupProjection(GL10 gl);

	protected abstract void initGl(GL10 gl);
}
