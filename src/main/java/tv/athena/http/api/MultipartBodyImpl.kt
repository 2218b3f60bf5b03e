/*
 * Immutable holder for one multipart part, returning each constructor value unchanged from its
 * getter.
 */
package tv.athena.http.api

import java.io.File

internal class MultipartBodyImpl(private val mContentType: String, private val mName: String, private val fileName: String?,
                                 private val mFile: File
            ) : IMultipartBody {

    override fun getFile(): File {
        return mFile
    }

    override fun getMimeType(): String {
        return mContentType
    }

    override fun getName(): String {
        return mName
    }

    /**
     * The only nullable property; it may be null when the part has no file name.
     */
    override fun getFileName(): String? {
        return fileName
    }
}
