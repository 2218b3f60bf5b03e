package mt.proxy.data.player.core

import mt.proxy.data.player.base.IPlayListener

/**
 * Removes a media item from the player's list and tells the listeners that loading has started
 */
internal class RemoveMediaInfoTask(val player: GoExoPlayer, private val index: Int) : Runnable {
    override fun run() {
        // The index must be in 0 until size, or removeAt throws before listeners hear START.
        player.mediaInfoList.removeAt(index)

        player.isLoadingSource = true
        player.playListenerList.forEach {
            it.onLoadingSource(IPlayListener.LoadingStatue.START)
        }
        // Without exoPlayer, FINISH is never sent and isLoadingSource stays true.
        if (player.exoPlayer != null) {
            player.concatenatedSource.removeMediaSource(index, RemoveMediaInfoFinishTask(this))
        }
    }

}
