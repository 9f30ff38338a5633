package com.zallevia.opengl2d;

import android.graphics.Bitmap;

import com.zallevia.opengl.BufferUtil;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl.VboMesh;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class represents a textured square.
 */
public class GLImage {
	/**
	 * One normal per corner, all facing +Z, shared by every image.
	 */
	public static final float[] NORMALS = {0f, 0f, 1f,     0f, 0f, 1f,     0f, 0f, 1f,     0f, 0f, 1f };
	public static final FloatBuffer NORMAL_BUFFER = BufferUtil.createFloatBuffer(NORMALS);
	/**
	 * Two triangles over the four corners: bottom right, top right, top left, then top left,
	 * bottom left, bottom right.
	 */
	public static final short[] INDICES = new short[]{ 2, 1, 0, 0, 3, 2 };
	public static final ShortBuffer INDEX_BUFFER = BufferUtil.createShortBuffer(INDICES);


	public enum GLImageAlign {CENTER,LEFT,RIGHT}
	private Boolean loaded = false;
	private Bitmap bitmap;
	private int textureId = -1;
	private float alpha = 1;

	private final float width, height; // Full original width of texture, regardless what it is within viewport
	private final float left, right, bottom, top; // L-R-B-T bounds for this texture
	private final float[] vertices, uvs;

	private final FloatBuffer vertexBuffer, uvBuffer;
	private final VboMesh mesh;
	private final boolean smooth;
	private final int bitmapWidth, bitmapHeight;

	/**
	 * Constructs a new GLImage
	 */
	public GLImage(GL10 gl, Bitmap source, BoundType bound, float boundAmt){
		// Scales the other side by the bitmap's aspect ratio: a 200x100 bitmap bound to WIDTH 1
		// gets height 0.5.
		this(gl, source, bound==BoundType.WIDTH?boundAmt: source.getWidth()/(float)source.getHeight()*boundAmt,
				bound == BoundType.HEIGHT ? boundAmt : boundAmt * (source.getHeight()/(float)source.getWidth()));
	}

	public GLImage(Bitmap source, BoundType bound, float boundAmt){
		// Without a GL the texture upload waits until the first draw().
		this(null, source, bound, boundAmt);
	}

	public GLImage(GL10 gl, Bitmap source, float width, float height){
		this(gl, source, width, height, width, height, false);
	}
	
	/**
	 * Constructs a new texture
	 */
	public GLImage(GL10 gl, Bitmap source, float width, float height, float displayWidth, float displayHeight, boolean smooth) {

		this.width = width;               // Original full texture width (before stretching)
		this.height = height;             // and height

		// Bounds of the square, centered on the origin
		this.left = -width / 2;
		this.right = width / 2;
		this.top = height / 2;
		this.bottom = -height / 2;

		this.smooth = smooth;
		// Texture size is rounded to a power of two, so bitmapWidth and bitmapHeight may differ
		// from the source.
		this.bitmap = TextureLoader.toPowerOfTwo(source);
		this.bitmapWidth = bitmap.getWidth();
		this.bitmapHeight = bitmap.getHeight();

		vertices = new float[]{
				-displayWidth / 2, displayHeight / 2, 0, 		// Top left
				displayWidth / 2, displayHeight / 2, 0, 		// Top right
				displayWidth / 2, -displayHeight / 2, 0, 		// Bottom right
				-displayWidth / 2, -displayHeight / 2, 0, 		// Bottom left
		};
		
		// UVs show only the displayed fraction of the full texture: display 1 of width 2 gives U
		// from 0 to 0.5.
		uvs = new float[]{
				0, 0,                                                        // U-V top left
				displayWidth / width, 0,                                         // U-V top right
				displayWidth / width, displayHeight / height,                          // U-V bottom right
				0.0f, displayHeight / height                                             // U-V bottom left
		};

		vertexBuffer = BufferUtil.createFloatBuffer(vertices);
		uvBuffer = BufferUtil.createFloatBuffer(uvs);
		// The normal and index buffers are shared statics, so every image's mesh draws the same
		// quad topology.
		mesh = new VboMesh(gl, vertexBuffer, NORMAL_BUFFER, uvBuffer, INDEX_BUFFER, INDICES.length);
		if (gl != null)
			load(gl);

	}
	
	/**
	 * Loads the texture with OpenGL and drops the bitmap
	 */
	public synchronized void load(GL10 gl) {
		// Only uploads once; the bitmap is dropped after upload, so a second load has nothing to
		// send.
		if (!loaded && bitmap != null) {
			this.textureId = TextureLoader.uploadTexture(gl, bitmap, smooth, smooth);
			bitmap = null;
			mesh.setTextureId(textureId);
			loaded = true;
		}
	}
	
	/**
	 * Draws this texture to the GL.
	 */
	public void draw(GL10 gl) {
		if (!loaded) 
			load(gl);
		mesh.draw(gl);
	}

	public void release(GL10 gl){
		mesh.release(gl);
		// After upload the bitmap is already null; only a never-uploaded bitmap is recycled here.
		if (!loaded && bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	
	public float getHeight() {
		return height;
	}
	
	public float getWidth() {
		return width;
	}
	
	public float getTop() {
		return top;
	}
	
	public float getBottom() {
		return bottom;
	}

	public float getLeft() {
		return left;
	}
	
	public float getRight() {
		return right;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

	public float getAlpha() {
		return alpha;
	}

}
