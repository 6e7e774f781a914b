// Replacement of the GIF library's class of this name (its decoder is native code that can't load here).
package pl.droidsonroids.gif;

public class GifOptions {
    /** Every pixel is shown opaque. */
    public boolean inIsOpaque;
    /** Above 1, every n-th pixel is kept each way. */
    public int inSampleSize = 1;
}
