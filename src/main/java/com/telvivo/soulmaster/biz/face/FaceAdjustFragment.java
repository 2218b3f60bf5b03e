/*
 * Shows a chosen photo in a zoomable view under a face contour and lets the user accept or reject
 * how it is framed. The path arrives in the arguments bundle built by newInstance and is loaded in
 * initData. Rejecting calls the host's onCancel. Accepting hides both buttons and starts the
 * contour flash: its onStart disables the image view and queues a snapshot saved as JPEG into
 * resultFile, and its onFinished hands resultFile to the host's onAdjusted. onAttach requires the
 * host to implement FaceAdjustListener.
 */
package com.telvivo.soulmaster.biz.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.photo.PhotoFileUtil;
import com.telvivo.soulmaster.biz.face.widget.FaceContourLayout;
import com.telvivo.soulmaster.biz.face.widget.FaceContourView;
import com.telvivo.soulmaster.biz.face.widget.GestureZoomImageView;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import app.thread.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;

public class FaceAdjustFragment extends BaseFragment {

    GestureZoomImageView mImageView;

    FaceContourLayout mFaceContourLayout;

    ImageView mIvYes;

    ImageView mIvNo;

    String imagePath;

    /**
     * Assigned before the JPEG is written and read later by onFinished to report the result. It
     * stays null until a scan has started.
     */
    File resultFile;

    /**
     * Draws what the zoom view currently shows into an ARGB bitmap of the view's own size, scales
     * that to fit a 1000 x 1000 box, and writes it as JPEG at quality 70.
     */
    private void saveAdjustedImage() {
        Bitmap bitmap = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mImageView.draw(canvas);

        resultFile = PhotoFileUtil.createPhotoFile(mImageView.getContext(), false);
        try (FileOutputStream out = new FileOutputStream(resultFile)) {

            // Scale so that the image fits within 1000 x 1000
            float scaleX = 1000.0f / bitmap.getWidth();
            float scaleY = 1000.0f / bitmap.getHeight();
            // The smaller factor keeps both sides within 1000. For example, a 720 x 1280 view
            // gives scaleX 1.389 and scaleY 0.781, so 0.781 is used and the output is 562 x 1000.
            // Smaller views are scaled up the same way.
            float scale = scaleX < scaleY ? scaleX : scaleY;

            int w = (int)(bitmap.getWidth() * scale);
            int h = (int)(bitmap.getHeight() * scale);

            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            // Both bitmaps are recycled only after compress returns. If an earlier step throws,
            // they are left for garbage collection.
            resizeBitmap.recycle();
            bitmap.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding both buttons stops a second accept or a cancel while the scan runs.
     */
    private void startFaceScan() {
        mIvYes.setVisibility(View.GONE);
        mIvNo.setVisibility(View.GONE);

        mFaceContourLayout.getFaceContourView().startFlash(new FaceContourView.ContourScanListener() {
            @Override
            public void onStart() {

                // The flash callbacks can arrive after the fragment is detached, so the view work
                // is guarded by isAdded.
                if (isAdded()) {
                    mImageView.setEnabled(false);
                    mFaceContourLayout.getTextView().setText(R.string.scanning);
                    // Saving starts with the flash rather than after it, so it runs while the
                    // animation plays.
                    ThreadUtil.post(() -> saveAdjustedImage());
                }
            }

            @Override
            public void onFinished() {

                if (isAdded()) {
                    mImageView.setEnabled(true);
                }

                // This is a null check rather than isAdded, so the text is updated as long as the
                // views are still bound.
                if (mFaceContourLayout != null) {
                    mFaceContourLayout.getTextView().setText(R.string.completed);
                }

                FragmentActivity activity = getActivity();
                // Reported whenever getActivity still returns the listener, even if resultFile is
                // null.
                if (activity instanceof FaceAdjustListener) {
                    ((FaceAdjustListener)activity).onAdjusted(resultFile);
                }
            }
        });
    }

    /**
     * The path travels under IMAGE_PATH, which is the key initData reads back.
     */
    public static FaceAdjustFragment newInstance(String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("IMAGE_PATH", imagePath);

        FaceAdjustFragment fragment = new FaceAdjustFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected int getRootLayoutId() {
        return R.layout.fragment_face_adjust;
    }

    @Override protected void initData() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        imagePath = args.getString("IMAGE_PATH");
        // A missing path, or views that are not bound, leaves the image view empty.
        if (imagePath != null && mImageView != null) {
            mImageView.setImageURI(Uri.fromFile(new File(imagePath)));
        }
    }

    @Override protected void initListener() {

        // The cancel event is logged only when the host is a listener.
        mIvNo.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof FaceAdjustListener) {
                ((FaceAdjustListener)activity).onCancel();
                EventDispatcher dispatcher = EventDispatcher.getInstance();
                dispatcher.logEvent("face_adjust_cancel_click");
            }
        });

        mIvYes.setOnClickListener(v -> {
            startFaceScan();
            EventDispatcher dispatcher = EventDispatcher.getInstance();
            dispatcher.logEvent("face_adjust_ok_click");
        });
    }

    @Override protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        mFaceContourLayout.showContour();
        mFaceContourLayout.getTextView().setText(R.string.adjust_your_face);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);

        // Fails fast at attach time, with a message naming the context class and the interface, so
        // later casts of getActivity can rely on the host type.
        if (!(context instanceof FaceAdjustListener)) {
            throw new RuntimeException(context.getClass().getName() + "必须实现" + FaceAdjustListener.class.getName() + "接口");
        }
    }

    public interface FaceAdjustListener {
        void onAdjusted(File file);
        void onCancel();
    }
}
