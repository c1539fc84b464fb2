/*
 * Maps a device model string to one of five fixed JSON strings of encoder settings. Four model
 * arrays are checked in a fixed order, and the first array that contains the model decides the
 * result. Matching is an exact, case-sensitive comparison of the whole string.
 */
package encode

/**
 * Picks the encoder parameter JSON for a device model.
 */
object EncodeParamProvider {
    val bitrateModeModels = arrayOf(
        "X900+",
        "MI 3W"
    )

    val gopDurationModels = arrayOf(
        "X900+",
        "LG-H818"
    )

    val pack16Models = arrayOf(
        "CAM-TL00H",
        "CAM-TL00",
        "CHE-TL00",
        "CHE-TL00H",
        "CAM-UL00",
        "ALE-TL00",
        "ALE-UL00",
        "HUAWEI P7-L09",
        "HUAWEI P7-L00",
        "OPPO A57",
        "Lenovo S898t",
        "SM-J3300",
    )

    val softEncodeModels = arrayOf(
        "Pixel 2 XL",
        "2014501",
        "GT-I9500",
        "vivo X5L",
        "NX529J",
        "HUAWEI P7-L07",
        "Lenovo A808t",
        "SM-G531H",
        "SM-J320M",
        "LGLS991",
        "Z963VL",
        "SM-J200G",
    )

    fun getEncodeParams(model: String): String {

        // The order of these checks matters: "X900+" appears in both bitrateModeModels and
        // gopDurationModels, so it always gets "bitrate-mode=2:gop_duration=0" and never reaches
        // the "gop_duration=1" branch.
        return if (model in bitrateModeModels) {
            "{\"hard-encode-param\":\"bitrate-mode=2:gop_duration=0\",\"use-ffmpeg-mediacodec-dec\":\"0\"}"
        } else if (model in gopDurationModels) {
            "{\"hard-encode-param\":\"gop_duration=1\",\"use-ffmpeg-mediacodec-dec\":\"0\"}"
        } else if (model in pack16Models) {
            "{\"hard-encode-param\":\"width=544:pack_16=1\",\"use-ffmpeg-mediacodec-dec\":\"0\"}"
        } else if (model in softEncodeModels) {
            "{\"soft-encode\":1,\"ffmpeg-export\":\"0\",\"export_swdecoder\":\"1\",\"use-ffmpeg-mediacodec-dec\":\"0\"}"
        } else {
            "{\"ffmpeg-export\":\"0\",\"export_swdecoder\":\"0\",\"use-ffmpeg-mediacodec-dec\":\"0\"}"
        }
    }
}
