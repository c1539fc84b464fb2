package tv.athena.annotation

/**
 * Attach to one parameter functions for message call.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class MessageBinding(
    /**
     * Delay before the method is called.
     */
    val delay: Long = 0,

    /**
     * The scheduler the method is called on.
     */
    val scheduler: Int = 0
)
