package okhttp3

/**
 * An interceptor that invokes the provided function with the intercept chain.
 */
class InvokeInterceptor : Interceptor {
    /**
     * Must be assigned before the first request, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interceptBlock: (Interceptor.Chain) -> Response

    override fun intercept(chain: Interceptor.Chain): Response {
        return interceptBlock(chain)
    }
}
