// Stand-in for the editor SDK's GL texture base: only what this module calls.
package ly.img.android.opengl.textures

import android.opengl.GLES20
import ly.img.android.opengl.canvas.GlObject

abstract class GlTexture(val textureTarget: Int) : GlObject() {
    abstract var textureWidth: Int
    abstract var textureHeight: Int
    abstract fun isExternalTexture(): Boolean

    var textureHandle = -1
        private set
    private var filter = GLES20.GL_LINEAR

    fun setBehave(filter: Int) {
        this.filter = filter
    }

    fun attach() {
        if (textureHandle != -1) return
        val handles = IntArray(1)
        GLES20.glGenTextures(1, handles, 0)
        textureHandle = handles[0]
        GLES20.glBindTexture(textureTarget, textureHandle)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, filter)
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, filter)
        onAttach(textureHandle)
    }

    protected abstract fun onAttach(handle: Int)

    fun textureChanged() {}

    open fun bindTexture(slot: Int): Int {
        attach()
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot)
        GLES20.glBindTexture(textureTarget, textureHandle)
        return slot
    }

    open fun bindTexture(uniform: Int, slot: Int) {
        GLES20.glUniform1i(uniform, bindTexture(slot))
    }

    override fun onRelease() {
        if (textureHandle != -1) GLES20.glDeleteTextures(1, intArrayOf(textureHandle), 0)
        textureHandle = -1
    }
}
