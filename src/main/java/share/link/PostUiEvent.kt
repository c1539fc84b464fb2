package share.link

/**
 * What the result screen shows once a post is shared: the share text is the prefix and the
 * suffix (the link) joined by a space; a null suffix leaves the text as it was.
 */
data class PostUiEvent(var prefix: String? = null, var suffix: String? = null)
