// Replacement of the GIF library's class of this name (its decoder is native code that can't load
// here): a drawable of the GIF at its size, showing its first frame.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(InputStream stream) throws IOException {
        this(new GifTexImage2D(new InputSource.InputStreamSource(stream), new GifOptions()));
    }

    private GifDrawable(GifTexImage2D gif) {
        super(null, Bitmap.createBitmap(gif.currentPixels(), gif.getWidth(), gif.getHeight(), Bitmap.Config.ARGB_8888));
    }
}
