package melreno

/**
 * multipart参数标记，默认类型为 multipart/mixed
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class MixedPart(val multipartType: String = "multipart/mixed")
