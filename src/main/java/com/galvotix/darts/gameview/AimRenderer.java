/*
 * Draws a spinning aim reticle and a power fill at the game's aim offset, and turns touch gestures
 * into new aim offsets. Each frame, draw reads the offset, throw start time, hit time and hit
 * power from the game, so the reticle fades out after a throw starts and fades back in after a
 * hit. handleTouch maps screen points into board units. A press on the reticle enlarges it and
 * makes it follow the finger, a drag elsewhere near the centre nudges it, and a quick tap makes it
 * jump. Each accepted move goes through moveAim, which stores the offset in the game and may
 * forward it to the server, and onTurnChanged restores the remembered aim when a playable turn
 * begins.
 */
package com.galvotix.darts.gameview;

import android.content.Context;
import android.view.MotionEvent;

import com.zallevia.general.MathUtils;
import com.zallevia.general.Vector3;
import com.zallevia.opengl.ObjModel;
import com.zallevia.opengl.TextureLoader;
import com.zallevia.opengl.TouchListener;
import com.zallevia.opengl.VboMesh;
import com.zallevia.opengl2d.BoundType;
import com.zallevia.opengl2d.GLImage;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.GameListener;
import com.galvotix.darts.game.GameStatus;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.net.DartsServer;

import javax.microedition.khronos.opengles.GL10;

public class AimRenderer implements TouchListener, GameListener {
    private DartsServer server = null;
    /**
     * Angle in degrees, advanced by 45 per second of frame time and wrapped back once it passes
     * 360.
     */
    private float rotation = 0;
    /**
     * Stays at -1 until the first frame is drawn, so that frame adds no rotation.
     */
    private long lastFrameTime = -1;
    /**
     * Set to the time of an accepted press, and reset to -1 when a drag passes its threshold or
     * the touch ends; a release within 300 ms of it counts as a tap.
     */
    private long touchTime = -1;
    /**
     * Time of the last aim sent to the server, used to send at most one aim every 500 ms.
     */
    private long lastSendTime = 0;
    private GLImage aimImage;
    /**
     * Textured mesh whose texture matrix is shifted in draw to show the hit power.
     */
    private VboMesh fillModel;

    /**
     * Previous touch point in board units, so a relative drag can apply only the change since the
     * last event.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Last offset set while the current player could play, restored by onTurnChanged.
     */
    private float aimX;
    private float aimY;

    private final DartGame game;
    private final GLRenderer view;

    /**
     * Where the press landed, used to measure whether a drag has passed its threshold.
     */
    private float downX;
    private float downY;

    /**
     * True from an accepted press until release. enlarged means the press landed on the reticle,
     * so it is drawn 1.4 times larger and follows the finger directly.
     */
    private boolean touching = false;
    private boolean enlarged = false;

    public AimRenderer(DartGame game, GLRenderer view, GL10 gl, Context context) {
        this.game = game;
        this.view = view;
        // The bitmap is chosen from the view width, and the image is bound by height to 0.2835
        // units.
        aimImage = new GLImage(gl, TextureLoader.loadBitmap(context, DartboardResources.getAimResId(view.getViewWidth())), BoundType.HEIGHT, 0.2835f);
        fillModel = new ObjModel(context, "aim_fill.obj").createMesh(gl);
        fillModel.setTextureId(TextureLoader.loadTexture(gl, context, R.drawable.aim_vert_fill));
        // Registers for turn changes; release removes the listener again.
        game.addListener(this);
    }

    public void release(GL10 gl) {
        game.removeListener(this);
        aimImage.release(gl);
        fillModel.release(gl);
    }

