/*
 * Decodes the input Uri, cuts the largest centred region of the requested aspect, optionally
 * scales it to the output size, and compresses it to the output path. start launches it for a
 * result from a fragment, passing the Uri as data and the output and CropOption as extras.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Crops the picked picture to the option's aspect (centred), scales it to the output size when one is given and
 * writes it to the output Uri in the option's format; answers RESULT_OK, or RESULT_CANCELED when it can't.
 */
public class ResourceImageCropActivity extends Activity {

    /**
     * Aspect or output size values of 0 or below switch off the crop or the scaling, respectively.
     */
    public static class CropOption implements Serializable {
        public int aspectX;
        public int aspectY;
        public int outputWidth;
        public int outputHeight;
        /** 1 PNG, 2 JPEG, 3 WebP. */
        public int outputFormat;
    }

    public static void start(Fragment fragment, Uri input, Uri output, CropOption option, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.setData(input);
        intent.putExtra("output", output);
        intent.putExtra("option", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CropOption option = (CropOption) getIntent().getSerializableExtra("option");
        Uri output = getIntent().getParcelableExtra("output");
        // Both streams close automatically; any exception in decoding, cropping or writing,
        // including a missing option or output, leads to RESULT_CANCELED.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData());
             FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int w = source.getWidth(), h = source.getHeight();
            if (option.aspectX > 0 && option.aspectY > 0) {
                // Cross-multiplying compares the ratios without division: e.g. 1000x600 at 1:1 is
                // wider than square, so w becomes 600 and the crop starts at x = 200.
                if (w * option.aspectY > h * option.aspectX) {
                    w = h * option.aspectX / option.aspectY;
                } else {
                    // Integer division rounds down, e.g. 600x1000 at 4:3 keeps w and gives h =
                    // 600*3/4 = 450.
                    h = w * option.aspectY / option.aspectX;
                }
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
            if (option.outputWidth > 0 && option.outputHeight > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, option.outputWidth, option.outputHeight, true);
            }
            // Format 2 writes JPEG, 3 writes WebP and any other value writes PNG, all at quality
            // 90.
            cropped.compress(option.outputFormat == 2 ? Bitmap.CompressFormat.JPEG
                    : option.outputFormat == 3 ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.PNG, 90, out);
            setResult(RESULT_OK);
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
