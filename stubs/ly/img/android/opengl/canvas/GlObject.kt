// Stand-in for the editor SDK's base of GL objects: only what this module calls.
package ly.img.android.opengl.canvas

import android.opengl.GLES20

abstract class GlObject {
    open fun onRelease() {}

    fun release() = onRelease()

    companion object {
        @JvmStatic
        fun glIsOutOfMemory() = GLES20.glGetError() == GLES20.GL_OUT_OF_MEMORY
    }
}
