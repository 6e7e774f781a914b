// Stand-in for the editor SDK's Kotlin extension of this name.
package ly.img.android.pesdk.kotlin_extension

/** The value, but at least min. */
fun Long.butMin(min: Long): Long = if (this < min) min else this
