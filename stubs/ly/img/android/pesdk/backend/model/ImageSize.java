// Stand-in for the editor SDK's class of this name: only what this module calls.
package ly.img.android.pesdk.backend.model;

public class ImageSize {
    public final int width;
    public final int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
