/*
 * Routes input on a GLSurfaceView to a BaseRenderer and to a list of touch listeners, and ties the
 * renderer's load cycle to the view's pause and resume. Touch events go to the listeners in order
 * until one accepts an ACTION_DOWN. That listener then alone receives every event of the gesture
 * until ACTION_UP or ACTION_CANCEL.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zallevia.general.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

public class GLRendererSurfaceView extends GLSurfaceView {

	private BaseRenderer renderer;
	/**
	 * The list is copy-on-write so the renderer can remove listeners on the GL thread while a
	 * touch event is iterating it.
	 */
	private CopyOnWriteArrayList<TouchListener> listeners = new CopyOnWriteArrayList<TouchListener>();
	private TouchListener lockedListener = null;
	public Context context;
	
	public GLRendererSurfaceView(Context context) {
		super(context);
		this.context = context;
	}

	public GLRendererSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * unload runs before super.onPause because it waits for the GL thread to process the event it
	 * queues.
	 */
	@Override
	public void onPause() {
		this.listeners.clear();
		this.lockedListener = null;
		if(renderer!=null) renderer.unload();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading with true also resets the skipped-frame count.
		this.renderer.scheduleReload(true);
	}

	@Override
	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
		// Any renderer other than a BaseRenderer throws ClassCastException here.
		this.renderer = (BaseRenderer)renderer;
	}
	
	public BaseRenderer getRenderer() {
		return renderer;
	}
	
	public void addListener(TouchListener l) {
		if(!this.listeners.contains(l)) {
			this.listeners.add(l);
		}
	}
	
	public void removeListener(TouchListener l) {
		this.listeners.remove(l);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if(renderer!=null) {
			return renderer.handleKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		return super.onKeyLongPress(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if(renderer!=null) {
			return renderer.handleKeyUp(keyCode, event);
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public final boolean onTouchEvent(final MotionEvent ev) {
		if(ev!=null) {

			if(ev.getAction()==MotionEvent.ACTION_DOWN && this.lockedListener!=null) {
				this.lockedListener = null;
				Logger.error("GLRenderer", "GLSurface: DOWN - but still locked, unlocked");
			}
			
			if(this.lockedListener==null) {
				for(TouchListener l : this.listeners) {
					// Outside a locked gesture, every listener sees non-DOWN events, even if an
					// earlier listener returned true.
					if(l.handleTouch(ev) && ev.getAction()==MotionEvent.ACTION_DOWN) {
						this.lockedListener = l;
						Logger.info("GLRenderer", "GLSurface: locked to listener");
						break;
					}
				}
			} else {
				this.lockedListener.handleTouch(ev);
			}
			
			if(ev.getAction()==MotionEvent.ACTION_UP||ev.getAction()==MotionEvent.ACTION_CANCEL) {
				this.lockedListener = null;
				Logger.info("GLRenderer", "GLSurface: listener unlocked");
			}
									
		}
		// Every touch is reported as consumed.
		return true;
	}
}
