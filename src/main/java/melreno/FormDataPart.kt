package melreno

/**
 * multipart参数标记，默认类型为 multipart/form-data
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class FormDataPart(val multipartType: String = "multipart/form-data")
