/*
 * Carries a download's url, target folder, file name, optional priority and resume flag across
 * processes as a Parcelable.
 */
package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * A download handed to the transfer service: the file at url is saved as savePath/fileName.
 */
class DownloadInfo(
    var url: String,
    var savePath: String,
    var fileName: String,
    var priority: DownloadPriority? = null,
    var resumable: Boolean? = false
) : Parcelable {

    /**
     * Fields are written in the order createFromParcel reads them; priority goes as its enum name
     * or null, and writeValue keeps a null resumable null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(savePath)
        dest.writeString(fileName)
        dest.writeString(priority?.name)
        dest.writeValue(resumable)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DownloadInfo> {
        /**
         * The three strings must be non-null or !! throws; a priority name such as HIGH comes back
         * through valueOf.
         */
        override fun createFromParcel(source: Parcel) = DownloadInfo(source.readString()!!, source.readString()!!,
            source.readString()!!, source.readString()?.let { DownloadPriority.valueOf(it) },
            source.readValue(Boolean::class.java.classLoader) as Boolean?)

        override fun newArray(size: Int) = arrayOfNulls<DownloadInfo>(size)
    }
}
