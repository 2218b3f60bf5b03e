package tv.athena.http.api

import java.io.File

interface IMultipartBody {
    /**
     * 获取MIME类型。
     *
     * @return 返回MIME类型。
     */
    fun getMimeType(): String

    /**
     * 获取字段名称。
     *
     * @return 返回字段名称。
     */
    fun getName(): String

    /**
     * 获取文件名称。
     *
     * @return 返回文件名称。
     */
    fun getFileName(): String?

    /**
     * 获取文件。
     *
     * @return 返回文件。
     */
    fun getFile(): File

    /**
     * Empty companion lets extension functions be called on the interface name itself.
     */
    companion object
}
