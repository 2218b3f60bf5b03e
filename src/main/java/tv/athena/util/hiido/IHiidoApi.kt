package tv.athena.util.hiido

/**
 * Receives the Hiido return-code events HiidoReporter2 hands out.
 */
interface IHiidoApi {
    fun report(msgId: Int, uri: String, uid: Long, retCode: String)
}
