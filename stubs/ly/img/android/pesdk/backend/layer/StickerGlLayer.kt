// Stand-in for the editor SDK's sticker layer: only what this module calls and overrides.
package ly.img.android.pesdk.backend.layer

import ly.img.android.opengl.textures.AsyncTextureInterface
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils

abstract class StickerGlLayer(val stateHandler: StateHandler, val settings: ImageStickerLayerSettings) {

    companion object {
        @JvmField var CACHE_THRESHOLD = 1.5f
        @JvmField var SORTED_ROTATION_SNAP_POINTS_90 = floatArrayOf(0f, 90f, 180f, 270f, 360f)
        @JvmField var SORTED_ROTATION_SNAP_POINTS_45 = floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f, 360f)
        @JvmField var SORTED_ROTATION_SNAP_POINTS = SORTED_ROTATION_SNAP_POINTS_45
        @JvmField var SNAP_RANGE_IN_DP = 10f
        @JvmStatic var SNAP_PADDING_TOP = 0f
        @JvmStatic var SNAP_PADDING_LEFT = 0f
        @JvmStatic var SNAP_PADDING_RIGHT = 0f
        @JvmStatic var SNAP_PADDING_BOTTOM = 0f
        @JvmStatic var SNAP_TO_VERTICAL_CENTER = true
        @JvmStatic var SNAP_TO_HORIZONTAL_CENTER = true
    }

    val renderTaskID = "StickerGlLayer" + System.identityHashCode(this)
    var glTexture: GlTexture? = null
    var spriteWidth = 0
    var spriteHeight = 0
    var cacheLoading = true
    var initialTextureRendered = false

    protected abstract val loadPictureCacheTask: ThreadUtils.ReplaceThreadRunnable
    abstract val snappingHelper: SnappingHelper

    abstract fun loadBitmapCache(pixelSize: Long, sync: Boolean)

    abstract fun refresh(sync: Boolean): Boolean

    /** True: the stand-in has no GL programs to build. */
    open fun glSetup(): Boolean = true

    /** The host's draw: the texture's content is uploaded, then bound for the sprite. */
    open fun onDrawLayer(requested: Requested) {
        val texture = glTexture ?: return
        if (texture is AsyncTextureInterface) texture.updateTexture()
        texture.bindTexture(0)
    }
}
