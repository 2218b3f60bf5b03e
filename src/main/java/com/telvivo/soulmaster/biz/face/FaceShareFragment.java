/*
 * Lays out a share card with a text line and a rounded image inside a root view. Text and image
 * can come from the "TEXT" and "IMAGE" arguments in initData, or be set later through setShareText
 * and setImageFromPath, as the result activity does. saveSnapshot draws the root view into a
 * bitmap and writes it to the given file as JPEG.
 */
package com.telvivo.soulmaster.biz.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.common.widget.SimpleRoundImageView;
import com.dralavo.appbase.ui.BaseFragment;
import com.dralavo.widget.toast.ToastUtil2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FaceShareFragment extends BaseFragment {
    TextView fsTextView;

    SimpleRoundImageView fsImageView;

    ViewGroup fsRootView;

    String text;
    String imagePath;

    @Override
    protected int getRootLayoutId() {
        return R.layout.fragment_face_share;
    }

    // Renders the share layout into a JPEG file.
    public boolean saveSnapshot(File file) {
        // The root view must already be laid out. A zero width or height shows a toast and returns
        // false without writing anything.
        if (fsRootView.getWidth() <= 0 || fsRootView.getHeight() <= 0) {
            ToastUtil2.showLongResId(R.string.share_failed_size_is_zero);
            return false;
        }

        // The bitmap matches the root view's current size. draw renders whatever text and image
        // are set at that moment.
        Bitmap bitmap = Bitmap.createBitmap(fsRootView.getWidth(), fsRootView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        fsRootView.draw(canvas);

        try (FileOutputStream stream = new FileOutputStream(file)) {
            // Written as JPEG at quality 80. try-with-resources closes the stream on every path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (FileNotFoundException e) {
            ToastUtil2.showLongResId(R.string.share_failed_file_not_found);
            return false;
        } catch (IOException e) {
            ToastUtil2.showLongResId(R.string.share_failed_io_error);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil2.showLongResId(R.string.share_failed_known_error);
            return false;
        }

        return true;
    }

    public void setShareText(String text) {
        fsTextView.setText(text);
    }

    public void setImageFromPath(String path) {
        // A null or nonexistent path leaves the image view as it was.
        if (path == null) {
            return;
        }

        File file = new File(path);
        if (file.exists()) {
            fsImageView.setImageURI(Uri.fromFile(file));
        }
    }

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle = getArguments();
        // Without arguments the text and image stay unset until the setters are called.
        if (bundle == null) {
            return;
        }

        text = bundle.getString("TEXT");
        imagePath = bundle.getString("IMAGE");

        setShareText(text);
        setImageFromPath(imagePath);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The 5 dp corner radius is converted to pixels using screen density. Example: density 3
        // gives 15 px.
        float scale = fsImageView.getContext().getResources().getDisplayMetrics().density;

        fsImageView.setRadius(5f * scale);
    }
}
