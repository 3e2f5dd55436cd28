// Stand-in for the on-device text recogniser (ML Kit text recognition), a device service that cannot run here: the device's engine is plugged in with setEngine.
package standin.vision;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class TextRecognizer {
    /** What the device's recogniser does: the text it reads in an image, lines separated by '\n'. */
    public interface Engine {
        String recognize(Bitmap image) throws Exception;
    }

    public interface Listener {
        void onSuccess(String text);

        void onFailure(Exception e);
    }

    private static volatile Engine engine;
    private static final TextRecognizer CLIENT = new TextRecognizer();

    public static void setEngine(Engine deviceEngine) {
        engine = deviceEngine;
    }

    public static TextRecognizer getClient() {
        return CLIENT;
    }

    /** Recognises off the main thread and answers on the main thread, as the device service does. */
    public void process(final Bitmap image, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Engine current = engine;
                try {
                    if (current == null) {
                        throw new IllegalStateException("no on-device text recogniser on this device");
                    }
                    final String text = current.recognize(image);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(text == null ? "" : text);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }, "TextRecognizer").start();
    }
}
