// Stand-in for the editor SDK's video trim state: only what this module reads.
package ly.img.android.pesdk.backend.model.state

class TrimSettings {
    var startTimeInNanoseconds: Long = 0
}
