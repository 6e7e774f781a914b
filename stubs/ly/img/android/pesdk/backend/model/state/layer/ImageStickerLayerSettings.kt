// Stand-in for the editor SDK's settings of an image sticker: only what this module calls.
package ly.img.android.pesdk.backend.model.state.layer

import android.net.Uri
import java.io.FileInputStream
import java.io.InputStream

class ImageStickerLayerSettings(uri: Uri) {
    var stickerConfig = StickerConfig(StickerSource(uri))
}

class StickerConfig(val stickerSource: StickerSource)

class StickerSource(val uri: Uri) {
    /** A new stream of the sticker's file each time; throws when the file can't be opened. */
    val rawStream: InputStream
        get() = FileInputStream(uri.path)
}
