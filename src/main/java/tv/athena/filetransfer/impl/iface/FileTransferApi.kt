/*
 * Declares the raw HTTP calls of transfers; each takes the full URL per call rather than a mapped
 * base, and downloads return the body as a stream.
 */
package tv.athena.filetransfer.impl.iface

import tv.athena.http.api.IMultipartBody
import tv.athena.http.api.IRequest
import tv.athena.http.api.IUpLoadRequest
import tv.athena.http.api.annotation.Get
import tv.athena.http.api.annotation.Header2
import tv.athena.http.api.annotation.MultipartForm
import tv.athena.http.api.annotation.Post
import tv.athena.http.api.annotation.Url
import java.io.InputStream

/**
 * HTTP calls of the transfer service, built by IHttpService.create.
 */
interface FileTransferApi {
    @Get
    fun downloadFile(@Url url: String): IRequest<InputStream>

    /**
     * The range string is sent unchanged as the Range header; for example bytes=1024- asks for
     * everything from byte 1024 on.
     */
    @Get
    fun downloadFileRange(@Url url: String, @Header2("Range") range: String): IRequest<InputStream>

    @Post
    fun uploadFile(@Url url: String, @MultipartForm file: IMultipartBody): IUpLoadRequest<String>
}
