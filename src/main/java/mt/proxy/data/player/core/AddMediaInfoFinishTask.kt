package mt.proxy.data.player.core

import mt.proxy.data.player.base.IPlayListener

/**
 * Tells the listeners that loading has finished once the added media source is in place
 */
internal class AddMediaInfoFinishTask(private val task: AddMediaInfoTask) : Runnable {
    /**
     * This is the completion callback for concatenatedSource.addMediaSource, pairing the START sent by
     * AddMediaInfoTask.
     */
    override fun run() {
        task.player.isLoadingSource = false
        task.player.playListenerList.forEach {
            it.onLoadingSource(IPlayListener.LoadingStatue.FINISH)
        }
    }

}
