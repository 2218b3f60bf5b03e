/*
 * Builds a picking request for a fragment, launches the in-app picker with it, and later turns the
 * activity result back into local resources. The fluent setters only fill fields. start() packs
 * them into a ResourceConfig under the "CONFIG" extra and starts the picker through the fragment
 * with requestCode. getResult reads the URIs from the result's clip data, or the single data URI
 * when there is none, and keeps those toPath can turn into a file path.
 */
package com.dralavo.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.dralavo.imageselector.loader.LocalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts picking local pictures or videos for a fragment and reads the picked items from its
 * onActivityResult. The picking is done by the in-app picker (ResourceSelectorActivity).
 */
public final class ResourceSelector {

    private final Fragment fragment;
    /**
     * Defaults to pictures until mediaType is called.
     */
    private int mediaType = LocalResource.TYPE_IMAGE;
    private Class<? extends ImageLoader> loader;
    private boolean showCamera;
    /**
     * One item unless raised, so a plain start() asks for a single pick.
     */
    private int maxCount = 1;
    /**
     * Defaults to 0 when requestCode is never called.
     */
    private int requestCode;

    private ResourceSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static ResourceSelector with(Fragment fragment) {
        return new ResourceSelector(fragment);
    }

    /**
     * LocalResource.TYPE_IMAGE or LocalResource.TYPE_VIDEO.
     */
    public ResourceSelector mediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    /**
     * The thumbnail loader of the in-app picker.
     */
    public ResourceSelector loader(Class<? extends ImageLoader> loader) {
        this.loader = loader;
        return this;
    }

    /**
     * Whether the in-app picker offers the camera.
     */
    public ResourceSelector showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public ResourceSelector maxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public ResourceSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public void start() {
        Intent intent = new Intent(fragment.getContext(), ResourceSelectorActivity.class);
        intent.putExtra("CONFIG", new ResourceConfig.Builder().setType(mediaType).setShowCamera(showCamera)
                .setMaxCount(maxCount).setImageLoaderClass(loader).build());
        // Started through the fragment, so the answer arrives in the fragment's onActivityResult,
        // matched by requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked items with a readable file path, or null when nothing was picked.
     */
    public static List<LocalResource> getResult(int resultCode, Intent data) {
        // A cancelled pick or a result without an intent gives null. A result whose URIs all fail
        // to resolve gives an empty list instead.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        // Clip data wins over data. ResourceSelectorActivity puts the first item in both, so
        // reading both would add that item twice.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalResource> result = new ArrayList<>();
        for (Uri uri : uris) {
            String path = toPath(uri);
            if (path != null) {
                result.add(LocalResource.fromFile(new File(path)));
            }
        }
        return result;
    }

    private static String toPath(Uri uri) {
        // file URIs carry the path directly. content URIs are looked up in the MediaStore DATA
        // column. Any other scheme gives null, and getResult drops the item.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        // try-with-resources closes the cursor. Any exception from the query falls through to
        // null, so that item is skipped.
        try (Cursor cursor = com.dralavo.commonutil.system.RuntimeContext.getContext().getContentResolver()
                .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // not a media store item
        }
        return null;
    }
}
