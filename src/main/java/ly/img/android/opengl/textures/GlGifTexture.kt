/*
 * Decodes an animated GIF into a 2D OpenGL texture, showing whichever frame a given time selects.
 * setInputStream decodes the stream, builds a table of frame start times and the total length,
 * then seeks to time zero. setTime maps a time onto that table, and updateTexture uploads the
 * current frame. A read-write lock guards the decoder and the table: replacing the source takes
 * the write lock, while seeking and uploading take the read lock.
 */
package ly.img.android.opengl.textures

import android.opengl.GLES20
import android.support.annotation.AnyThread
import android.util.Log
import ly.img.android.opengl.canvas.GlObject
import ly.img.android.pesdk.utils.ThreadUtils
import pl.droidsonroids.gif.GifOptions
import pl.droidsonroids.gif.GifTexImage2D
import pl.droidsonroids.gif.InputSource
import java.io.InputStream
import java.util.TreeMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

open class GlGifTexture : GlTexture(GLES20.GL_TEXTURE_2D), AsyncTextureInterface {

    override var textureWidth: Int = 1
    override var textureHeight: Int = 1

    override fun isExternalTexture(): Boolean = false

    protected var gifTexture: GifTexImage2D? = null

    /**
     * Maps each frame's start offset to its index. For example, durations 100, 50 and 80 give keys
     * 0, 100 and 150, with completeDuration 230.
     */
    protected val frameList: TreeMap<Long, Int> = TreeMap()
    protected var completeDuration: Long = 0


    private val readWriteLock = ReentrantReadWriteLock()

    @AnyThread
    fun setInputStream(stream: InputStream) {
        readWriteLock.write {
            val oldGifTexture = gifTexture

            val gifTexImage2D = GifTexImage2D(InputSource.InputStreamSource(stream), GifOptions().apply {
                inIsOpaque = false
                inSampleSize = 0
            })
            // A near-zero speed keeps the decoder's own timer from moving frames on, so frames
            // change through seekToFrame.
            gifTexImage2D.speed = 0.00001f
            frameList.clear()
            completeDuration = 0
            (0 until gifTexImage2D.numberOfFrames).forEach { frameIndex ->
                frameList[completeDuration] = frameIndex
                completeDuration += gifTexImage2D.getFrameDuration(frameIndex).toLong()
            }
            textureWidth = gifTexImage2D.width
            textureHeight = gifTexImage2D.height
            gifTexture = gifTexImage2D

            // The old decoder is recycled only after the new one is in place and while the write
            // lock is held, so no reader is still using it.
            oldGifTexture?.recycle()
        }
        setTime(0)
    }

    override fun onRelease() {
        super.onRelease()
        readWriteLock.write {
            gifTexture?.recycle()
        }
    }

    override fun onAttach(handle: Int) {
    }

    @AnyThread
    fun setTime(time: Long) {
        readWriteLock.readLock().withLock {
            // Time wraps by the total length. With the table above, 350 becomes 120, and floorKey
            // 100 gives frame 1.
            frameList.floorKey(time % completeDuration)?.let {
                frameList[it]?.let {
                    try {
                        gifTexture?.seekToFrame(it)
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    override fun updateTexture(): Boolean {

        readWriteLock.readLock().withLock {
            val gifTexture = gifTexture ?: return false
            attach()
            if (textureHandle != -1) {


                // Runs up to 5 rounds of 10 upload attempts. Each out-of-memory failure asks the
                // render thread, if one exists, to free memory, and each round ends with a 1 ms
                // pause.
                var retryCount = 5
                var success = false

                loop@ while (retryCount-- > 0) {
                    var count = 10

                    while (count-- > 0) {
                        GLES20.glBindTexture(textureTarget, textureHandle)
                        gifTexture.glTexImage2D(textureTarget, 0)
                        if (!GlObject.glIsOutOfMemory()) {
                            success = true
                            break@loop
                        } else {
                            ThreadUtils.glRenderIfExists?.freeMemory()
                        }
                    }

                    Thread.sleep(1)
                }

                if (success) {
                    textureChanged()
                    return true
                }
            } else {
                Log.e("Texture", "Error loading texture.")
            }
        }


        return false
    }


    override fun bindTexture(uniform: Int, slot: Int) {
        super.bindTexture(uniform, slot)
    }

    override fun bindTexture(slot: Int): Int {
        return super.bindTexture(slot)
    }
}
