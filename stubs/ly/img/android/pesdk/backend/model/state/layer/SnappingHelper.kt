// Stand-in for the editor SDK's class of this name: keeps the values it is built with.
package ly.img.android.pesdk.backend.model.state.layer

class SnappingHelper(
    val snapRangeInDp: Float,
    val paddingLeft: Float,
    val paddingTop: Float,
    val paddingRight: Float,
    val paddingBottom: Float,
    val snapToHorizontalCenter: Boolean,
    val snapToVerticalCenter: Boolean,
    val rotationSnapPoints: FloatArray
)
