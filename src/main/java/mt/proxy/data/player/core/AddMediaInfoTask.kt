package mt.proxy.data.player.core

import mt.proxy.data.player.base.IPlayListener
import mt.proxy.data.player.source.MediaInfo

/**
 * Inserts a media item into the player's list and tells the listeners that loading has started
 */
internal class AddMediaInfoTask(val player: GoExoPlayer, private val index: Int, private val mediaInfo: MediaInfo) : Runnable {
    override fun run() {
        // The index must be within 0..size of mediaInfoList, or add throws before listeners are
        // told.
        player.mediaInfoList.add(index, mediaInfo)

        player.isLoadingSource = true
        player.playListenerList.forEach { listener ->
            listener.onLoadingSource(IPlayListener.LoadingStatue.START)
        }
        // Without exoPlayer, FINISH is never sent and isLoadingSource stays true.
        if (player.exoPlayer != null) {
            player.concatenatedSource.addMediaSource(index, player.buildMediaSource(mediaInfo), AddMediaInfoFinishTask(this))
        }
    }

}
