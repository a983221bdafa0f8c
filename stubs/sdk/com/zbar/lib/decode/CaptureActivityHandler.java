/*
 * Stand-in for the decode handler of the zbar scanning sample. It takes the camera's frame, crops it
 * to the scan fragment's crop rectangle (getCropLeft, getCropTop, getCropWidth, getCropHeight, in
 * frame pixels) and decodes it with ZXing; the text goes to the fragment's onScanResult(String).
 * Without a code in the frame it tries the next frame a second later, until quitSynchronously().
 */
package com.zbar.lib.decode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.zbar.lib.camera.CameraManager;

public final class CaptureActivityHandler extends Handler {

    private static final long FRAME_INTERVAL = 1000;

    /** The scan fragment; it is called by its method names, as it implements no type of this library. */
    private final Object fragment;
    private boolean running = true;

    private final Runnable decode = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            String text = decodeFrame();
            if (text != null) {
                running = false;
                call("onScanResult", text);
            } else {
                postDelayed(this, FRAME_INTERVAL);
            }
        }
    };

    public CaptureActivityHandler(Object fragment, Activity activity) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        post(decode);
    }

    public void quitSynchronously() {
        running = false;
        removeCallbacksAndMessages(null);
    }

    private String decodeFrame() {
        Bitmap frame = CameraManager.get() == null ? null : CameraManager.get().getFrame();
        if (frame == null) {
            return null;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        int left = Math.max(0, (Integer) call("getCropLeft"));
        int top = Math.max(0, (Integer) call("getCropTop"));
        int cropWidth = Math.min(width - left, (Integer) call("getCropWidth"));
        int cropHeight = Math.min(height - top, (Integer) call("getCropHeight"));
        if (cropWidth > 0 && cropHeight > 0) {
            source = source.crop(left, top, cropWidth, cropHeight);
        }
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    private Object call(String method, Object... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            for (int i = 0; i < args.length; i++) {
                types[i] = args[i].getClass();
            }
            return fragment.getClass().getMethod(method, types).invoke(fragment, args);
        } catch (Exception e) {
            throw new IllegalStateException("the scan fragment has no usable " + method, e);
        }
    }
}
