package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.IMGLY;
import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.utils.BitmapFactoryUtils;

import pl.droidsonroids.gif.GifDrawable;

/**
 * This implementation of decoder covers the gif handling.
 * <p>  Small gifs are kept as a drawable after the first load.
 */
@Keep
public class GifDecoder extends NativeSupportedDecoder {
    /**
     * This lock is static, so decoding is serialized across all GifDecoder instances, not just
     * within one.
     */
    private static Lock lock = new ReentrantLock();
    private static float density = IMGLY.getAppResource().getDisplayMetrics().density;
    // Largest pixel count of a gif whose drawable is kept
    private static int maxCacheSize = (int) Math.ceil(128 * 128 * density * density);

    /**
     * This is the normal decoder to load data from a resource id. see {@link android.support.annotation.RawRes}
     *
     * @param resources  The resources instance to read the raw resource
     * @param resourceId The id of the resource that get read.
     */
    @Keep
    public GifDecoder(Resources resources, int resourceId) {
        super(resources, resourceId);
    }

    /**
     * This is the normal decoder to load data from uri.
     *
     * @param resources The resources instance to resolve internal stuff
     * @param uri       The uri from which the gif gets loaded
     */
    @Keep
    public GifDecoder(Resources resources, Uri uri) {
        super(resources, uri);
    }

    @Override
    public void fixExifRotation() {
        // Do never rotate a gif
    }

    @Override
    public int getRotation() {
        // Do never rotate a gif
        return 0;
    }

    @Nullable
    private Drawable drawable;

    @Override
    public Drawable getDrawable() {
        // The null check runs outside the lock, so two threads can both decode before either one
        // stores the result. Large gifs are never stored and are decoded on every call.
        if (drawable == null) {
            lock.lock();
            try {

                ImageSize size = getSize();
                Drawable d;
                try {
                    d = new GifDrawable(new BufferedInputStream(getInputStream()));
                } catch (IOException ex) {
                    // An unreadable stream still yields a drawable, so callers never receive null.
                    // The fallback icon can be cached as well, because caching depends only on the
                    // reported size.
                    d = new BitmapDrawable(getResources(), BitmapFactoryUtils.missingOrBrokenIcon());
                }

                // The width-by-height product counts pixels, not bytes. With density 2, for
                // example, the limit is 65536, so a 256x256 gif is kept and a 257x256 gif is
                // decoded again on every call.
                int pixelCount = (size.width * size.height);
                if (pixelCount <= maxCacheSize) {
                    drawable = d;
                }

                return d;
            } finally {
                lock.unlock();
            }
        }
        return drawable;
    }

}
