// Replacement of the GIF library's class of this name (its decoder is native code that can't load
// here), decoding with javax.imageio. With no decoder thread, only seekToFrame changes the frame.
package pl.droidsonroids.gif;

import android.opengl.GLES20;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifTexImage2D {
    public float speed = 1;
    private final int width;
    private final int height;
    /**
     * Every frame is composed and kept as its own pixel array when the object is built, while the
     * library decodes frames natively into one buffer, one frame at a time.
     */
    private final List<int[]> frames = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();
    private int currentFrame;

    public GifTexImage2D(InputSource source, GifOptions options) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (InputStream stream = source.stream(); ImageInputStream input = ImageIO.createImageInputStream(stream)) {
            reader.setInput(input);
            int frameCount = reader.getNumImages(true);
            Element screen = first(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            BufferedImage canvas = new BufferedImage(number(screen, "logicalScreenWidth"), number(screen, "logicalScreenHeight"), BufferedImage.TYPE_INT_ARGB);
            int sample = Math.max(options.inSampleSize, 1);
            width = (canvas.getWidth() + sample - 1) / sample;
            height = (canvas.getHeight() + sample - 1) / sample;
            Graphics2D graphics = canvas.createGraphics();
            for (int index = 0; index < frameCount; index++) {
                BufferedImage image = reader.read(index);
                Node metadata = reader.getImageMetadata(index).getAsTree("javax_imageio_gif_image_1.0");
                Element descriptor = first(metadata, "ImageDescriptor");
                Element control = first(metadata, "GraphicControlExtension");
                int left = number(descriptor, "imageLeftPosition");
                int top = number(descriptor, "imageTopPosition");
                graphics.drawImage(image, left, top, null);

                int[] pixels = new int[width * height];
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = canvas.getRGB(i % width * sample, i / width * sample) | (options.inIsOpaque ? 0xFF000000 : 0);
                }
                frames.add(pixels);
                // A frame without a delay is shown for 100 ms, as viewers do.
                int delay = control == null ? 0 : number(control, "delayTime") * 10;
                durations.add(delay > 0 ? delay : 100);

                if (control != null && "restoreToBackgroundColor".equals(control.getAttribute("disposalMethod"))) {
                    graphics.setComposite(AlphaComposite.Clear);
                    graphics.fillRect(left, top, image.getWidth(), image.getHeight());
                    graphics.setComposite(AlphaComposite.SrcOver);
                }
            }
        }
    }

    private static Element first(Node tree, String name) {
        return (Element) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
    }

    private static int number(Element element, String attribute) {
        return Integer.parseInt(element.getAttribute(attribute));
    }

    public int getNumberOfFrames() {
        return frames.size();
    }

    public int getFrameDuration(int index) {
        return durations.get(index);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void seekToFrame(int index) {
        currentFrame = index;
    }

    /** The current frame's ARGB pixels, row by row. */
    int[] currentPixels() {
        return frames.get(currentFrame);
    }

    /** Uploads the current frame as RGBA bytes. */
    public void glTexImage2D(int target, int level) {
        ByteBuffer rgba = ByteBuffer.allocate(width * height * 4);
        for (int pixel : currentPixels()) {
            rgba.put((byte) (pixel >> 16)).put((byte) (pixel >> 8)).put((byte) pixel).put((byte) (pixel >>> 24));
        }
        GLES20.glTexImage2D(target, level, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba.flip());
    }

    public void recycle() {
        frames.clear();
    }
}
