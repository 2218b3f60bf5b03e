/*
 * Encoding settings read by Gson, where each field maps to the differently named JSON key on its
 * annotation. Keys missing from the JSON keep the defaults, 18 for the quality values and 2500 for
 * the bit rates.
 */
package mt.share.pojo;

import com.google.gson.annotations.SerializedName;

public class EncodeParam {
    @SerializedName("crfCommon")
    public int commonQuality = 18;
    @SerializedName("crfForHighH264")
    public int highH264Quality = 18;
    @SerializedName("crfForLocal")
    public int localQuality = 18;

    @SerializedName("softEncBitRateCommon")
    public int commonBitRate = 2500;
    @SerializedName("softEncBitRateForHighH264")
    public int highH264BitRate = 2500;
    @SerializedName("softEncBitRateForLocal")
    public int localBitrate = 2500;
}
