/*
 * Draws every thrown dart from a single dart mesh, using the blue texture for player1's darts and
 * the red one for all others. The constructor loads the mesh and, when the GL object is a GL11,
 * uploads the arrays into buffer objects and drops the client-side copies; buffered then selects
 * the path that drawDarts and release take. drawDarts sets the array pointers once, then draws
 * each throw at its own position, or at the caller's offset for the selected throw. Darts that do
 * not belong to the current player fade out after the turn starts.
 */
package com.galvotix.darts.gameview;

import android.content.Context;

import com.zallevia.opengl.BufferUtil;
import com.zallevia.opengl.ObjModel;
import com.zallevia.opengl.TextureLoader;
import com.galvotix.darts.R;
import com.galvotix.darts.util.AppLogger;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.Throw;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class DartRenderer {
    private final DartGame game;
    private final int blueTexture;
    private final int redTexture;
    /**
     * Texture bound by the previous dart, so consecutive darts of the same player skip a rebind;
     * drawDarts resets it because textures bound between calls are not tracked.
     */
    private int boundTexture = -1;

    private int vertexBufferId = -1;
    private int normalBufferId = -1;
    private int texCoordBufferId = -1;
    /**
     * Has no -1 default, unlike the other ids, but it is read only when buffered is true.
     */
    private int indexBufferId;

    /**
     * True once the mesh lives in buffer objects; the client buffers are null from then on, so the
     * client-array path must never run.
     */
    private boolean buffered = false;

    private FloatBuffer vertexBuffer;
    private FloatBuffer normalBuffer;
    private FloatBuffer texCoordBuffer;
    private ShortBuffer indexBuffer;
    private final int indexCount;

    public DartRenderer(DartGame game, GL10 gl, Context context) {
        this.game = game;
        ObjModel mesh = new ObjModel(context, "dart.obj");
        indexCount = mesh.getIndexCount();
        indexBuffer = mesh.getIndexBuffer();
        vertexBuffer = mesh.getVertexBuffer();
        normalBuffer = mesh.getNormalBuffer();
        texCoordBuffer = mesh.getTexCoordBuffer();

        if (gl instanceof GL11) {
            AppLogger.log("GLDarts: buffered");
            GL11 gl11 = (GL11) gl;
            vertexBufferId = BufferUtil.uploadBuffer(gl11, vertexBuffer);
            normalBufferId = BufferUtil.uploadBuffer(gl11, normalBuffer);
            texCoordBufferId = BufferUtil.uploadBuffer(gl11, texCoordBuffer);
            indexBufferId = BufferUtil.uploadBuffer(gl11, indexBuffer);
            buffered = true;

            // Once uploaded, the client copies are no longer needed and are released for garbage
            // collection.
            vertexBuffer = null;
            normalBuffer = null;
            texCoordBuffer = null;
            indexBuffer = null;
        }

        blueTexture = TextureLoader.loadTexture(gl, context, R.drawable.dart_blue);
        redTexture = TextureLoader.loadTexture(gl, context, R.drawable.dart_red);
    }

    public void drawDarts(GL10 gl, Throw selectedThrow, float[] offset) {
        // darts
        boundTexture = -1;

        // With a buffer bound, pointer offsets are 0 into that buffer. The element buffer stays
        // bound, so glDrawElements reads indices from offset 0.
        if (buffered) {
            GL11 gl11 = (GL11) gl;
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, vertexBufferId);
            gl11.glVertexPointer(3, GL10.GL_FLOAT, 0, 0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, normalBufferId);
            gl11.glNormalPointer(GL10.GL_FLOAT, 0, 0);
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, texCoordBufferId);
            gl11.glTexCoordPointer(2, GL10.GL_FLOAT, 0, 0);
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, indexBufferId);
        } else {
            gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
            gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
            gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
        }

        boolean changedAlpha;
        float alpha;
        for (Throw t : game.getThrows()) {

            changedAlpha = false;

            int texID;
            if (t.getPlayer() == game.player1) {
                texID = blueTexture;
            } else {
                texID = redTexture;
            }

            if (boundTexture != texID) {
                gl.glBindTexture(GL10.GL_TEXTURE_2D, texID);
                boundTexture = texID;
            }

            gl.glPushMatrix();
            // The selected throw is drawn at offset[0..2] instead of its stored position, so
            // offset needs three values whenever selectedThrow is non-null.
            if (selectedThrow != null && selectedThrow == t) {
                gl.glTranslatef(offset[0], offset[1], offset[2]);
            } else {
                gl.glTranslatef(t.getX(), t.getY(), t.getZ());
            }

            gl.glPushMatrix();
            // Vertices get the Z rotation first, then X, then Y, because each later GL rotation
            // applies to the vertex before the earlier ones.
            gl.glRotatef(t.getOffsetY(), 0, 1, 0);
            gl.glRotatef(t.getOffsetX(), 1, 0, 0);
            gl.glPushMatrix();
            gl.glRotatef(t.getOffsetZ(), 0, 0, 1);
            boolean draw = true;

            // fade out if not current player
            long timeElapsed;
            // Darts of other players stay opaque for 1500 ms after turnStartTime, then fade over
            // 800 ms: at 1900 ms alpha is 1 - 400/800 = 0.5, and from 2300 ms they are not drawn.
            if (t.getPlayer() != game.getCurrPlayer()
                    && ((timeElapsed = System.currentTimeMillis()
                    - game.turnStartTime) > 1500)) {
                alpha = (1 - ((timeElapsed - 1500)) / 800f);
                if (alpha <= 0) {
                    alpha = 0;
                    draw = false;
                }

                gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
                changedAlpha = true;
            }

            if (draw) {
                if (buffered) {
                    ((GL11) gl).glDrawElements(GL11.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, 0);
                } else {
                    gl.glDrawElements(GL11.GL_TRIANGLES, indexCount, GL10.GL_UNSIGNED_SHORT, indexBuffer);
                }
            }

            // Three pops match the three pushes for this dart, so the next dart starts from the
            // caller's matrix.
            gl.glPopMatrix();
            gl.glPopMatrix();
            gl.glPopMatrix();

            // Restores opaque white, so the fade colour does not carry over to the next dart.
            if (changedAlpha) {
                gl.glColor4f(1, 1, 1, 1);
            }
        }

        // Unbinds both buffers so later client-array draws do not read from this mesh's buffers.
        if (buffered) {
            GL11 gl11 = (GL11) gl;
            gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            gl11.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        }
    }

    /**
     * Deletes both textures and, on the buffered path, all four buffer objects.
     */
    public void release(GL10 gl) {
        gl.glDeleteTextures(1, new int[]{blueTexture}, 0);
        gl.glDeleteTextures(1, new int[]{redTexture}, 0);
        if (buffered) {
            for (int id : new int[] { vertexBufferId, normalBufferId, texCoordBufferId, indexBufferId })
                BufferUtil.deleteVbo((GL11) gl, id);
        }
    }
}
