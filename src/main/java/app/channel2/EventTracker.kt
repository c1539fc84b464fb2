package app.channel2

/**
 * event 事件的上报
 *
 * @param category 事件分类
 * @param event 事件名
 * @param params 事件参数
 */
interface EventTracker {

    /**
     * Implementations must accept a null params map.
     */
    fun report(category: String, event: String, params: HashMap<String, String>?)
}
