// Replacement of the GIF library's class of this name (its decoder is native code that can't load here).
package pl.droidsonroids.gif;

import java.io.InputStream;

public abstract class InputSource {
    abstract InputStream stream();

    public static class InputStreamSource extends InputSource {
        private final InputStream stream;

        public InputStreamSource(InputStream stream) {
            this.stream = stream;
        }

        @Override
        InputStream stream() {
            return stream;
        }
    }
}
