package effect.params

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Writes the user's keyframes into an effect's JSON: every member named [key] in the tree (at any
 * depth) takes the keyframe array in place of its old value.
 */
object EffectJsonMerger {

    fun merge(key: String, srcTree: JsonElement, keyframes: JsonArray): JsonElement {
        replace(key, srcTree, keyframes)
        return srcTree
    }

    /**
     * Venus face landmarks as an effect's face data takes them: flat x,y pairs, copied so that
     * scaling them leaves the detector's frame as it was.
     */
    @JvmStatic
    fun convertLandmarks(landmarks: FloatArray): FloatArray = landmarks.copyOf()

    private fun replace(key: String, node: JsonElement, keyframes: JsonArray) {
        when {
            node.isJsonObject -> {
                val obj: JsonObject = node.asJsonObject
                for ((name, value) in obj.entrySet().toList()) {
                    if (name == key) {
                        obj.add(name, keyframes.deepCopy())
                    } else {
                        replace(key, value, keyframes)
                    }
                }
            }
            node.isJsonArray -> node.asJsonArray.forEach { replace(key, it, keyframes) }
        }
    }
}
