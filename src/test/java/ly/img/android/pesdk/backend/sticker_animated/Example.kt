/*
 * Prints what GifDecoder makes of each GIF path in the gif property and what an
 * AnimatedStickerGlLayer draws from it, with no assertions. Each path gets its own StateHandler
 * and layer. The trim start is set once, the playback time is set for each entry of the ms
 * property before each draw, and the texture is released at the end.
 */
package ly.img.android.pesdk.backend.sticker_animated

import android.net.Uri
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.GifDecoder
import ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The module's start: plays the editor's part for each GIF given.
 * mvn test -Dtest=Example -Dgif=a.gif[,b.gif,...] -Dms=0,150,450 [-Dtrim=100]
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGLES20::class])
class Example {
    @Test
    fun run() {
        val trimMs = System.getProperty("trim", "0").toLong()
        // With no gif property, the empty default splits into one blank entry, which the filter
        // drops, so nothing runs.
        for (path in System.getProperty("gif", "").split(",").filter { it.isNotBlank() }) {
            val uri = Uri.fromFile(File(path))
            val decoder = GifDecoder(IMGLY.getAppResource(), uri)
            val drawable = decoder.drawable
            println("$path: decoded ${drawable.javaClass.simpleName} ${drawable.intrinsicWidth}x${drawable.intrinsicHeight}, " +
                    "kept: ${decoder.drawable === drawable}")

            val stateHandler = StateHandler()
            val layer = AnimatedStickerGlLayer(stateHandler, ImageStickerLayerSettings(uri))
            println("$path: glSetup ${layer.glSetup()}, texture ${layer.glTexture?.javaClass?.simpleName}, " +
                    "sprite ${layer.spriteWidth}x${layer.spriteHeight}")

            stateHandler.getStateModel(TrimSettings::class.java).startTimeInNanoseconds = trimMs * 1_000_000
            for (ms in System.getProperty("ms", "0").split(",").map { it.trim().toLong() }) {
                stateHandler.getStateModel(VideoState::class.java).presentationTimeInNanoseconds = ms * 1_000_000
                // Cleared before each draw, so a draw that uploads nothing prints no upload
                // instead of an earlier frame's pixel.
                RecordingGLES20.pixels = null
                layer.onDrawLayer(Requested())
                // Eight hex digits of ARGB, e.g. FFFF0000 for opaque red.
                val upload = if (RecordingGLES20.pixels == null) "no upload" else "%08X".format(RecordingGLES20.firstPixel())
                println("$path: drawn at $ms ms, first pixel $upload")
            }
            layer.glTexture?.release()
            println("$path: texture released")
        }
    }
}
