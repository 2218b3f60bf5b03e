/*
 * Builds a media descriptor from a file-scheme Uri, classifying it as an asset or a plain file and
 * guessing its media kind from the file extension.
 */
package com.yy.wallpaper

import android.net.Uri

class MediaResource(val uri: Uri, val path: String, val resourceType: ResourceType, val mediaType: MediaType) {

    enum class ResourceType {
        ASSETS,
        FILE
    }

    enum class MediaType {
        Video,
        Image,
        NULL
    }

    companion object {
        fun fromUri(uri: Uri): MediaResource? {
            // Any other scheme, such as content, yields null instead of a resource.
            if (uri.scheme != "file") return null
            val pathSegments = uri.pathSegments
            var resourceType: ResourceType
            val path: String = if (pathSegments.first().startsWith("android_asset")) {
                resourceType = ResourceType.ASSETS
                uri.lastPathSegment ?: uri.toString()
            } else {
                resourceType = ResourceType.FILE
                uri.path ?: uri.toString()
            }

            // 对于ASSETS而言，file scheme 也大概率为ASSETS,但是FILE如果其path为android_asset开头，那么其File 对应为ASSETS
            // 所以mediaType 只能通过后缀名进行匹配，虽然也可能存在其他MediaType被认为是其他type
            var mediaType = when {
                // Matching is case-sensitive and checks only .mp4, .jpg and .png, so b.PNG gets
                // NULL.
                uri.lastPathSegment?.endsWith(".mp4") == true -> MediaType.Video
                uri.lastPathSegment?.endsWith(".jpg") == true -> MediaType.Image
                uri.lastPathSegment?.endsWith(".png") == true -> MediaType.Image
                else -> MediaType.NULL
            }

            return MediaResource(uri, path, resourceType, mediaType)
        }
    }
}
