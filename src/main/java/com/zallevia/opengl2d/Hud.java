/*
 * Keeps an ordered list of images and buttons for a 2D overlay, draws them in an orthographic
 * space measured in overlay units, and maps touches into that same space. A touch-down marks every
 * enabled, visible button under the finger as pressed, and lifting the finger releases them; both
 * events go to each registered listener. Button images are chosen per frame from the enabled flag
 * and the touch-down point. Images removed for deletion are queued and released later inside draw
 * or release, where a GL context is available. Subclasses hook in through drawBackground, update
 * and onTouchMoved.
 */
package com.zallevia.opengl2d;

import android.view.MotionEvent;

import com.zallevia.general.Logger;
import com.zallevia.general.Vect2f;
import com.zallevia.opengl.BaseRenderer;
import com.zallevia.opengl.GLRendererSurfaceView;
import com.zallevia.opengl.TouchListener;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Scene that places and draws 2D buttons that can respond to press events
 */
public class Hud implements TouchListener {
	
	public final GLRendererSurfaceView surfaceView;
	public final BaseRenderer screen;

	/**
	 * Overlay size in units, recomputed by onSizeChanged from the view size.
	 */
	private float height = 1;
	private float width = 1;
	/**
	 * -1 turns off the minimum-width clamp in onSizeChanged.
	 */
	private float maxScale = -1;

	/**
	 * Holds GLImage and HudButton objects; list order is draw order, and copy-on-write lets draw
	 * and touch handling iterate while other threads add or remove.
	 */
	private CopyOnWriteArrayList<Object> elements = new CopyOnWriteArrayList<Object>();
	/**
	 * A missing entry or false means not pressed.
	 */
	private HashMap<HudButton, Boolean> pressed = new HashMap<HudButton, Boolean>();
	/**
	 * Center position of each GLImage element.
	 */
	private HashMap<GLImage, Vect2f> positions = new HashMap<GLImage, Vect2f>();

	private CopyOnWriteArrayList<HudListener> listeners = new CopyOnWriteArrayList<HudListener>();
	private CopyOnWriteArrayList<GLImage> pendingRecycle = new CopyOnWriteArrayList<GLImage>();
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP; draw uses the down point, not the current one,
	 * to show pressed images.
	 */
	private boolean touching = false;
	private float touchDownX;
	private float touchDownY;
	
	public Hud(GL10 gl, GLRendererSurfaceView surfaceView, BaseRenderer screen) {
		this.surfaceView = surfaceView;
		this.screen = screen;
		onSizeChanged(screen.getViewWidth(), screen.getViewHeight());
	}
	
	/**
	 * Portrait fixes height at 2, e.g. 720x1280 gives width 1.125; landscape fixes width at 2,
	 * e.g. 1280x720 gives height 1.125. If maxScale is larger than the width, width becomes
	 * maxScale and height keeps the view's aspect ratio.
	 */
	private void onSizeChanged(int w, int h) {
		if (!screen.isLandscape()){
			height = 2;
			width = w / (float)h * height;
		} else {
			height = h / (float)w * 2;
			width = w / (float)h * height;
			
		}
		if (maxScale != -1 && maxScale > width){
			width = maxScale;
			height = h / (float)w * width;
		}
	}

	public void resize(GL10 gl, int w, int h) {
		onSizeChanged(w, h);
	}

	/**
	 * Releases every element and drops image positions, but leaves the elements in the list.
	 */
	public void release(GL10 gl) {
		for(Object o : elements){
			if (o instanceof GLImage){
				GLImage elem = (GLImage) o;
				elem.release(gl);
				positions.remove(elem);
			}
			if (o instanceof HudButton){
				HudButton elem = (HudButton) o;
				elem.release(gl);
			}
		}
		flushRecycled(gl);
	}
	
	/**
	 * Projection puts (0,0) at bottom-left with x up to width and y up to height; z -0.5 sits
	 * between the 0.1 and 1 clip planes. Each element translates by its offset from the previous
	 * one, and the last translate undoes the total. E.g. positions (1,1) then (0.5,2) give
	 * translations (1,1), (-0.5,1), then (-0.5,-2).
	 */
	synchronized public void draw(GL10 gl){

        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrthof(0, getWidth(), 0, getHeight(), 0.1f, 1);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glTranslatef(0, 0, -0.5f);

		drawBackground(gl);
		
		// Releases queued images here because draw runs with a live GL context.
		flushRecycled(gl);
		
		Vect2f lastPos = Vect2f.VECT_ZERO; // Translations are relative to the previous element's position
		GLImage glimg;
		Vect2f elementPos;
		
		for (Object o : elements) {
			//draw the objects
			
			if (o instanceof GLImage) {
				glimg = (GLImage)o;
				elementPos = positions.get(glimg);
				gl.glTranslatef(elementPos.getX() - lastPos.getX(), elementPos.getY() - lastPos.getY(), 0);
				drawImage(gl, glimg);
				lastPos = elementPos;
			}
			
			if (o instanceof HudButton) {
				final HudButton button = (HudButton) o;
				final GLImage image;
				elementPos = button.getPosition();
				gl.glTranslatef(elementPos.getX() - lastPos.getX(), elementPos.getY() - lastPos.getY(), 0);
			
				// Button not enabled
				if (!button.isEnabled()) {
					image = button.getDisabledImage();
				} else if (touching && hitTest(touchDownX, touchDownY, button)) { // Button is pressed
					image = button.getPressedImage();
				} else {
					image = button.getNormalImage();
				}
				drawImage(gl, image);
				
				lastPos = elementPos;
				
			}	

		}
		gl.glTranslatef(-lastPos.getX(), -lastPos.getY(), 0);
		update(gl);
	}

