package mt.proxy.data.player.core

import mt.proxy.data.player.base.IPlayListener

/**
 * Tells the listeners that loading has finished once the media source has been removed
 */
internal class RemoveMediaInfoFinishTask(private val task: RemoveMediaInfoTask) : Runnable {

    /**
     * This is the completion callback for concatenatedSource.removeMediaSource, pairing the START sent by
     * RemoveMediaInfoTask.
     */
    override fun run() {
        task.player.isLoadingSource = false
        task.player.playListenerList.forEach {
            it.onLoadingSource(IPlayListener.LoadingStatue.FINISH)
        }
    }


}
