/*
 * Represents an on-screen button as a position plus up to three images (normal, pressed and
 * disabled), with the last two falling back to the normal image. The enabled flag and alpha decide
 * how Hud draws the button and whether it reacts to touch. The context-based constructors load
 * drawable resources into GLImages, and a negative resource id means that image is absent.
 */
package com.zallevia.opengl2d;

import android.content.Context;

import com.zallevia.general.Vect2f;
import com.zallevia.opengl.TextureLoader;

import javax.microedition.khronos.opengles.GL10;

public class HudButton {
	
	/**
	 * Hud sizes hit areas from the normal image, and getAlpha returns 0 without one.
	 */
	private final GLImage normalImage, pressedImage, disabledImage;
	/**
	 * setX and setY modify this stored Vect2f object; setPosition replaces it.
	 */
	private Vect2f position;
	private boolean enabled;
	
	public HudButton(Vect2f vect, GLImage normalImage, GLImage pressedImage, GLImage disabledImage) {
			this.enabled = true;
			this.position = vect;
			this.normalImage = normalImage;
			this.pressedImage = pressedImage;
			this.disabledImage = disabledImage;
	}

	/**
	 * Passes -1, so the button has no pressed image.
	 */
	public HudButton(Context context, GL10 gl, float x, float y, BoundType bound, float boundAmt, int button) {
		this(context, gl, x,y, bound, boundAmt, button, -1);
	}

	public HudButton(Context context, GL10 gl, float x, float y, BoundType bound, float boundAmt, int button, int buttonPressed) {
		this(context, gl, new Vect2f(x,y), bound, boundAmt, button, buttonPressed);

	}
	/**
	 * The pressed image is always sized by width with boundAmt, whatever bound the normal image
	 * uses; no disabled image is made.
	 */
	public HudButton(Context context, GL10 gl, Vect2f vect, BoundType bound, float boundAmt, int button, int buttonPressed) {
		this(vect,
				new GLImage(gl, TextureLoader.loadBitmap(context, button), bound, boundAmt),
				buttonPressed >= 0 ? new GLImage(gl, TextureLoader.loadBitmap(context, buttonPressed), BoundType.WIDTH, boundAmt) : null,
				null);
		
	}

	/**
	 * Same as above, plus an optional disabled image that is also sized by width.
	 */
	public HudButton(Context context, GL10 gl, Vect2f vect, BoundType bound, float boundAmt, int button, int buttonPressed, int buttonDisabled) {
		this(vect,
				new GLImage(gl, TextureLoader.loadBitmap(context, button), bound, boundAmt),
				buttonPressed >= 0 ? new GLImage(gl, TextureLoader.loadBitmap(context, buttonPressed), BoundType.WIDTH, boundAmt) : null,
				buttonDisabled >= 0 ? new GLImage(gl, TextureLoader.loadBitmap(context, buttonDisabled), BoundType.WIDTH, boundAmt) : null);

	}

	public GLImage getNormalImage() {
		return this.normalImage;
	}
	
	/**
	 * Falls back to the normal image, so Hud always gets something to draw.
	 */
	public GLImage getPressedImage() {
		return this.pressedImage != null ? this.pressedImage : this.normalImage;
	}
	
	public GLImage getDisabledImage() {
		return this.disabledImage != null ? this.disabledImage : this.normalImage;
	}
	
	public float getX() {
		return position.getX();
	}
	
	public float getY() {
		return position.getY();
	}
	
	public Vect2f getPosition() {
		return this.position;
	}
	
	public void setPosition(Vect2f position) {
		this.position = position;
	}
	
	public void setX(float x) {
		this.position.setX(x);
	}
	
	public void setY(float y) {
		this.position.setY(y);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Releases each image that exists; the button should not be drawn after this.
	 */
	public void release(GL10 gl) {
		if (this.normalImage != null)
			this.normalImage.release(gl);
		if (this.pressedImage != null)
			this.pressedImage.release(gl);
		if (this.disabledImage != null)
			this.disabledImage.release(gl);
	}
	
	/**
	 * Sets the same alpha on every image so that whichever one Hud draws matches.
	 */
	public void setAlpha(float alpha) {
		if (this.normalImage != null)
			this.normalImage.setAlpha(alpha);
		if (this.pressedImage != null)
			this.pressedImage.setAlpha(alpha);
		if (this.disabledImage != null)
			this.disabledImage.setAlpha(alpha);
	}

	/**
	 * A missing normal image reads as alpha 0, which Hud treats as hidden.
	 */
	public float getAlpha() {
		return this.normalImage != null ? this.normalImage.getAlpha() : 0;
	}

}
