/*
 * Unchecked exception carrying a GL error code. The single-code constructor builds the message
 * from GLU.gluErrorString and falls back to hex text when GLU has no name for the code.
 */
package com.zallevia.openglgdx;

import android.opengl.GLU;

public class GLException extends RuntimeException {
    public GLException(int error) {
        this(error, getErrorString(error));
    }

    public GLException(int error, String message) {
        super(message);
        mError = error;
    }

    int getError() {
        return mError;
    }

    private static String getErrorString(int error) {
        String constant = GLU.gluErrorString(error);
        if (constant != null) {
            return constant;
        }
        else {
            // An unrecognized code such as 4660 gives the message "Unknown error 0x1234".
            return "Unknown error 0x" + Integer.toHexString(error);
        }
    }

    private final int mError;
}
