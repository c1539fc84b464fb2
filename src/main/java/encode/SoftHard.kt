/*
 * Gson-mapped encoder flags that use the same JSON keys as the soft-encode string in
 * EncodeParamProvider. Every value is stored as a string.
 */
package encode

import com.google.gson.annotations.SerializedName

data class SoftHard(
    @SerializedName("soft-encode") val softEncode: String = "1",
    @SerializedName("ffmpeg-export") val ffmpegExport: String = "0",
    @SerializedName("export_swdecoder") val exportSwDecoder: String = "1",
    @SerializedName("use-ffmpeg-mediacodec-dec") val ffpegMediaCodec: String = "0",
)
