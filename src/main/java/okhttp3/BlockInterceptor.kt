package okhttp3

/**
 * A simple interceptor that allows a block of code to intercept a request.
 */
class BlockInterceptor : Interceptor {
    /**
     * The block of code that will execute when the intercept is called
     **/
    lateinit var interceptBlock: (Interceptor.Chain) -> Response

    /**
     * Throws UninitializedPropertyAccessException if interceptBlock was never assigned; the block
     * must return a response.
     */
    override fun intercept(
        chain: Interceptor.Chain,
    ): Response = interceptBlock(chain)

}