    public void draw(GL10 gl) {
        float offsetX = game.getAimOffset().getX();
        float offsetY = game.getAimOffset().getY();

        gl.glPushMatrix();
        gl.glTranslatef(offsetX, offsetY, 0);
        if (enlarged) {
            gl.glScalef(1.4f, 1.4f, 1);
        }
        // With 20 ms between frames, the rotation grows by 0.02 * 45 = 0.9 degrees.
        if (lastFrameTime > 0) {
            rotation += ((System.currentTimeMillis() - lastFrameTime) / 1000f) * 45;
        }

        if (rotation > 360) {
            rotation -= 360;
        }

        // fade out
        long throwStartTime = game.throwStartTime;
        float alpha = 1;
        boolean changedColor = false;
        // After a throw starts, alpha stays 1 for 200 ms, then falls linearly to 0 at 900 ms; at t
        // = 550 it is 1 - 350/700 = 0.5.
        if (throwStartTime > 0) {
            long t = System.currentTimeMillis() - throwStartTime;
            if (t > 200)
            {
                alpha = 1 - ((t - 200)) / 700f;

                if (alpha < 0) {
                    alpha = 0;
                }
            }
            gl.glColor4f(1, 1, 1, alpha);
            changedColor = true;
        }
        // The same local is reused for hitTime. Alpha is 0 for 400 ms after a hit, then rises to 1
        // at 1100 ms, when hitTime is reset to -1 so the fade-in stops. When both times are set,
        // this colour is the one used.
        throwStartTime = game.hitTime;
        if (throwStartTime > 0) {
            long t = System.currentTimeMillis() - throwStartTime;
            if (t > 400) {
                alpha = (t - 400) / 700f;
                if (alpha > 1) {
                    game.hitTime = -1;
                    alpha = 1;
                }
            } else {
                alpha = 0;
            }

            gl.glColor4f(1, 1, 1, alpha);
            changedColor = true;
        }

        float hitPower = game.getHitPower();
        // The fill is drawn with its texture matrix shifted down by (1 - hitPower) / 2, so a power
        // of 0.5 shifts it by 0.25. The texture matrix is then reset and the mode set back to
        // MODELVIEW, so later draws are unaffected.
        if (hitPower > 0) {
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glMatrixMode(GL10.GL_TEXTURE);

            gl.glLoadIdentity();
            gl.glTranslatef(0, -(1 - hitPower) / 2, 0);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            fillModel.draw(gl);
            gl.glDisable(GL10.GL_TEXTURE_2D);
            gl.glLoadIdentity();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glEnable(GL10.GL_TEXTURE_2D);
        }

        gl.glPushMatrix();
        // Raised slightly in z and spun about its own centre, inside the outer matrix so the
        // offset and enlargement still apply.
        gl.glTranslatef(0, 0, 0.0215f);
        gl.glRotatef(rotation, 0, 0, 1);
        aimImage.draw(gl);
        gl.glPopMatrix();

        gl.glPopMatrix();

        // GL colour state persists, so any fade colour is reset to opaque white for the next draw.
        if (changedColor) {
            gl.glColor4f(1, 1, 1, 1);
        }

        // Stored so the next frame rotates by the time that has passed since this one.
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        boolean consumed = false;
        // While the current player cannot play, every event except release is ignored; release
        // still runs so the touch state is cleared.
        if (!game.canPlay(game.getCurrPlayer()) && event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }

        // Screen x maps to a span of one aim radius centred on 0. In portrait (radius 0.5), the
        // left edge gives -0.25, the middle 0 and the right edge 0.25.
        float scaleX = (event.getX() / view.getViewWidth()) * getAimRadius() - getAimRadius() / 2;
        // The vertical span is the radius scaled by the aspect ratio, with y flipped because
        // screen y grows downward. It is centred, then the camera offset is subtracted. With
        // height = 2 * width in portrait, the span is 1, so the bottom edge maps to -0.5 minus the
        // camera offset.
        float scaleY = ((float) view.getViewHeight() / view.getViewWidth()) * getAimRadius();
        float scaleY2 = (view.getViewHeight() - event.getY()) / view.getViewHeight() * scaleY;
        scaleY = scaleY2 - scaleY / 2 - view.getCameraYOffset();
        float offsetX = game.getAimOffset().getX();
        float offsetY = game.getAimOffset().getY();

        boolean moved = false;

        float dx1, dy1;
        // While enlarged, the aim follows the finger directly. Otherwise it moves by each event's
        // delta once the finger is more than 3% of the radius from the press point (0.015 in
        // portrait), and crossing that threshold clears touchTime so the release is not treated as
        // a tap.
        if (touching && event.getAction() == MotionEvent.ACTION_MOVE) {

            if (enlarged) {
                offsetX = scaleX;
                offsetY = scaleY;

                moved = true;
            } else {

                float dx = scaleX - downX;
                float dy = scaleY - downY;
                float distance = (float) Math.sqrt(dx * dx + dy * dy);

                if (distance > getAimRadius() * 0.03f) {
                    touchTime = -1;
                    offsetX += scaleX - lastTouchX;
                    offsetY += scaleY - lastTouchY;
                    moved = true;
                }

            }

            // Updated on every move, even below the threshold, so movement made before the
            // threshold is crossed is never applied.
            lastTouchX = scaleX;
            lastTouchY = scaleY;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // a quick tap moves the aim to the tapped point
            if (touching && touchTime + 300 > System.currentTimeMillis()) {
                moved = true;
                offsetX = scaleX;
                offsetY = scaleY;
            }
            // Release always clears the touch state, whether or not the aim moved.
            touching = false;
            enlarged = false;
            touchTime = -1;
        }
        // A press is accepted only within 0.225 of the board centre, the same bound isNearCenter
        // applies. A press outside it is not consumed and starts no touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = scaleX;
            float y = scaleY;
            float distance = (float) Math.sqrt(x * x + y * y);

            if (distance < 0.225f) {
                // is the touch close to the current aim position
                dx1 = scaleX - offsetX;
                dy1 = scaleY - offsetY;

                distance = (float) Math.sqrt(dx1 * dx1 + dy1 * dy1);

                // A press within 0.03 of the current aim grabs the reticle: the aim jumps under
                // the finger and is enlarged.
                if (distance <= 0.03f) {
                    offsetX = scaleX;
                    offsetY = scaleY;
                    moved = true;
                    enlarged = true;
                }

                touching = true;
                touchTime = System.currentTimeMillis();
                lastTouchX = scaleX;
                downX = scaleX;
                lastTouchY = scaleY;
                downY = scaleY;
                consumed = true;
            }
        }
        offsetX = (float) MathUtils.round(offsetX, 4);
        offsetY = (float) MathUtils.round(offsetY, 4);

