/*
 * Turns bitmaps into GL textures. A raw resource is decoded to ARGB_8888 and stretched onto a
 * bitmap whose sides are powers of two. That bitmap is uploaded with linear filtering and the
 * chosen wrap modes, and the texture name is returned. Both the input bitmap and the stretched
 * bitmap are recycled along the way, so a bitmap passed to uploadTexture or toPowerOfTwo cannot be
 * used afterward.
 */
package com.zallevia.opengl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLUtils;

import com.zallevia.general.Logger;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class TextureLoader

{

    /**
     * Only a name is reserved; nothing is bound or allocated.
     */
    public static int genTexture(GL10 gl)

    {

        int[] t = new int[1];

        gl.glGenTextures(1, t, 0);

        return t[0];

    }

    public static Bitmap loadBitmap(Context context, int pngResourcesId)

    {

        Resources r = context.getResources();

        // The finally block closes the stream whether decoding succeeds or throws.
        InputStream input = r.openRawResource(pngResourcesId);

        Bitmap b = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inDither = true;

        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        try

        {

            b = BitmapFactory.decodeStream(input, null, options);

        }

        finally

        {

            try

            {

                input.close();

            }

            catch (IOException e)

            {

                e.printStackTrace();

            }

        }

        // A resource that fails to decode ends in a RuntimeException instead of returning null.
        if (b == null) {

            throw new RuntimeException("error decoding resource to bitmap "+pngResourcesId);

        }

        return b;

    }

    //在GLU下，使用”power of two”规则，也就是纹理必须是2的n次方正数来描述我们的纹理

    //要存储的png图片长和宽都必须是2的n次方个象素, 

    //并且不必须是正方形 

    public static int loadTexture(GL10 gl, Context context, int resourceId){

    	return loadTextureWrap(gl, context, resourceId, true, true);

    }

    public static int loadTextureWrap(GL10 gl, Context context, int resourceId, boolean repeatS, boolean repeatT) {
    	return uploadTexture(gl, loadBitmap(context, resourceId), repeatS, repeatT);
    }

    public static int uploadTexture(GL10 gl, Bitmap inBitmap, boolean repeatS, boolean repeatT)
    {

        Bitmap bitmap = toPowerOfTwo(inBitmap);//转为2的n次方长宽的bitmap
        
        Logger.info("TextureLoader", "TextureLoader: w "+inBitmap.getWidth()+" h "+inBitmap.getHeight());

        // The texture parameters and the upload apply to whatever texture is bound, so the bind
        // must come first.
        int texture = genTexture(gl);

        // 绑定纹理id，通知OpenGL我们下面参数是否对这个纹理生效

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);

        // 线性滤波

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

        // 线性滤波

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, repeatS ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);

        // repeatT picks the T wrap mode while repeatS picks only S.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, repeatT ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);

        // 使用android GLUtils来生成一个2D纹理。

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
        
        // texImage2D has already copied the pixels into GL, so the bitmap can be recycled.
        bitmap.recycle();

        return texture;

    }

    /**
     * Stretches rather than pads: a 300 by 200 bitmap is scaled by 512/300 and 256/200 onto a 512
     * by 256 bitmap, so texture coordinates 0 to 1 still cover the whole image. A bitmap that is
     * already power-of-two size is still copied.
     */
    public static Bitmap toPowerOfTwo(Bitmap inBitmap)
    {

    	int w0 = inBitmap.getWidth();
    	int h0 = inBitmap.getHeight();
    	
        int w = nextPowerOfTwo(inBitmap.getWidth());

        int h = nextPowerOfTwo(inBitmap.getHeight());

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();

        paint.setFilterBitmap(true);

        paint.setDither(true);
        
        Matrix mat = new Matrix();

        mat.setScale((float)w/w0, (float)h/h0, 0f, 0f);

        // Draw the scaled source into the pow2 bitmap
        new Canvas(bitmap).drawBitmap(inBitmap, mat, paint);

        inBitmap.recycle();

        return bitmap;

    }

    /**
     * Returns the smallest power of two not below a, but never less than 2. For 300 it steps 2, 4,
     * 8 and so on to 512; 256 returns 256; 0 or 1 return 2.
     */
    public static int nextPowerOfTwo(int a)

    {

        int rval = 2;

        int pow = 1;

        while (rval < a)

        {

            rval = 2 << pow++;

        }

        return rval;

    }
}
