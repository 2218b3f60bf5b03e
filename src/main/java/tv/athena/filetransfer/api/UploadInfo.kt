package tv.athena.filetransfer.api

import android.os.Parcel
import android.os.Parcelable

/**
 * An upload handed to the transfer service: the file at filePath is posted to url as the
 * multipart part partName.
 */
class UploadInfo(var url: String, var filePath: String, var partName: String) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(filePath)
        dest.writeString(partName)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UploadInfo> {
        override fun createFromParcel(source: Parcel) =
            UploadInfo(source.readString()!!, source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<UploadInfo>(size)
    }
}
