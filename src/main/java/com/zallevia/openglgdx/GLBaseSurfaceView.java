/*
 * GLSurfaceView subclass that hands rendering control and surface events to its own RenderThread.
 * The EGL config chooser, context factory and window surface factory can be set only before
 * setRenderer. setRenderer fills any that are unset with defaults, then creates and starts the
 * thread. Render mode, render requests, queued events, pause, resume and surface callbacks all go
 * through renderThread, which is null until setRenderer is called. Detaching from the window waits
 * for the thread to exit.
 */
package com.zallevia.openglgdx;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class GLBaseSurfaceView extends GLSurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Static, so every instance shares this one ThreadManager.
	 */
	static final ThreadManager defaultInstance = new ThreadManager();

	private RenderThread renderThread;
	int debugFlags;


	GLSurfaceView.EGLConfigChooser eglConfigChooser;
	ContextFactory eglContextFactory;
	SurfaceFactory eglWindowSurfaceFactory;
	GLInterfaceWrapper eglWindowFlagsHolder;
	/**
	 * Defaults to true.
	 */
	boolean preserveEGLContextOnPause = true;

	public GLBaseSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registers this view as the holder callback so that surface create, change and destroy
		// events reach renderThread.
		getHolder().addCallback(this);
	}

	@Override
	public void setDebugFlags(int debugFlags) {
		this.debugFlags = debugFlags;
	}

	public int getDebugFlags() {
		return debugFlags;
	}

	public void setEGLConfigChooser(GLSurfaceView.EGLConfigChooser chooser) {
		// Throws once setRenderer has been called, so the chooser can be chosen only beforehand.
		checkRendererNotSet();
		eglConfigChooser = chooser;
	}

	public void setEGLConfigChooser(boolean needDepth) {
		// For example, true picks a DepthConfigChooser that requests a depth buffer.
		setEGLConfigChooser(new DepthConfigChooser(needDepth));
	}

	public void setEGLConfigChooser(int redSize, int greenSize, int blueSize,
			int alphaSize, int depthSize, int stencilSize) {
		setEGLConfigChooser(new SizeConfigChooser(redSize, greenSize, blueSize,
				alphaSize, depthSize, stencilSize));
	}

	@Override
	public void setRenderMode(int renderMode) {
		// Requires setRenderer first, because renderThread is null until then.
		renderThread.setRenderMode(renderMode);
	}

	@Override
	public int getRenderMode() {
		return renderThread.getRenderMode();
	}

	@Override
	public void requestRender() {
		renderThread.requestRender();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderThread.surfaceCreated();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderThread.surfaceDestroyed();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		renderThread.onWindowResize(w, h);
	}

	@Override
	public void onPause() {
		renderThread.onPause();
	}

	@Override
	public void onResume() {
		renderThread.onResume();
	}

	@Override
	public void setRenderer(Renderer renderer) {
		// A second call throws IllegalStateException because renderThread is already set.
		checkRendererNotSet();

		if (eglConfigChooser == null) {
			// With no chooser set, the default asks for depth, the same as
			// setEGLConfigChooser(true).
			eglConfigChooser = new DepthConfigChooser(true);
		}

		if (eglContextFactory == null) {
			eglContextFactory = new DefaultContextFactory();
		}

		if (eglWindowSurfaceFactory == null) {
			eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory();
		}
		// The thread is built only after all three defaults are in place, and it receives this
		// view.
		renderThread = new RenderThread(this, renderer);
		renderThread.start();
	}

	private void checkRendererNotSet() {
		if (renderThread != null) {
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
		}
	}



	@Override
	public void queueEvent(Runnable r) {
		renderThread.queueEvent(r);
	}

	/**
	 * Blocks until the render thread has stopped.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		renderThread.requestExitAndWait();
	}

}
