package com.bi.minivideo.main.camera.record

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Topic names of the recorded segments, in recording order. The list is saved into the draft as a
 * JSON string (RecordModel.mTopicNames) and restored from it when a draft is resumed.
 */
object TopicDataManager {
    private val topics = ArrayList<String>()

    fun append(topic: String) {
        topics.add(topic)
    }

    fun removeLast() {
        if (topics.isNotEmpty()) {
            topics.removeAt(topics.size - 1)
        }
    }

    fun clear() {
        topics.clear()
    }

    fun getAll(): List<String> = topics

    fun saveTopicState(): String = Gson().toJson(topics)

    fun restoreTopicState(state: String?) {
        topics.clear()
        if (!state.isNullOrEmpty()) {
            val saved: List<String>? = Gson().fromJson(state, object : TypeToken<List<String>>() {}.type)
            if (saved != null) {
                topics.addAll(saved)
            }
        }
    }
}
