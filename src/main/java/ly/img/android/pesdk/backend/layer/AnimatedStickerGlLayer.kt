/*
 * Draws an animated GIF sticker as a GL layer whose frame follows the video playback time. glSetup
 * builds a GlGifTexture from the sticker's raw stream, or an image texture with a broken-icon
 * bitmap when the stream can't be opened. refresh feeds a fresh stream into an existing GIF
 * texture and updates the sprite size. The parent's bitmap cache is bypassed, and onDrawLayer sets
 * the GIF time before the parent draws.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.opengl.GLES30
import android.util.Log

import ly.img.android.opengl.textures.GlGifTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.SnappingHelper
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.kotlin_extension.butMin
import ly.img.android.pesdk.utils.BitmapFactoryUtils
import ly.img.android.pesdk.utils.ThreadUtils.ReplaceThreadRunnable

@SuppressLint("ViewConstructor")
open class AnimatedStickerGlLayer : StickerGlLayer {

    /**
     * Both state models are resolved from stateHandler on first access, not in the constructor.
     */
    val videoState: VideoState by lazy { stateHandler.getStateModel(VideoState::class.java) }
    val videoTrim: TrimSettings by lazy { stateHandler.getStateModel(TrimSettings::class.java) }

    constructor(
        stateHandler: StateHandler,
        settings: ImageStickerLayerSettings
    ) : super(stateHandler, settings)

    /**
     * These mirror the parent's values when the class is initialized; snappingHelper reads them
     * when each layer is built, so later changes affect only layers created afterwards.
     */
    companion object {
        @JvmField
        var CACHE_THRESHOLD = StickerGlLayer.CACHE_THRESHOLD

        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_90 = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS_90
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS_45 = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS_45
        @JvmField
        var SORTED_ROTATION_SNAP_POINTS = StickerGlLayer.SORTED_ROTATION_SNAP_POINTS
        @JvmField
        var SNAP_RANGE_IN_DP = StickerGlLayer.SNAP_RANGE_IN_DP

        @JvmStatic
        var SNAP_PADDING_TOP = StickerGlLayer.SNAP_PADDING_TOP
        @JvmStatic
        var SNAP_PADDING_LEFT = StickerGlLayer.SNAP_PADDING_LEFT
        @JvmStatic
        var SNAP_PADDING_RIGHT = StickerGlLayer.SNAP_PADDING_RIGHT
        @JvmStatic
        var SNAP_PADDING_BOTTOM = StickerGlLayer.SNAP_PADDING_BOTTOM

        @JvmStatic
        var SNAP_TO_VERTICAL_CENTER = StickerGlLayer.SNAP_TO_VERTICAL_CENTER
        @JvmStatic
        var SNAP_TO_HORIZONTAL_CENTER = StickerGlLayer.SNAP_TO_HORIZONTAL_CENTER
    }

    override val loadPictureCacheTask = LoadPictureCacheTask()

    /**
     * The GIF texture supplies its own frames, so no bitmap cache is loaded; only the loading flag
     * is cleared.
     */
    override fun loadBitmapCache(pixelSize: Long, sync: Boolean) {
        cacheLoading = false
    }

    protected inner class LoadPictureCacheTask : ReplaceThreadRunnable(renderTaskID) {
        @Synchronized
        override fun run() {}
    }

    /**
     * If the stream can't be opened, or glTexture is the fallback image texture, nothing changes;
     * true is returned in every case.
     */
    override fun refresh(sync: Boolean): Boolean {
        val source = try {
            settings.stickerConfig.stickerSource.rawStream
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (source != null) {
            val gifTexture = glTexture as? GlGifTexture
            if (gifTexture != null) {
                gifTexture.setInputStream(source)
                spriteWidth = gifTexture.textureWidth
                spriteHeight = gifTexture.textureHeight
            }
        }
        return true
    }

    override fun glSetup(): Boolean {
        // Texture setup runs only when the parent setup succeeds; otherwise false is returned and
        // glTexture is left untouched.
        if (super.glSetup()) {

            val source = try {
                settings.stickerConfig.stickerSource.rawStream
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            // Sprite size is taken from the texture, so the fallback icon is laid out at its own
            // bitmap size.
            glTexture = if (source != null) {
                GlGifTexture().apply {
                    setBehave(GLES30.GL_LINEAR)
                    setInputStream(source)
                    spriteWidth = textureWidth
                    spriteHeight = textureHeight
                }
            } else {
                Log.e("IMGLY",
                        "AnimatedStickerGlLayer can't load the animated gif sticker. " +
                        "Source stream is broken.")

                GlImageTexture().apply {
                    setBehave(GLES30.GL_LINEAR)
                    setBitmap(BitmapFactoryUtils.missingOrBrokenIcon())
                    spriteWidth = textureWidth
                    spriteHeight = textureHeight
                }
            }
            // The texture is complete at this point, so no cache load is pending and the first
            // texture counts as rendered.
            cacheLoading = false
            initialTextureRendered = true

            return true
        }
        return false
    }

    override fun onDrawLayer(requested: Requested) {

        // Time is measured from the trim start and clamped at zero, e.g. 5,000,000,000 ns minus a
        // 1,000,000,000 ns trim start gives 4,000,000,000 ns (4000 ms), while a position before
        // the trim start gives 0.
        val timeInVideoInNanoSeconds = (videoState.presentationTimeInNanoseconds - videoTrim.startTimeInNanoseconds).butMin(0)

        // nanoseconds to milliseconds
        (glTexture as? GlGifTexture)?.setTime(timeInVideoInNanoSeconds / 1000000)
        super.onDrawLayer(requested)
    }

    /**
     * Uses the combined SORTED_ROTATION_SNAP_POINTS, not the 45 or 90 degree variants.
     */
    override val snappingHelper = SnappingHelper(
        SNAP_RANGE_IN_DP, SNAP_PADDING_LEFT, SNAP_PADDING_TOP, SNAP_PADDING_RIGHT, SNAP_PADDING_BOTTOM,
        SNAP_TO_HORIZONTAL_CENTER, SNAP_TO_VERTICAL_CENTER,
        SORTED_ROTATION_SNAP_POINTS
    )

}
