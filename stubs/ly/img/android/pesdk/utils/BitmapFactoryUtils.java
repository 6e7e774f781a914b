// Stand-in for the editor SDK's class of this name: only what this module calls.
package ly.img.android.pesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapFactoryUtils {
    /** A placeholder for an image that is missing or can't be read. */
    public static Bitmap missingOrBrokenIcon() {
        return BitmapFactory.decodeStream(BitmapFactoryUtils.class.getResourceAsStream("missing_or_broken.png"));
    }
}
