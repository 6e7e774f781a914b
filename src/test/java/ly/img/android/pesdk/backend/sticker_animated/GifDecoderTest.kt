/*
 * Checks which drawable GifDecoder gives. A 4x4 GIF is decoded at its size and the same object
 * comes back on later reads. wide.gif gives a new object on each read. A file that can't be opened
 * gives a placeholder 48 wide that is not a GifDrawable.
 */
package ly.img.android.pesdk.backend.sticker_animated

import android.net.Uri
import ly.img.android.IMGLY
import ly.img.android.pesdk.backend.decoder.GifDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.droidsonroids.gif.GifDrawable
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GifDecoderTest {
    private fun decoder(path: String) = GifDecoder(IMGLY.getAppResource(), Uri.fromFile(File(path)))

    @Test
    fun smallGifIsDecodedAtItsSizeAndKept() {
        val decoder = decoder("src/test/resources/rgb.gif")
        val drawable = decoder.drawable
        assertTrue(drawable is GifDrawable)
        assertEquals(4, drawable.intrinsicWidth)
        assertEquals(4, drawable.intrinsicHeight)
        assertSame(drawable, decoder.drawable)
        assertEquals(0, decoder.rotation)
    }

    @Test
    fun gifOverTheLimitIsDecodedOnEveryCall() {
        val decoder = decoder("src/test/resources/wide.gif")
        // Both reads happen within this one call, and assertNotSame compares identity, so two
        // separate drawables pass even if they are equal.
        assertNotSame(decoder.drawable, decoder.drawable)
    }

    @Test
    fun unreadableGifGivesThePlaceholder() {
        val drawable = decoder("missing.gif").drawable
        assertFalse(drawable is GifDrawable)
        assertEquals(48, drawable.intrinsicWidth)
    }
}
