/*
 * Loading this class runs its static block, which builds one instance; the private constructor
 * creates a MediaMetadataRetriever.
 */
package com.dralavo.commonutil.util;

import android.media.MediaMetadataRetriever;

public class MetadataHelper {

    static {
        new MetadataHelper();
    }

    private MetadataHelper() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    }
}
