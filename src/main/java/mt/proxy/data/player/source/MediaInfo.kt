package mt.proxy.data.player.source

/**
 * One item of a GoExoPlayer's media list: the file or URL to play.
 */
data class MediaInfo(val url: String)
