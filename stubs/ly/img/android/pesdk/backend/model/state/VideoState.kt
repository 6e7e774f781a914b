// Stand-in for the editor SDK's video state: only what this module reads.
package ly.img.android.pesdk.backend.model.state

class VideoState {
    var presentationTimeInNanoseconds: Long = 0
}
