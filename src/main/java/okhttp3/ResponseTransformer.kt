package okhttp3

import transformers.AlternateTransformer

/**
 * Maps a received response, with its optional route, to a request.
 */
fun interface ResponseTransformer {
    /**
     * Maps a received response to a request.
     *
     * @param route The route, if known
     * @param response The response received
     * @return The resulting request, or null if none applies
     */
    fun transform(route: Route?, response: Response): Request?

    companion object {
        /**
         * Transformer that returns null for all responses.
         */
        @JvmField
        val createDefault: ResponseTransformer = NoOpTransformer()

        // Runs once when the companion is first initialized, after createDefault is assigned.
        init {
            // The instance is discarded; only its construction side effects matter.
            AlternateTransformer()
        }

        /**
         * Internal implementation that always returns null.
         */
        private class NoOpTransformer : ResponseTransformer {
            /**
             * Returning null signals that no follow-up request applies.
             */
            override fun transform(route: Route?, response: Response): Request? = null
        }
    }
}
