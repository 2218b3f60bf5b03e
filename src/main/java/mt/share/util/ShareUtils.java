/*
 * Launches share intents aimed at specific social apps or at a general share flow, and exposes
 * local media files to them as URIs. Each share method builds an ACTION_SEND intent limited with
 * setPackage and attaches text, an EXTRA_STREAM URI or both. The URI comes from getFileUri, or
 * from getContentUri on the non-SDK TikTok path. The method then starts the intent and turns any
 * launch exception into a false return. Several Instagram and WhatsApp media methods also record
 * the platform in ShareAccessHistory. TikTok can instead go through the TikTok open SDK, and
 * gCacheShareContent is a process-wide text slot written and read through two static accessors.
 */
package mt.share.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.TikTokImageObject;
import com.bytedance.sdk.open.tiktok.base.TikTokMediaContent;
import com.bytedance.sdk.open.tiktok.base.TikTokVideoObject;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mt.scheme.AppConstant;
import mt.util.FileUtil;

import tv.athena.klog.api.KLog;

public class ShareUtils {
    /**
     * Package names passed to setPackage so each intent resolves only to that app; if the app is
     * absent, startActivity throws and the share method returns false.
     */
    public final static String PKG_NAME_INSTAGRAM = "com.instagram.android";
    public final static String PKG_NAME_FACEBOOK = "com.facebook.katana";
    public final static String PKG_NAME_WHATSAPP = "com.whatsapp";
    public final static String PKG_NAME_MESSENGER = "com.facebook.orca";
    public final static String PKG_NAME_TWITTER = "com.twitter.android";
    public final static String PKG_NAME_LINE = "jp.naver.line.android";
    public final static String PKG_NAME_TIKTOK = "com.ss.android.ugc.trill";
    /**
     * Shared across the process and starts as an empty string, so the getter returns non-null
     * until null is cached; it is set and read without synchronization.
     */
    private static String gCacheShareContent = "";

    public static void cacheShareContent(String content) {
        gCacheShareContent = content;
    }

    public static String getCacheShareContent() {
        return gCacheShareContent;
    }


