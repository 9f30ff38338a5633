/*
 * Copies Java arrays into direct buffers in the device's byte order, rewound to position 0, and
 * uploads such buffers into new static-draw buffer objects. deleteVbo frees such an object by its
 * id. The to- and upload- methods only delegate.
 */
package com.zallevia.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

/**
 * Direct native-order buffers for GL, and vertex buffer objects made from them.
 */
public class BufferUtil {

	public static FloatBuffer createFloatBuffer(float[] values) {
		// Four bytes per float. GL's native calls read direct memory in the device's byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// put leaves the position at the end, and GL reads from the current position, so without
		// this rewind it would read past the data.
		buffer.position(0);
		return buffer;
	}

	public static ShortBuffer createShortBuffer(short[] values) {
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values);
		buffer.position(0);
		return buffer;
	}

	public static FloatBuffer toFloatBuffer(float[] values) {
		return createFloatBuffer(values);
	}

	public static ShortBuffer toShortBuffer(short[] values) {
		return createShortBuffer(values);
	}

	/**
	 * Uploads the buffer into a new VBO; short buffers go to the element array.
	 */
	public static int createVbo(GL11 gl, Buffer buffer) {
		int[] ids = new int[1];
		gl.glGenBuffers(1, ids, 0);
		// The buffer's class picks the target: a ShortBuffer is taken as indices, any other buffer
		// as vertex data at 4 bytes per element.
		int target = buffer instanceof ShortBuffer ? GL11.GL_ELEMENT_ARRAY_BUFFER : GL11.GL_ARRAY_BUFFER;
		// Capacity, not remaining, sets the size, so the whole buffer uploads whatever its
		// position; 6 shorts give 12 bytes.
		int size = buffer.capacity() * (buffer instanceof ShortBuffer ? 2 : 4);
		gl.glBindBuffer(target, ids[0]);
		gl.glBufferData(target, size, buffer, GL11.GL_STATIC_DRAW);
		// Binding 0 afterwards keeps later array-pointer calls from reading offsets into this
		// buffer.
		gl.glBindBuffer(target, 0);
		return ids[0];
	}

	public static int uploadBuffer(GL11 gl, Buffer buffer) {
		return createVbo(gl, buffer);
	}

	public static void deleteVbo(GL11 gl, int id) {
		gl.glDeleteBuffers(1, new int[] { id }, 0);
	}
}
