// Stand-in for the editor SDK's texture of a Bitmap: only what this module calls.
package ly.img.android.opengl.textures

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils

class GlImageTexture : GlTexture(GLES20.GL_TEXTURE_2D) {
    override var textureWidth = 1
    override var textureHeight = 1
    private var bitmap: Bitmap? = null

    override fun isExternalTexture() = false

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        textureWidth = bitmap.width
        textureHeight = bitmap.height
    }

    override fun onAttach(handle: Int) {
        bitmap?.let { GLUtils.texImage2D(textureTarget, 0, it, 0) }
    }
}
