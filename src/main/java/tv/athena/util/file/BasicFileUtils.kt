/*
 * Keeps a private table that maps lowercase file extensions, dot included, to MIME type strings,
 * filled once when the companion is first initialized.
 */
package tv.athena.util.file

/**
 * Core basic file utilities
 */

open class BasicFileUtils {
    companion object {
        private var ZIP_EXTENSION = ".zip"
        private var JPG_EXTENSION = ".jpg"
        private var AUD_EXTENSION = ".aud"
        private val MIME_TYPES = HashMap<String, String>()

        /**
         * The extension fields are set again to their declared values before being used as keys,
         * so .jpe, .jpeg and .jpg give image/jpeg, and .speex, .spx and .aud give audio/speex.
         */
        init {
            ZIP_EXTENSION = ".zip"
            JPG_EXTENSION = ".jpg"
            AUD_EXTENSION = ".aud"
            MIME_TYPES[ZIP_EXTENSION] = "application/zip"
            MIME_TYPES[".bmp"] = "image/bmp"
            MIME_TYPES[".gif"] = "image/gif"
            MIME_TYPES[".jpe"] = "image/jpeg"
            MIME_TYPES[".jpeg"] = "image/jpeg"
            MIME_TYPES[JPG_EXTENSION] = "image/jpeg"
            MIME_TYPES[".png"] = "image/png"
            MIME_TYPES[".speex"] = "audio/speex"
            MIME_TYPES[".spx"] = "audio/speex"
            MIME_TYPES[AUD_EXTENSION] = "audio/speex"
        }
    }
}
