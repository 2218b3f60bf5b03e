/*
 * Decodes images at a reduced sample size before showing them, so a large picture is scaled to
 * roughly the size it will be displayed at. setImageURI takes the view's size, or the screen's
 * size before layout, and hands it to decodeUri. decodeUri first reads only the bounds through
 * resolveUri, picks the smallest whole factor that fits, then decodes the pixels through
 * resolveUriForBitmap. decodeResource does the same for a drawable resource. Only content and file
 * URIs are read; any other scheme or a failed read yields a null bitmap.
 */
package mt.feedback.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

public class FbImageView extends androidx.appcompat.widget.AppCompatImageView
{
    private static final String TAG = "FitSizeImageView";

    public FbImageView(Context context)
    {
        super(context);
    }

    public FbImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FbImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    /**
     * 计算当前手机需要的inSampleSize
     */
    public Bitmap decodeResource(@DrawableRes int id, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds only: this pass fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        // Steps the factor up by one until both scaled sides are within 1.4 times the request; the
        // first test in each pair is covered by the second. Example: a 4000x3000 image for
        // 1080x1920 allows up to 1512x2688; factor 2 gives 2000, too wide, factor 3 gives
        // 1333x1000, so it stops at 3.
        for (int i = 0; i < Integer.MAX_VALUE; i++)
        {
            if (
                    (options.outWidth/inSampleSize <= reqWidth
                    || options.outWidth / inSampleSize <= reqWidth * 1.4)
                    && (options.outHeight / inSampleSize <= reqHeight
                    || options.outHeight / inSampleSize <= reqHeight * 1.4)
                    )
            {
                break;
            }
            inSampleSize++;
        }

        // Decode bitmap with inSampleSize set
        Bitmap reBit = null;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Throwable is caught so an OutOfMemoryError during decoding also ends with a null result
        // instead of a crash.
        try
        {
            reBit = BitmapFactory.decodeResource(getResources(), id, options);

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return reBit;
    }
    /**
     * 计算需要的inSampleSize
     */
    public Bitmap decodeUri(Uri uri, int reqWidth, int reqHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // When resolveUri returns without reading, outWidth and outHeight keep their initial 0, so
        // the loop below stops at factor 1.
        resolveUri(uri, options);

        // Calculate inSampleSize
        int inSampleSize = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++)
        {
            if (
                    (options.outWidth/inSampleSize <= reqWidth
                            || options.outWidth / inSampleSize <= reqWidth * 1.4)
                            && (options.outHeight / inSampleSize <= reqHeight
                            || options.outHeight / inSampleSize <= reqHeight * 1.4)
                    )
            {
                break;
            }
            inSampleSize++;
        }

        // Decode bitmap with inSampleSize set
        Bitmap reBit = null;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        try
        {
            // Opens the URI a second time; the stream from the bounds pass has already been
            // closed.
            reBit = resolveUriForBitmap(uri, options);

        } catch (Throwable e)
        {
            e.printStackTrace();
        }
        return reBit;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable)
    {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId)
    {
        super.setImageResource(resId);
    }

    /**
     * Before layout, getWidth and getHeight are 0, so the display size is used instead.
     * A null bitmap is passed on as is.
     */
    @Override
    public void setImageURI(Uri uri)
    {
        try{
            // The decoded size follows the view's current size, so a URI set after layout is
            // decoded closer to the view's real size.
            int reqWidth = getWidth();
            int reqHeight = getHeight();
            if (reqWidth <= 0 || reqHeight <= 0)
            {
                reqWidth = getResources().getDisplayMetrics().widthPixels;
                reqHeight = getResources().getDisplayMetrics().heightPixels;
            }
            Bitmap bit = decodeUri(uri,reqWidth,reqHeight);
            // Bypasses this class's setImageBitmap override and goes straight to the base class.
            super.setImageBitmap(bit);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取bitmap的大小
     */
    private void resolveUri(Uri uri,BitmapFactory.Options options)
    {
        if (uri == null)
        {
            return;
        }
        String scheme = uri.getScheme();
        // Content and file URIs are both opened through the ContentResolver; other schemes leave
        // options untouched.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme))
        {
            InputStream s = null;
            try
            {
                // decodeStream fills only the bounds here, since the caller set
                // inJustDecodeBounds.
                s = getContext().getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(s, null, options);
            } catch (Exception e)
            {
                String error = "Unable to open content: " + uri;
            } finally
            {

                // The stream is closed in finally, so it is released whether or not decoding
                // threw.
                if (s != null)
                {
                    try
                    {
                        s.close();
                    } catch (IOException e)
                    {
                        String error = "Unable to close content: " + uri;
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))
        {
            String error = "Unable to close content: " + uri;
        } else
        {
            String error = "Unable to close content: " + uri;
        }
    }
    /**
     * 获取bitmap对象
     */
    private Bitmap resolveUriForBitmap(Uri uri,BitmapFactory.Options options)
    {
        Bitmap bit = null;
        if (uri == null)
        {
            return null;
        }
        String scheme = uri.getScheme();
        // Same scheme rule as resolveUri; any other scheme leaves bit null and the method returns
        // null.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme))
        {
            InputStream s = null;
            try
            {
                s = getContext().getContentResolver().openInputStream(uri);
                // Uses the sample size and pixel format set in options by decodeUri.
                bit = BitmapFactory.decodeStream(s, null, options);
            } catch (Exception e)
            {
                String error = "Unable to open content: " + uri;
            } finally
            {

                if (s != null)
                {
                    try
                    {
                        s.close();
                    } catch (IOException e)
                    {
                        String error = "Unable to close content: " + uri;
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme))
        {
            String error = "Unable to close content: " + uri;
        } else
        {
            String error = "Unable to close content: " + uri;
        }
        // Null when the stream could not be opened or decoded.
        return bit;
    }
}
