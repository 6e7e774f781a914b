// Stand-in for the editor SDK's class of this name: only what this module calls.
package ly.img.android;

import android.content.res.Resources;

public class IMGLY {
    public static Resources getAppResource() {
        return Resources.getSystem();
    }
}
