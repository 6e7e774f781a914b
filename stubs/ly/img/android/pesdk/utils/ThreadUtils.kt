// Stand-in for the editor SDK's thread helpers: only what this module calls.
package ly.img.android.pesdk.utils

class ThreadUtils {
    abstract class ReplaceThreadRunnable(val id: String) : Runnable

    fun interface GlRender {
        fun freeMemory()
    }

    companion object {
        /** The GL render thread when one runs; none runs in the stand-in, so it stays null unless set. */
        @JvmStatic
        var glRenderIfExists: GlRender? = null
    }
}
