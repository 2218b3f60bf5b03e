package mt.proxy.data.player.base

/**
 * Listener of a GoExoPlayer: told when a change of its media list starts and finishes loading.
 */
interface IPlayListener {
    enum class LoadingStatue { START, FINISH }

    fun onLoadingSource(statue: LoadingStatue)
}
