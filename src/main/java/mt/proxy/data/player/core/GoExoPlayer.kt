/*
 * Holds a player's media list, its listeners, its ExoPlayer and its display. Adding or removing an
 * item is handed to a task object given this player.
 */
package mt.proxy.data.player.core

import android.net.Uri
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import mt.proxy.data.player.base.IPlayListener
import mt.proxy.data.player.source.MediaInfo
import mt.proxy.player.base.IMediaDisplay

/**
 * A playlist player over ExoPlayer: its media list is one ConcatenatingMediaSource, changed by
 * AddMediaInfoTask / RemoveMediaInfoTask, which report the loading to the listeners.
 */
class GoExoPlayer {
    val mediaInfoList: MutableList<MediaInfo> = ArrayList()
    val playListenerList: MutableList<IPlayListener> = ArrayList()
    val concatenatedSource = ConcatenatingMediaSource()
    var exoPlayer: ExoPlayer? = null
    var isLoadingSource = false
    var display: IMediaDisplay? = null

    fun addMediaInfo(index: Int, mediaInfo: MediaInfo) {
        // run() is called directly, so the change happens on the caller's thread before this
        // returns.
        AddMediaInfoTask(this, index, mediaInfo).run()
    }

    fun removeMediaInfo(index: Int) {
        RemoveMediaInfoTask(this, index).run()
    }

    /**
     * Each item is played progressively from its URL, parsed as given.
     */
    fun buildMediaSource(mediaInfo: MediaInfo): MediaSource = ProgressiveMediaSource(Uri.parse(mediaInfo.url))
}
