// Stand-in for the editor SDK's decoder base: only what this module calls.
package ly.img.android.pesdk.backend.decoder.system;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import ly.img.android.pesdk.backend.model.ImageSize;

public abstract class NativeSupportedDecoder {
    private final Resources resources;
    private final int resourceId;
    private final Uri uri;

    public NativeSupportedDecoder(Resources resources, int resourceId) {
        this.resources = resources;
        this.resourceId = resourceId;
        this.uri = null;
    }

    public NativeSupportedDecoder(Resources resources, Uri uri) {
        this.resources = resources;
        this.resourceId = 0;
        this.uri = uri;
    }

    public Resources getResources() {
        return resources;
    }

    public InputStream getInputStream() throws IOException {
        if (uri != null) {
            return new FileInputStream(uri.getPath());
        }
        try {
            return resources.openRawResource(resourceId);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
    }

    /** The image's bounds; 0x0 when the source can't be read. */
    public ImageSize getSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream stream = getInputStream()) {
            BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            return new ImageSize(0, 0);
        }
        return new ImageSize(options.outWidth, options.outHeight);
    }

    public abstract void fixExifRotation();

    public abstract int getRotation();

    public abstract Drawable getDrawable();
}
