/*
 * Stand-in for the camera manager of the zbar scanning sample. The camera is a device: the preview
 * frame is the image file named by the system property zbar.camera.image. Without that file,
 * openDriver fails as a missing camera does.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.SurfaceHolder;

import java.io.IOException;

public final class CameraManager {

    private static CameraManager cameraManager;

    private Bitmap frame;

    private CameraManager() {
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera; a second call while it is open keeps it open. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (frame == null) {
            String path = System.getProperty("zbar.camera.image");
            Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new IOException("no camera frame: " + path);
            }
            frame = bitmap;
        }
    }

    public void closeDriver() {
        frame = null;
    }

    /** The preview size as a camera in landscape gives it: x is the frame's height, y its width. */
    public Point getCameraResolution() {
        return frame == null ? null : new Point(frame.getHeight(), frame.getWidth());
    }

    /** The current preview frame, or null while the camera is closed. */
    public Bitmap getFrame() {
        return frame;
    }
}
