/*
 * Robolectric tests of AnimatedStickerGlLayer in which GLES20 is replaced by RecordingGLES20, so
 * the bytes of each texture upload can be read back and glGetError answers with a code the test
 * picks. Frame choice is judged by the color of the first uploaded pixel: firstPixelDrawnAt writes
 * the trim start and playback time into the shared StateHandler, draws once and reads that pixel.
 * glSetup runs before anything reads glTexture or draws, since the tests expect it to pick the
 * texture kind and the sprite size.
 */
package ly.img.android.pesdk.backend.sticker_animated

import android.net.Uri
import android.opengl.GLES20
import ly.img.android.opengl.textures.GlGifTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.pesdk.backend.layer.AnimatedStickerGlLayer
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.layer.StickerConfig
import ly.img.android.pesdk.backend.model.state.layer.StickerSource
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.operator.rox.models.Requested
import ly.img.android.pesdk.utils.ThreadUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingGLES20::class])
class AnimatedStickerGlLayerTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own state models
     * and its own layer over the 4x4 rgb.gif fixture.
     */
    private val stateHandler = StateHandler()
    private val settings = ImageStickerLayerSettings(Uri.fromFile(File("src/test/resources/rgb.gif")))
    private val layer = AnimatedStickerGlLayer(stateHandler, settings)

    /**
     * Milliseconds become nanoseconds, e.g. 150 ms gives 150_000_000. The pixel is read from the
     * last upload, so it comes from this draw only if this draw uploads.
     */
    private fun firstPixelDrawnAt(ms: Long, trimStartMs: Long = 0): Int {
        stateHandler.getStateModel(TrimSettings::class.java).startTimeInNanoseconds = trimStartMs * 1_000_000
        stateHandler.getStateModel(VideoState::class.java).presentationTimeInNanoseconds = ms * 1_000_000
        layer.onDrawLayer(Requested())
        return RecordingGLES20.firstPixel()
    }

    @Test
    fun drawShowsTheFrameOfTheTimeSinceTheTrimStart() {
        assertTrue(layer.glSetup())
        assertTrue(layer.glTexture is GlGifTexture)
        assertEquals(4, layer.spriteWidth)
        assertEquals(4, layer.spriteHeight)
        assertEquals("past one loop, it wraps", 0xFFFF0000.toInt(), firstPixelDrawnAt(350))
        assertEquals("second frame", 0xFF00FF00.toInt(), firstPixelDrawnAt(150))
        // At 50 ms with the trim starting at 100 ms, the time lies before the trim start, and the
        // first frame is expected.
        assertEquals("before the trim start", 0xFFFF0000.toInt(), firstPixelDrawnAt(50, trimStartMs = 100))
    }

    @Test
    fun refreshLoadsTheSourceAgain() {
        layer.glSetup()
        settings.stickerConfig = StickerConfig(StickerSource(Uri.fromFile(File("src/test/resources/wide.gif"))))
        assertTrue(layer.refresh(true))
        assertEquals(200, layer.spriteWidth)
        assertEquals(100, layer.spriteHeight)
    }

    @Test
    fun unreadableSourceSetsUpAndDrawsThePlaceholder() {
        val layer = AnimatedStickerGlLayer(stateHandler, ImageStickerLayerSettings(Uri.fromFile(File("missing.gif"))))
        assertTrue(layer.glSetup())
        assertTrue(layer.glTexture is GlImageTexture)
        assertEquals(48, layer.spriteWidth)
        layer.onDrawLayer(Requested())
    }

    @Test
    fun uploadIsRetriedWhileGlIsOutOfMemory() {
        layer.glSetup()
        var freed = 0
        // Counts each freeMemory call; glGetError reports out-of-memory on every call, and the
        // upload is expected to give up after 50 of them.
        ThreadUtils.glRenderIfExists = ThreadUtils.GlRender { freed++ }
        RecordingGLES20.error = GLES20.GL_OUT_OF_MEMORY
        val uploaded = (layer.glTexture as GlGifTexture).updateTexture()
        ThreadUtils.glRenderIfExists = null
        assertFalse(uploaded)
        assertEquals(50, freed)
    }
}
