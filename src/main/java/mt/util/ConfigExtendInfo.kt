package mt.util

import androidx.annotation.Keep

/**
 * What the config server is told about this device, sent as JSON with each config request.
 */
@Keep
data class ConfigExtendInfo(
    val lang: String,
    val mccMnc: String,
    val country: String,
    val hiidoId: String,
    val hour: String,
    val min: String,
    val hour2: Int,
    val min2: Int,
    val appid: String,
    val abtest: Int,
    val deviceRandom: Int,
    val debug: Int
)
