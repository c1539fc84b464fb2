package favor

/**
 * The answer to a like / unlike of a moment: type 0 done, 1 failed; success is the state the
 * request asked for (true for unlike, as the caller passes isCancel); message is the server's
 * text on failure.
 */
data class FavorResult(
    val type: Int,
    val momId: Long,
    val success: Boolean,
    val message: String,
    val error: Throwable?
)