	/**
	 * Draws what a subclass keeps itself (e.g. scoreboards), after the elements.
	 */
	public void update(GL10 gl) {
	}
	
	/**
	 * Alpha 0 skips drawing; partial alpha tints the color, which is then reset to opaque white so
	 * later draws are unaffected.
	 */
	private void drawImage(GL10 gl, GLImage image) {
		float a = image.getAlpha();	
		if (a > 0) {
			if (a < 1) gl.glColor4f(1, 1, 1, a);
			image.draw(gl);
			if (a < 1) gl.glColor4f(1, 1, 1, 1);
		}
	}

	public void drawBackground(GL10 gl) {
		
	}
	
	@Override
	public boolean handleTouch(MotionEvent e) {
		// Converts pixels to overlay units, flipping y because screen y grows downward; e.g. a
		// 1000-pixel-wide view with width 1.125 maps x=500 to 0.5625.
		final float xPct = e.getX() / screen.getViewWidth();
		final float touchX = width * xPct;
		final float yPct = (screen.getViewHeight() - e.getY()) / screen.getViewHeight();
		final float touchY = getHeight() * yPct;

		// Called for every event, before press handling.
		onTouchMoved(touchX, touchY, e);
		HudButton button;
		boolean pressedButton = false;
		
		if (e.getAction()==MotionEvent.ACTION_DOWN) {
			touching = true;
			touchDownX = touchX;
			touchDownY = touchY;
			for(Object o: elements) {
				if (o instanceof HudButton) {
					button = (HudButton)o;
					// Hidden or disabled buttons ignore touch-down, and a button already pressed
					// is not pressed again. Overlapping buttons are all pressed; the method
					// returns true if any was.
					if(button.isEnabled() && !(button.getAlpha() <= 0)) {
						if (hitTest(touchX, touchY, button) && (pressed.get(button)==null || !pressed.get(button))) {
							press(button);
							pressedButton = true;
						}
					}
				}
			}
		} 
		if (e.getAction()==MotionEvent.ACTION_UP) {
			touching = false;
			for(Object o: elements) {
				if (o instanceof HudButton) {
					button = (HudButton) o;
					// Any pressed button is released on lift, wherever the finger is, even one hidden
					// while it was held.
					if (pressed.get(button)!=null && pressed.get(button)) {
						unpress(button);
					}
				}
			}
		}
		return pressedButton;

	}
	
	public void onTouchMoved(float touchX, float touchY, MotionEvent event){
		
	}

	/**
	 * Records the state, then notifies each listener in the order added; unpress mirrors this.
	 */
	public void press(HudButton button) {
		pressed.put(button, true);
		for (HudListener l: listeners) {
			l.onButtonPressed(button);
		}
	}

	public void unpress(HudButton button) {
		pressed.put(button, false);
		for (HudListener l: listeners) {
			l.onButtonReleased(button);
		}
	}
	
	/**
	 * Uses the normal image's bounds around the button center, edges included; e.g. a button at
	 * (1,1) with image width 0.4 spans x 0.8 to 1.2.
	 */
	private boolean hitTest(float xPos, float yPos, HudButton button) {
		final GLImage image = button.getNormalImage();
		return xPos >= button.getX()+image.getLeft() && xPos <= button.getX()+image.getRight() && yPos >= button.getY()+image.getBottom() && yPos <= button.getY()+image.getTop();
	}

	/**
	 * A button already in the list is not added twice.
	 */
	public synchronized void addButton(final HudButton button){
		if (!elements.contains(button))
			elements.add(button);
	}
	
	/**
	 * Alpha 0 makes draw skip the button and touch-down ignore it, but it stays in the list.
	 */
	public synchronized void hideButton(final HudButton button){
		button.setAlpha(0);
	}
	
	public synchronized void showButton(final HudButton button){
		button.setAlpha(1);
	}

	/**
	 * @param image - The image to keep track of
	 * @param pos - Center position to draw the image
     */
	public synchronized void addImage(GLImage image, Vect2f pos)
	{
		// A null image or position is logged and ignored. Re-adding an image only updates its
		// position and keeps its draw order.
		if (image == null || pos == null) {
			if (pos == null) Logger.error("glHud", "GLHud: tried to add GLImage with null pos!");
			if (image == null) Logger.error("glHud", "GLHud: tried to add added null image");
			return;
        }
		if(!elements.contains(image)) {
			elements.add(image);
        }
		positions.put(image,pos);
	}
	
	public synchronized void removeImage(GLImage image, boolean delete){
		if (image == null) {
			Logger.error("glHud", "GLHud: tryting to remove null image  with removeImage()");
			return;
		}
		boolean ok = false;
		// Loops so that every occurrence is removed; with delete, each removal queues the image
		// for release at the next flush.
		while (elements.remove(image)) {
			ok = true;
			positions.remove(image);
			if (delete) {
				recycleImage(image);
			}
		}
		if (!ok) {
			Logger.error("glHud", "GLHud: removeImage(), but image not found");
		}
	}

	public synchronized void addListener(HudListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}
	
	public synchronized void removeListener(HudListener l) {
		listeners.remove(l);
	}
	

	public void recycleImage(GLImage image){
		synchronized(pendingRecycle){
			pendingRecycle.add(image);
		}
	}
	
	/**
	 * Holds the list lock so recycleImage waits until the batch is released and cleared.
	 */
	private void flushRecycled(GL10 gl){
		synchronized(pendingRecycle){
			for(GLImage r : pendingRecycle){
				r.release(gl);
			}
			pendingRecycle.clear();
		}
	}
	
	public float getWidth(){
		return width;
	}
	
	public float getHeight(){
		return height;
	}

	public BaseRenderer getScreen() {
		return screen;
	}

}
