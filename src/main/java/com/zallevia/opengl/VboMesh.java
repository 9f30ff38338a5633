/*
 * Holds a triangle mesh and draws it with indexed calls. When the context given to the constructor
 * implements GL11, the data goes into buffer objects; otherwise the NIO buffers are used directly.
 * The useVbo flag, fixed at construction, picks the path in every pointer, draw and release
 * method. draw() runs the steps in order: set array pointers, bind the texture, draw the indices,
 * then clear the buffer bindings.
 */
package com.zallevia.opengl;

import android.os.Build;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class VboMesh {

	/**
	 * Only meaningful once setTextureId has set hasTexture.
	 */
	private int textureId;

	/**
	 * Buffer object names, filled only on the VBO path and reset to 0 by release.
	 */
	private int vertexVbo, normalVbo, texCoordVbo, indexVbo;
	private FloatBuffer vertexBuffer, normalBuffer, texCoordBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * Count passed to every glDrawElements call; each index is read as an unsigned short.
	 */
	private final int indexCount;
	/**
	 * Fixed in the constructor; when true every method casts its gl argument to GL11, so later
	 * calls need the same kind of context.
	 */
	private boolean useVbo = false;
	private boolean hasTexture = false;

	public VboMesh(final GL10 gl, final FloatBuffer vertexBuffer,
			final FloatBuffer normalBuffer, final FloatBuffer texCoordBuffer,
			final ShortBuffer indexBuffer, final int indexCount) {
		this.indexBuffer = null;
		this.indexCount = indexCount;
		// A null context fails instanceof, so the mesh falls back to client-side buffers.
		if (gl instanceof GL11 && gl != null) {
			useVbo = true;
			final GL11 gl11 = (GL11) gl;
			this.vertexVbo = BufferUtil.createVbo(gl11, vertexBuffer);
			this.normalVbo = BufferUtil.createVbo(gl11, normalBuffer);
			this.texCoordVbo = BufferUtil.createVbo(gl11, texCoordBuffer);
			this.indexVbo = BufferUtil.createVbo(gl11, indexBuffer);
		}
		this.vertexBuffer = vertexBuffer;
		this.normalBuffer = normalBuffer;
		this.texCoordBuffer = texCoordBuffer;
		this.indexBuffer = indexBuffer;
	}

    /**
     * Builds an unindexed mesh: each 3 floats are one vertex and the indices run 0..n-1, so each
     * three consecutive vertices make a triangle; e.g. 18 floats give 6 vertices, indices 0..5,
     * two triangles.
     */
    public VboMesh(GL10 gl, float[] verts, float[] norms, float[] texCoords) {
        this(gl, BufferUtil.createFloatBuffer(verts), BufferUtil.createFloatBuffer(norms), BufferUtil.createFloatBuffer(texCoords), BufferUtil.createShortBuffer(createIndices(verts.length / 3)), verts.length / 3);
    }

	public void setTextureId(final int textureId) {
		hasTexture = true;
		this.textureId = textureId;
	}

	/**
	 * On the VBO path the pointer argument 0 is a byte offset into the bound buffer; vertices are
	 * 3 tightly packed floats.
	 */
	public void setVertexPointer(GL10 gl) {
		if (useVbo) {
			final GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexVbo);
			gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
		} else {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		}
	}

	public void setNormalPointer(GL10 gl) {
		if (useVbo) {
			final GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalVbo);
			gl11.glNormalPointer(GL10.GL_FLOAT, 0, 0);
		} else {
			gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		}
	}

	/**
	 * Skipped until setTextureId is called, so texture coordinates are ignored for untextured
	 * meshes.
	 */
	public void setTexCoordPointer(GL10 gl) {
		if (hasTexture) {
			if (useVbo) {
				final GL11 gl11 = (GL11) gl;
				gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordVbo);
				gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
			} else {
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			}
		}
	}

    public void drawElements(GL10 gl) {
        if (useVbo) {
            final GL11 gl11 = (GL11) gl;
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexVbo);
            gl11.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
        } else {
            gl.glDrawElements(GL10.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

	/**
	 * While a buffer stays bound, GL reads later pointer arguments as offsets into it, which would
	 * break client-side drawing elsewhere.
	 */
	public void unbindVbos(GL10 gl) {
		if (useVbo) {
			final GL11 gl11 = (GL11) gl;
			gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
			gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		}
	}

	public void bindPointers(GL10 gl) {
		setVertexPointer(gl);
		setNormalPointer(gl);
		setTexCoordPointer(gl);
	}

    public void bindTexture(GL10 gl) {
        if (hasTexture) {
            bindTextureId(gl, textureId);
        }
    }

    public void bindTextureId(GL10 gl, int texId) {
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
    }

	public void draw(GL10 gl) {
		bindPointers(gl);
		bindTexture(gl);
		drawElements(gl);
		unbindVbos(gl);
	}

	/**
	 * hasTexture is not cleared, so a second call deletes the same texture id again.
	 */
	public void release(GL10 gl) {
		if (useVbo) {
			final int[] vbos = new int[] { vertexVbo, normalVbo, texCoordVbo,
					indexVbo };
			final GL11 gl11 = (GL11) gl;
			// Deletion runs only on this API level or newer; the ids are zeroed either way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				for (int id : vbos) {
					BufferUtil.deleteVbo(gl11, id);
				}
			}
			vertexVbo = 0;
			normalVbo = 0;
			texCoordVbo = 0;
			indexVbo = 0;
		} else {
			vertexBuffer = null;
			normalBuffer = null;
			texCoordBuffer = null;
			indexBuffer = null;
		}
		if (hasTexture) {
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
		}
	}

	/**
	 * Returns the sequence 0, 1, ..., len-1.
	 */
	private static short[] createIndices(int len) {
		final short[] indices = new short[len];
		short index = 0;
		for (int i = index; i < len; i++) {
			indices[i] = index++;
		}
		return indices;
	}

}
