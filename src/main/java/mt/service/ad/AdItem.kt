package mt.service.ad

/**
 * 一组广告: 加载与释放
 */
interface AdItem {
    fun loadAd()

    fun destroy()
}
