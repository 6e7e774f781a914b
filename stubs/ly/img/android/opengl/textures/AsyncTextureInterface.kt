// Stand-in for the editor SDK's interface of this name: a texture whose content is uploaded when it is drawn.
package ly.img.android.opengl.textures

interface AsyncTextureInterface {
    fun updateTexture(): Boolean
}