        // A move whose result lies 0.225 or more from the centre is dropped, and the aim stays
        // where it was.
        if (moved && isNearCenter(offsetX, offsetY)) {
            moveAim(offsetX, offsetY);
        }
        // Only an accepted press reports the event as consumed.
        return consumed;
    }

    /**
     * The game's offset is always updated, but it is remembered in aimX/aimY only when the current
     * player can play. A server send happens only if 500 ms have passed since the last one, so
     * positions within that window are not sent.
     */
    private void moveAim(float x, float y) {
        game.setAimOffset(new Vector3(x, y, 0));
        if (game.canPlay(game.getCurrPlayer())) {
            aimX = x;
            aimY = y;
        }
        if (server != null && lastSendTime + 500 < System.currentTimeMillis()) {
            lastSendTime = System.currentTimeMillis();
            server.sendAim(x, y);
        }
    }

    private boolean isNearCenter(float x, float y) {
        return (float) Math.sqrt(x * x + y * y) < 0.225f;
    }

    public void setServer(DartsServer server) {
        this.server = server;
    }

    /**
     * The board-unit span covered by the screen width: 0.8 in landscape and 0.5 in portrait.
     */
    private float getAimRadius() {
        return view.isLandscape() ? 0.8f : 0.5f;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onGameStart() {
    }

    @Override
    public void onGameStop() {
    }

    @Override
    public void onTurnChanged(Player player) {
        // When a turn begins for a player who can play, the aim returns to the position last set
        // for that player, and that position may be sent to the server.
        if (game.canPlay(player)) {
            moveAim(aimX, aimY);
        }
    }

    @Override
    public void onStatusChanged(GameStatus status) {
    }

    @Override
    public void onScoreChanged(int segment, int multiplier) {
    }
}
