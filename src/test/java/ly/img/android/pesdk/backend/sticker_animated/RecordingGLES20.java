/*
 * All state is static and shared by every GLES20 call in a test, and the Resetter clears it
 * between tests. glGetError keeps returning the set code until it is changed, so every error check
 * in a test sees the same code.
 */
package ly.img.android.pesdk.backend.sticker_animated;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/** Records the last texture upload, and answers glGetError with what a test tells it. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static ByteBuffer pixels;
    public static int error = GLES20.GL_NO_ERROR;

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
                                       int border, int format, int type, Buffer pixels) {
        RecordingGLES20.pixels = (ByteBuffer) pixels;
    }

    @Implementation
    protected static int glGetError() {
        return error;
    }

    /** The first uploaded pixel as ARGB. */
    public static int firstPixel() {
        // The upload holds R, G, B, A bytes; e.g. FF 00 00 FF gives 0xFFFF0000. The absolute gets
        // ignore the buffer's position, and a null pixels throws.
        return (pixels.get(3) & 0xFF) << 24 | (pixels.get(0) & 0xFF) << 16 | (pixels.get(1) & 0xFF) << 8 | pixels.get(2) & 0xFF;
    }

    @Resetter
    public static void reset() {
        pixels = null;
        error = GLES20.GL_NO_ERROR;
    }
}
