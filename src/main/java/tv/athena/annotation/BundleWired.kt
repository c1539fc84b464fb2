package tv.athena.annotation

/**
 * This annotation should be AttachToField and with string name only.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.BINARY)
annotation class BundleWired(
    val name: String,
    val required: Boolean = false
)
