package app.push2

/** Callback for push report events. */
fun interface ReportListener {
    /**
     * Receives the report tag, a numeric event code, the module name and a message for each report
     * event.
     */
    fun onReport(reportTag: String, eventCode: Long, module: String, message: String)
}