    /**
     * Turns a filesystem path into a MediaStore content URI. It first looks up an image row whose
     * DATA column equals path and returns the images URI with that id appended, so id 42 gives the
     * images external URI followed by /42.
     */
    public static Uri getContentUri(Context context, String path) {
        Cursor cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        // The cursor is closed on both branches: in finally after the id is read, or explicitly
        // before the fallback below.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            } finally {
                cursor.close();
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // No image row matched. When the file exists, a row holding only the DATA path is
            // inserted into the image or the video table, chosen by FileUtil.isImage, and the new
            // row's URI is returned.
            File imageFile = new File(path);
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                Uri uri;
                if (FileUtil.isImage(path)) {
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (uri != null) {
                    return uri;
                }
                // Falls back to a Uri parsed straight from the path when the insert yields null or
                // the file is missing, so the caller still gets a URI object with no MediaStore
                // entry behind it.
                return Uri.parse(path);
            } else {
                return Uri.parse(path);
            }
        }
    }

    private static String getFileType(String filePath) {
        String lowerPath = filePath.toLowerCase(Locale.US);
        if (lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".png")
                || lowerPath.endsWith(".gif")) {
            return "image/*";
        } else if (lowerPath.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "*/*";
    }

    /**
     * Returns null when the path is null or names no existing file; the share methods put this
     * result straight into EXTRA_STREAM.
     */
    public static Uri getFileUri(Context context, String filePath) {
        File file;
        if (filePath != null && new File(filePath).exists()) {
            Uri outputFileUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file = new File(filePath);
                outputFileUri = FileProvider.getUriForFile(context, AppConstant.instance.getPackageName() + ".fileprovider", file);
            } else {
                file = new File(filePath);
                outputFileUri = Uri.fromFile(file);
            }
            return outputFileUri;
        } else {
            return null;
        }
    }

    //////////////////////////////////////////////Instagram////////////////////////////////////////////
    public static boolean sharePicToInstagram(Context context, String fileUri, String config) {

        // A null or empty path returns false without launching anything; otherwise the MIME type
        // comes from the path's extension and the stream from getFileUri.
        if (!TextUtils.isEmpty(fileUri)) {

            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_INSTAGRAM);
            instagram.setAction(Intent.ACTION_SEND);
            // NEW_TASK lets startActivity work from a non-Activity context; CLEAR_TASK clears any
            // existing task of the target before its share screen starts.
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            // The caption is attached only when it is non-null and non-empty.
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "sharePicToInstagram ", e);
                return false;
            } finally {
                // Runs in finally, so Instagram is recorded in ShareAccessHistory whether
                // startActivity succeeded or threw.
                ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Instagram);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the same intent as sharePicToInstagram with the caption as the first argument; a null
     * or empty info adds no EXTRA_TEXT.
     */
    public static boolean shareVideoToInstagram(Context context, String info, String fileUri) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_INSTAGRAM);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            if (info != null && !info.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, info);
            }
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareVideoToInstagram ", e);
                return false;
            } finally {
                ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.Instagram);
            }
            return true;
        }
        return false;
    }

    public static boolean shareVideoToInstagram(Context context, String fileUri) {
        // Delegates with an empty caption, so no EXTRA_TEXT is attached.
        return shareVideoToInstagram(context, "", fileUri);
    }

    /**
     * Sends text without an empty check and without writing to ShareAccessHistory.
     */
    public static boolean shareTextToInstagram(Context context, String config) {
        Intent instagram = new Intent();
        instagram.setPackage(PKG_NAME_INSTAGRAM);
        instagram.setAction(Intent.ACTION_SEND);
        instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // CLEAR_TOP is added on top of the NEW_TASK and CLEAR_TASK flags set on the line before.
        instagram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        instagram.setType("text/plain");
        instagram.putExtra(Intent.EXTRA_TEXT, config);
        try {
            context.startActivity(instagram);
        } catch (Exception e) {
            KLog.error("ShareUtils", "ShareTextToInstgram ", e);
            return false;
        }
        return true;
    }

    /////////////////////////////////////////////Twitter//////////////////////////////////////////
    public static boolean sharePicToTwitter(Context context, String fileUri) {
        // Works like the Instagram picture share but attaches no text, drops launch errors without
        // logging and records no history.
        if (!TextUtils.isEmpty(fileUri)) {
            Intent twitter = new Intent();
            twitter.setPackage(PKG_NAME_TWITTER);
            twitter.setAction(Intent.ACTION_SEND);
            twitter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            twitter.setType(getFileType(fileUri));
            twitter.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            try {
                context.startActivity(twitter);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean shareVideoToTwitter(Context context, String fileUri) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent twitter = new Intent();
            twitter.setPackage(PKG_NAME_TWITTER);
            twitter.setAction(Intent.ACTION_SEND);
            twitter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Builds the same intent as sharePicToTwitter; the MIME type still comes from
            // getFileType, so the two differ only in the path passed in.
            twitter.setType(getFileType(fileUri));
            twitter.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            try {
                context.startActivity(twitter);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    ////////////////////////////////////////////Facebook/////////////////////////////////////////
    public static boolean shareApkUrl(Context context, String pkgName, String apkUrl) {
        // Sends apkUrl as plain text to whichever package the caller names, and returns false for
        // an empty apkUrl. A null pkgName leaves the intent unrestricted, so any app handling a
        // plain-text ACTION_SEND can receive it.
        if (!TextUtils.isEmpty(apkUrl)) {
            Intent facebook = new Intent();
            facebook.setPackage(pkgName);
            facebook.setAction(Intent.ACTION_SEND);
            facebook.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            facebook.setType("text/plain");
            facebook.putExtra(Intent.EXTRA_TEXT, apkUrl);
            try {
                context.startActivity(facebook);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareApkUrl ", e);
                return false;
            }
            return true;

        }
        return false;
    }

    public static boolean sharePicFacebook(Context context, String fileUri, String config) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_FACEBOOK);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType("image/*");
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));

            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "sharePicWhatsapp ", e);
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean shareVideoFacebook(Context context, String fileUri, String config) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_FACEBOOK);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));

            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareVideoWhatsapp ", e);
                return false;
            }
            return true;

        }
        return false;
    }

    ///////////////////////////////////////////WhatsApp////////////////////////////////////////////
    public static boolean shareTextWhatsapp(Context context, String config) {
        // There is no empty check: config is sent as EXTRA_TEXT even when null or empty, and no
        // history is recorded.
        Intent whatsApp = new Intent();
        whatsApp.setPackage(PKG_NAME_WHATSAPP);
        whatsApp.setAction(Intent.ACTION_SEND);
        whatsApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        whatsApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        whatsApp.setType("text/plain");
        whatsApp.putExtra(Intent.EXTRA_TEXT, config);
        try {
            context.startActivity(whatsApp);
        } catch (Exception e) {
            KLog.error("ShareUtils", "shareTextWhatsapp ", e);
            return false;
        }
        return true;
    }

    public static boolean shareVideoAndTextWhatsapp(Context context, String config, String fileUri) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_WHATSAPP);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            // Unlike sharePicWhatsapp and shareVideoWhatsapp, the text is attached unconditionally
            // and no ShareAccessHistory entry is written.
            instagram.putExtra(Intent.EXTRA_TEXT, config);

            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareVideoAndTextWhatsapp ", e);
                return false;
            }
            return true;
        }
        return false;

    }

    public static boolean sharePicWhatsapp(Context context, String fileUri, String config) {

        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_WHATSAPP);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType("image/*");
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "sharePicWhatsapp ", e);
                return false;
            } finally {
                // The finally block records WhatsApp in ShareAccessHistory on both success and
                // failure.
                ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.WhatsApp);
            }
            return true;
        }
        return false;
    }

    public static boolean shareVideoWhatsapp(Context context, String fileUri, String config) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_WHATSAPP);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));

            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareVideoWhatsapp ", e);
                return false;
            } finally {
                // As with the picture variant, WhatsApp is recorded even when the launch threw.
                ShareAccessHistory.INSTANCE.updateHistory(PlatformDef.WhatsApp);
            }
            return true;
        }
        return false;
    }

    /////////////////////////////////////Biugo//////////////////////////////////
    public final static String SHARE_VIDEO_BIUGO_URL = "http://share.example/app/index.php?r=desktop/share&id=";

    ////////////////////////////Messenger////////////////////////////////////
    public static boolean shareTextToMessenger(Context context, String config) {
        // Messenger text sharing requires non-empty config and returns false otherwise.
        if (!TextUtils.isEmpty(config)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_MESSENGER);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            instagram.setType("text/plain");
            instagram.putExtra(Intent.EXTRA_TEXT, config);
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                KLog.error("ShareUtils", "shareTextToMessenger ", e);
                return false;
            }
            return true;
        }
        return false;

    }

    public static boolean sharePicToMessenger(Context context, String fileUri, String config) {

        if (!TextUtils.isEmpty(fileUri)) {

            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_MESSENGER);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The Messenger media methods attach the caption only when non-empty, return false on
            // launch errors without logging and record no history.
            instagram.setType(getFileType(fileUri));
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean shareVideoToMessenger(Context context, String fileUri, String config) {
        if (!TextUtils.isEmpty(fileUri)) {
            Intent instagram = new Intent();
            instagram.setPackage(PKG_NAME_MESSENGER);
            instagram.setAction(Intent.ACTION_SEND);
            instagram.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instagram.setType(getFileType(fileUri));
            instagram.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
            if (config != null && !config.isEmpty()) {
                instagram.putExtra(Intent.EXTRA_TEXT, config);
            }
            try {
                context.startActivity(instagram);
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

    /////////////////////////////////////TiKTok////////////////////////////////////
    public static boolean shareVideoToTikTok(Context context, String path, boolean useSdk) {
        // The SDK path wraps the single path in a TikTokVideoObject inside a Share.Request and
        // passes it to TikTokOpenApi.share. It returns true without checking the outcome or
        // whether path is empty.
        if (useSdk) {
            TikTokOpenApi shareHandler = TikTokOpenApiFactory.create(context);
            Share.Request req = new Share.Request();
            ArrayList<String> localIdList = new ArrayList<>();
            localIdList.add(path);
            TikTokVideoObject videoObject = new TikTokVideoObject();
            videoObject.mVideoPaths = localIdList;
            TikTokMediaContent content = new TikTokMediaContent();
            content.mMediaObject = videoObject;
            req.mMediaContent = content;
            shareHandler.share(req);
            return true;
        } else {
            // The intent path attaches a MediaStore URI from getContentUri rather than a
            // FileProvider URI from getFileUri, unlike every other platform here.
            if (!TextUtils.isEmpty(path)) {
                Intent tiktok = new Intent();
                tiktok.setPackage(PKG_NAME_TIKTOK);
                tiktok.setAction(Intent.ACTION_SEND);
                tiktok.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                tiktok.setType(getFileType(path));
                // getContentUri may insert a MediaStore row as a side effect when the file exists
                // but is not yet indexed as an image.
                tiktok.putExtra(Intent.EXTRA_STREAM, getContentUri(context, path));
                try {
                    context.startActivity(tiktok);
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
            return false;
        }

    }

    /**
     * Always uses the TikTok SDK: useSdk is never read, and true is returned unconditionally once
     * share has been called.
     */
    public static boolean shareImageToTikTok(Context context, String path, boolean useSdk) {
        TikTokOpenApi shareHandler = TikTokOpenApiFactory.create(context);
        Share.Request req = new Share.Request();
        ArrayList<String> localIdList = new ArrayList<>();
        localIdList.add(path);
        TikTokImageObject imageObject = new TikTokImageObject();
        imageObject.mImagePaths = localIdList;
        TikTokMediaContent content = new TikTokMediaContent();
        content.mMediaObject = imageObject;
        req.mMediaContent = content;
        shareHandler.share(req);
        return true;
    }




    ////////////////////////////////////点击更多分享//////////////////////////
    public static boolean shareTextToOther(Context context, String info) {
        // The Facebook, Instagram and WhatsApp package names are passed along with the intent to
        // OthersShareUtils.share.
        List<String> pkgList = new ArrayList<>();
        pkgList.add(PKG_NAME_FACEBOOK);
        pkgList.add(PKG_NAME_INSTAGRAM);
        pkgList.add(PKG_NAME_WHATSAPP);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, info);
        // setFlags replaces all earlier flags with NEW_TASK plus FLAG_GRANT_READ_URI_PERMISSION,
        // which lets the receiving app read a content URI carried by the intent.
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            OthersShareUtils.share(context, share, pkgList);
        } catch (Throwable throwable) {
            KLog.error("ShareUtils", "shareVideoToOther ", throwable);
            return false;
        }
        return true;
    }

    public static boolean shareVideoToOther(Context context, String fileUri) {
        List<String> pkgList = new ArrayList<>();
        pkgList.add(PKG_NAME_FACEBOOK);
        pkgList.add(PKG_NAME_INSTAGRAM);
        pkgList.add(PKG_NAME_WHATSAPP);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        // fileUri must be non-null, since getFileType dereferences it before the try. A path to a
        // missing file leaves EXTRA_STREAM null because getFileUri returns null.
        share.setType(getFileType(fileUri));
        share.putExtra(Intent.EXTRA_STREAM, getFileUri(context, fileUri));
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            OthersShareUtils.share(context, share, pkgList);
        } catch (Throwable throwable) {
            KLog.error("ShareUtils", "shareVideoToOther ", throwable);
            return false;
        }
        return true;
    }
}
