// Stand-in for Google's cameraview library (not served by the registry): there is no camera here, so the view shows
// nothing; start/stop report open/closed to the callbacks, and takePicture hands them a real JPEG of the view's size.
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private int facing = FACING_BACK;

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onCameraOpened(this);
    }

    public void stop() {
        if (!opened) return;
        opened = false;
        for (Callback callback : new ArrayList<>(callbacks)) callback.onCameraClosed(this);
    }

    public boolean isCameraOpened() {
        return opened;
    }

    /** Switching while open closes and reopens the camera. */
    public void setFacing(int facing) {
        this.facing = facing;
        if (opened) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    /** No preview to fit: the view keeps the size its layout gives it. */
    public void setAdjustViewBounds(boolean adjustViewBounds) {
    }

    /** The picture arrives later on the main thread: a dark grey JPEG as large as the view. */
    public void takePicture() {
        final int width = Math.max(getWidth(), 1);
        final int height = Math.max(getHeight(), 1);
        new Handler(Looper.getMainLooper()).post(() -> {
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            frame.recycle();
            for (Callback callback : new ArrayList<>(callbacks)) callback.onPictureTaken(this, jpeg.toByteArray());
        });
    }
}
