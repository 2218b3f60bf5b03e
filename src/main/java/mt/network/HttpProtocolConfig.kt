package mt.network

import androidx.annotation.Keep
import mt.util.hiido.HiidoManager

/**
 * One remote-config entry of `net_protocol_config_http`: requests to [host] use [protocol]
 * (http, https or quic), optionally on [newHost], for devices whose bucket (0-99, from the device
 * id) lies in [hitStart, hitEnd).
 */
@Keep
data class HttpProtocolConfig(
    val host: String,
    val protocol: String,
    val hitStart: Int,
    val hitEnd: Int,
    val newHost: String?
) {
    fun isHit(): Boolean {
        val bucket = Math.floorMod(HiidoManager.getHiidoId().orEmpty().hashCode(), 100)
        return bucket in hitStart until hitEnd
    }

    fun experimentName(): String = "${protocol}_${hitStart}_$hitEnd"
}
