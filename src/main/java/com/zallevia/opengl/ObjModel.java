/*
 * Reads a Wavefront OBJ text file from the app's assets and flattens it into per-corner arrays and
 * direct buffers. parseObj first collects the v, vn and vt values and the raw f lines. It then
 * expands each face corner by looking up its position, normal and texture coordinate, so every
 * corner becomes its own vertex and the index buffer is simply 0, 1, 2 and so on. The arrays feed
 * createMesh, and the buffers are read through the getters.
 */
package com.zallevia.opengl;

import android.content.Context;

import com.zallevia.general.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class ObjModel {
	private float[] vertices; // array with vertices
	private float[] texCoords; // array with uv tex coords
	private float[] normals; // array with normals

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	private FloatBuffer normalBuffer;
	private ShortBuffer indexBuffer;

	private int faceCount = 0;
	private int indexCount;

	final private String fileName;

	private float scale = 0.0f;

	public ObjModel(final Context ctx, final String file) {
		this.fileName = file;
		// On an IOException the stack trace is printed and the arrays and buffers stay null.
		try {
			InputStream is = ctx.getAssets().open(this.fileName);

			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			parseObj(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public VboMesh createMesh(final GL10 gl) {
		return new VboMesh(gl, this.vertices, this.normals, this.texCoords);
	}

	private void parseObj(final BufferedReader in) {
		// this method expects the .obj file to have normal coords,
		// texture coords and vertex coords

		ArrayList<Float> verts = new ArrayList<Float>(); // ArrayList to hold
															// vertex
															// coordinates
		ArrayList<Float> vCoords = new ArrayList<Float>(); // ArrayList to hold
															// texture coordinates
		ArrayList<Float> normals = new ArrayList<Float>(); // ArrayList to hold
															// normals
		ArrayList<String> faces = new ArrayList<String>(); // ArrayList to hold
															// faces

		String line;

		// parse data from the file
		try {
			while ((line = in.readLine()) != null) {
				// Tokens must be separated by single spaces; a doubled space yields an empty
				// token, and Float.valueOf throws on it.
				String[] values = line.split(" ");

				if (values[0].equals("v")) {

					for (int i = 1; i <= 3; i++) {
						verts.add(Float.valueOf(values[i]));
					}
				}

				if (values[0].equals("vn")) {
					for (int i = 1; i <= 3; i++) {
						normals.add(Float.valueOf(values[i]));
					}
				}

				if (values[0].equals("vt")) {

					for (int i = 1; i <= 2; i++) {
						vCoords.add(Float.valueOf(values[i]));
					}
				}

				if (values[0].equals("f")) {
					// Every f line is counted, including lines that the format check below skips.
					faceCount++;
					faces.add(line);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// we prepare them to dump them into a Java ByteBuffer
		this.vertices = new float[faceCount * 3 * 3];
		this.texCoords = new float[faceCount * 2 * 3];
		this.normals = new float[faceCount * 3 * 3];

		short curI = 0;
		float curV = 0f;

		for (int i = 0; i < faces.size(); i++) {
			String oneFace = faces.get(i);

			String[] oneFaceVerts = oneFace.split(" ");
			// As we are expecting the .obj file to have Vertex, UV and normals
			// making sure we have the correct data in the .obj file
			if (oneFaceVerts[1].matches("[0-9]+/[0-9]+/[0-9]+")) {

				for (int f = 1; f <= 3; f++) {
					String[] vertexIndices = oneFaceVerts[f].split("/");

					Short v = Short.valueOf(vertexIndices[0]);
					// OBJ indices count from 1, so index 1 becomes element 0. Indices must fit in
					// a short, or Short.valueOf throws.
					v = (short) (v - 1);
					Short vt = Short.valueOf(vertexIndices[1]);
					vt = (short) (vt - 1);
					Short n = Short.valueOf(vertexIndices[2]);
					n = (short) (n - 1);

					// Adding in face vert
					for (short x = 0; x < 3; x++) {
						curV = verts.get((v * 3) + x);
						this.vertices[(curI * 3) + x] = curV;

						curV = normals.get((n * 3) + x);
						this.normals[(curI * 3) + x] = curV;
					}

					curV = vCoords.get(vt * 2);
					this.texCoords[curI * 2] = curV;

					curV = vCoords.get((vt * 2) + 1);
					// Stores 1 minus v; for example, 0.25 becomes 0.75.
					this.texCoords[(curI * 2) + 1] = 1 - curV;

					curI++;
				}
			}
		}
		// Four bytes per float, direct and in native order, because GL reads this memory as it is.
		ByteBuffer vertexBytes = ByteBuffer.allocateDirect(faceCount * 4 * 3 * 3);
		vertexBytes.order(ByteOrder.nativeOrder()); // use this platform's native byte order
		this.vertexBuffer = vertexBytes.asFloatBuffer();
		this.vertexBuffer.put(this.vertices);

		ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(faceCount * 4 * 3 * 3);
		texCoordBytes.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = texCoordBytes.asFloatBuffer();
		this.texCoordBuffer.put(this.texCoords);

		ByteBuffer normalBytes = ByteBuffer.allocateDirect(faceCount * 4 * 3 * 3);
		normalBytes.order(ByteOrder.nativeOrder());
		this.normalBuffer = normalBytes.asFloatBuffer();
		this.normalBuffer.put(this.normals);

		ByteBuffer indexBytes = ByteBuffer.allocateDirect(faceCount * 2 * 3 * 3);
		indexBytes.order(ByteOrder.nativeOrder());
		this.indexBuffer = indexBytes.asShortBuffer();
		for (short i = 0; i < curI; i++) {
			this.indexBuffer.put(i);
		}
		indexCount = curI;

		// The put calls left each position at the end; rewinding lets GL read from the first
		// element.
		this.vertexBuffer.position(0);
		this.texCoordBuffer.position(0);
		this.normalBuffer.position(0);
		this.indexBuffer.position(0);
		
		Logger.info("ObjLoader", this.fileName + " verts " + verts.size() + " normal_coords " + normals.size() + " indicies " + curI);
	}

	public int getIndexCount() {
		return this.indexCount;
	}

	public FloatBuffer getVertexBuffer() {
		return this.vertexBuffer;
	}

	public FloatBuffer getNormalBuffer() {
		return this.normalBuffer;
	}

	public FloatBuffer getTexCoordBuffer() {
		return this.texCoordBuffer;
	}

	public ShortBuffer getIndexBuffer() {
		return this.indexBuffer;
	}
}
