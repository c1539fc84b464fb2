package face.detect

import android.text.TextUtils
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.pojo.InputMultiBean
import org.json.JSONObject

/*
 * Checks whether AI types or AI tasks declare need_face in the given task info JSON.
 */

fun needsFaceDetection(jsonObject: JSONObject, serverAiType: String?): Boolean {
    // An empty type cannot name a key in the task info, so it never needs a face.
    if (TextUtils.isEmpty(serverAiType)) {
        return false
    }

    // Missing entries or a missing need_face flag count as false.
    return jsonObject.optJSONObject(serverAiType)?.optBoolean("need_face") ?: false
}

fun anyTaskNeedsFace(
    jsonObject: JSONObject,
    tasks: List<InputMultiBean.AITask>?
): Boolean {
    if (tasks.isNullOrEmpty()) {
        return false
    }

    for (task in tasks) {
        task.serverInputCfg?.params?.forEach {
            if (needsFaceDetection(jsonObject, it.serverAiType)) {
                // Stops at the first param of any task whose AI type needs a face.
                return true
            }
        }
    }

    return false
}

fun markFaceDetection(taskBaseInfo: Any?, lists: List<InputBean>?) {
    if (null != taskBaseInfo && null != lists) {
        try {
            // Any parse failure leaves every flag as it was, because the catch covers the whole
            // loop.
            val jsonObject = JSONObject(taskBaseInfo.toString())

            for (list in lists) {
                // A top-level entry needs face detection when its own AI type or any of its AI
                // tasks declares need_face.
                list.needFaceDetection = needsFaceDetection(jsonObject, list.serverAiType)

                // Fall back to the AI tasks when the AI type does not need a face
                if (!list.needFaceDetection) {
                    list.needFaceDetection = anyTaskNeedsFace(jsonObject, list.aiTasks)
                }

                // Each multi-path entry is decided by its own AI tasks
                if (null != list.multiPath) {
                    for (multiPath in list.multiPath) {
                        // Multi-path flags ignore the parent's type and are set from their own
                        // tasks only, even when the parent needs a face.
                        multiPath.needFaceDetection = anyTaskNeedsFace(jsonObject, multiPath.aiTasks)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
