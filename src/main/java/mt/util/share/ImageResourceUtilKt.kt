@file:JvmName("ImageResourceUtilKt")

package mt.util.share

import android.text.TextUtils

import java.util.Locale

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

import mt.util.BasicConfig
import mt.util.RuntimeContext
import mt.util.ScreenUtils

import tv.athena.klog.api.KLog

const val IMAGE_RESOURCE_MAX_WIDTH = -1

private const val MIN_DEFAULT_COVER_WIDTH = 240

private const val MAX_DEFAULT_COVER_WIDTH = 460

/**
 * Sorts the domain's size list in place, then takes the entry closest to targetSize, keeping the
 * first on ties; e.g. sizes [200, 400, 800] with target 350 give 400. A target wider than the real
 * screen takes the middle entry instead. The speed offset then shifts the index, clamped to the
 * list bounds. An empty list gives Int.MIN_VALUE, which parseImageResource treats as an invalid
 * size.
 */
private fun findValidSize(domain: ImageResource.Domain, targetSize: Int): Int {
    val list = domain.size
    if (list.isNullOrEmpty()) {
        return Int.MIN_VALUE
    }

    list.sort()
    var indexOf = 0

    if (targetSize > ScreenUtils.getScreenRealWidth(RuntimeContext.getApplicationContext())) {
        indexOf = list.size / 2
    } else {
        for (index in 0 until list.count()) {
            if (abs(list[indexOf] - targetSize) > abs(list[index] - targetSize)) {
                indexOf = index
            }
        }
    }

    //尝试进行速度的调整
    indexOf = min(max(indexOf + ImageResourceUtil.findSpeedOffset(), 0), list.size - 1)

    return list[indexOf]
}

/**
 * A URL cached for this path is returned before the width is used, so later calls for the same
 * path with another width get the same URL.
 */
fun ImageResource.parseCoverImageResource(width: Int): String {
    val currWidth = when {
        width < MIN_DEFAULT_COVER_WIDTH -> MIN_DEFAULT_COVER_WIDTH
        width > MAX_DEFAULT_COVER_WIDTH -> MAX_DEFAULT_COVER_WIDTH
        else -> width
    }

    // 优先读仓库，如果是同一个封面不同地方需要获取不同的尺寸，则这段优化需要注掉了
    ImageResourceUtil.findHistoryUrl(path)?.let { return@parseCoverImageResource it }

    var size = currWidth

    // In debuggable builds, a non-zero pictureSizeConf replaces the clamped width.
    if (BasicConfig.getInstance().isDebuggable) {
        if (BasicConfig.getInstance().pictureSizeConf != 0) {
            size = BasicConfig.getInstance().pictureSizeConf
        }
    }

    val url = parseImageResource(this, size)

    ImageResourceUtil.setImageResourceUrl(path, url)

    return url
}

/**
 * A width of 0 or less becomes Int.MAX_VALUE, which skips size selection and yields the
 * original-image URL; otherwise 500, for example, becomes 450.
 */
fun ImageResource.parseDefaultImageResource(width: Int): String {
    return parseImageResource(this,
        if (width <= 0) Int.MAX_VALUE else (width * ImageResourceUtil.getScaleSize()).toInt())
}

private fun parseImageResource(
    resource: ImageResource,
    width: Int): String {

    if (!TextUtils.isEmpty(resource.path) && !resource.domains.isNullOrEmpty()) {
        val domain = resource.findValidDomain(resource.domains)
        if (domain == null) {
            KLog.warn(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
            return ""
        }

        var size: Int = Int.MAX_VALUE
        if (width != Int.MAX_VALUE) {
            size = findValidSize(domain, width)
        }

        val scheme = domain.findValidScheme()

        // Indexing path[0] is reached only after the non-empty check above, and it makes sure a
        // slash separates host and path.
        val path = if (resource.path[0] == '/') {
            resource.path
        } else {
            "/${resource.path}"
        }

        // Sizes outside 1..10000, including Int.MIN_VALUE from an empty size list and the
        // Int.MAX_VALUE default, fall back to the URL without a size segment.
        val format: String = if (size <= 0 || size > 10000) {
            KLog.e(ImageResourceUtil.TAG, "Invalid ImageResource, use Original Image! Domain:%s ", domain)
            String.format(Locale.US, "%s://%s%s", scheme, domain.host, path)
        } else {
            String.format(Locale.US, "%s://%s%s/%s/%d",
                scheme, domain.host, path, domain.append, size)
        }

        KLog.debug(ImageResourceUtil.TAG, "Request URL: %s", format)
        return format

    } else {
        KLog.warn(ImageResourceUtil.TAG, "parseImageResource()-> path or domains is invalid")
        return ""
    }
}

/**
 * Builds the URL with no size segment from whatever domain findValidDomain returns, adding a
 * leading slash to the path when it is missing.
 */
fun ImageResource.parseOriginalImageResource(): String {
    val domain = findValidDomain(this.domains)
    if (domain == null) {
        KLog.warn(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
        return ""
    }

    val path = if (this.path.startsWith("/")) this.path else "/${this.path}"
    return String.format(Locale.US, "%s://%s%s", domain.findValidScheme(), domain.host, path)
}
