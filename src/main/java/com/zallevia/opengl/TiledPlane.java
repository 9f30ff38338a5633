/*
 * Cuts a bitmap into square tiles of tileSize pixels, uploads each tile as its own texture, and
 * draws them as a grid of quads. The grid covers planeWidth by planeHeight, centred on the origin.
 * The constructor does all the slicing and uploading, then recycles the source bitmap. draw reuses
 * one shared quad for every tile and moves between tiles with relative translations. Grid row 0 is
 * the bottom strip of the bitmap.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import com.zallevia.opengl2d.BoundType;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TiledPlane {

	private static final float[] normalData = new float[] { 0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, };

	private static final short[] indexData = new short[] { 0, 3, 2, 1, 0, 2, };

	/**
	 * Texture t of 0 maps to the bitmap's first row, and corner 0 is the top of the quad, so the
	 * image appears upright.
	 */
	private static final float[] texCoordData = new float[] { 0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f, };

	private final float[] vertexData;

	private final FloatBuffer vertexBuffer;
	private final FloatBuffer normalBuffer;
	private final FloatBuffer texCoordBuffer;
	private final ShortBuffer indexBuffer;

	private final int[][] tileTextures;

	private final float tileWidth;
	private final float tileHeight;

	private final int tilesAcross;
	private final int tilesDown;

	private final float planeWidth;
	private final float planeHeight;

	public TiledPlane(final Context context, final GL10 gl, final Bitmap bitmap, final int tileSize, final BoundType boundType, final float size) {
		// With WIDTH the plane is size wide and its height follows the bitmap's aspect; for
		// example, 800 by 400 pixels with size 2 gives 2 by 1. HEIGHT swaps the roles.
		this(context, gl, bitmap, tileSize, 
				(boundType==BoundType.WIDTH) ? size : (((float)bitmap.getWidth())/((float)bitmap.getHeight())*size), 
				(boundType==BoundType.HEIGHT) ? size : (((float)bitmap.getHeight())/((float)bitmap.getWidth())*size));
	}

	public TiledPlane(final Context context, final GL10 gl, final Bitmap bitmap, final int tileSize, final float planeWidth, final float planeHeight) {
		this.planeWidth = planeWidth;
		this.planeHeight = planeHeight;
		
		tilesAcross = (int) Math.ceil(((float) bitmap.getWidth()) / tileSize);
		tilesDown = (int) Math.ceil(((float) bitmap.getHeight()) / tileSize);
		
		// Dividing by the fractional tile count sizes every tile for a full tileSize of pixels.
		// For example, width 300, tileSize 128 and planeWidth 3 give 3 tiles of 1.28; the last
		// tile's 44 pixels fill 0.44, ending exactly at 3.
		tileWidth = planeWidth / (((float) bitmap.getWidth()) / tileSize);
		tileHeight = planeHeight / (((float) bitmap.getHeight()) / tileSize);
		
		tileTextures = new int[tilesDown][tilesAcross];
		
		vertexData = new float[] { 0f, tileHeight, 0f, tileWidth, tileHeight, 0f, tileWidth, 0f, 0f, 0f, 0f, 0f, };

		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		for (int down = 0; down < tilesDown; down++) {
			for (int across = 0; across < tilesAcross; across++) {
				Bitmap resizedBitmap = null;

				int x = across * tileSize;
				// y is the tile's top edge in pixels from the bitmap's top. With height 300 and
				// tileSize 128, down 2 gives y of -84.
				int y = bitmap.getHeight() - down * tileSize - tileSize;

				if (x + tileSize <= bitmap.getWidth() && y >= 0) {
					// This piece of the original image lies fully within bounds
					// Simply create a new bitmap with size of <tileSize>
					resizedBitmap = Bitmap.createBitmap(bitmap, x, y, tileSize, tileSize, null, true);
				} else {
					// This piece of the original image lies out of bounds
					// We need to make a cut-off version
					Bitmap resizedTo = Bitmap.createBitmap(bitmap, x, 0, bitmap.getWidth() - x, y + tileSize);

					resizedBitmap = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);

					Canvas canvas = new Canvas(resizedBitmap);

					canvas.drawBitmap(resizedTo, 0, tileSize - resizedTo.getHeight(), paint);
					// createBitmap can return the source itself when the request covers its full
					// area, and the source is still needed by later tiles.
					if (resizedTo != bitmap) {
						resizedTo.recycle();
					}
				}

				int texture = TextureLoader.genTexture(gl);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, texture); // Bind Texture


				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, resizedBitmap, 0);

				gl.glBindTexture(GL10.GL_TEXTURE_2D, 0); // Unbind Texture

				tileTextures[down][across] = texture;

				resizedBitmap.recycle();

			}
		}

		vertexBuffer = BufferUtil.toFloatBuffer(vertexData);
		normalBuffer = BufferUtil.toFloatBuffer(normalData);
		texCoordBuffer = BufferUtil.toFloatBuffer(texCoordData);
		indexBuffer = BufferUtil.toShortBuffer(indexData);

		Log.i("TiledPlane", "bmpWidth " + bitmap.getWidth() + " tileWidth " + tileWidth + " tileHeight " + tileHeight + " tilesHori " + tilesAcross
				+ " tilesVert " + tilesDown);
		
		bitmap.recycle();
	}

	public void draw(final GL10 gl) {
		// Only the array pointers are set here; enabling the client states and texturing is left
		// to the caller.
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		float previousX = 0; // cheezy way to track previous position.
		float previousY = 0; // cheezy way to track previous position.

		for (int down = 0; down < tilesDown; down++) {
			for (int across = 0; across < tilesAcross; across++) {

				float diffX = -planeWidth / 2 + tileWidth * across;
				float diffY = -planeHeight / 2 + tileHeight * down;

				// Each translation is relative to the previous tile; for example, a plane 3 wide
				// with 1.28-wide tiles puts column 2 at -1.5 + 2.56 = 1.06. The translate after
				// the loop undoes the total, so the modelview matrix is left as it was found.
				gl.glTranslatef(diffX - previousX, diffY - previousY, 0f);

				gl.glBindTexture(GL10.GL_TEXTURE_2D, tileTextures[down][across]);
				gl.glDrawElements(GL10.GL_TRIANGLES, indexData.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);

				previousX = diffX;
				previousY = diffY;
			}
		}
		gl.glTranslatef(-previousX, -previousY, 0f);
	}

	public void deleteTextures(final GL10 gl) {
		for (int down = 0; down < tilesDown; down++) {
			for (int across = 0; across < tilesAcross; across++) {
				gl.glDeleteTextures(1, new int[] { tileTextures[down][across] }, 0);
			}
		}
	}
	
	public float getPlaneHeight() {
		return planeHeight;
	}
	
	public float getPlaneWidth() {
		return planeWidth;
	}
}
