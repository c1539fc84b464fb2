package melreno

/**
 * 方法标记，可指定 baseUrlMapping 与 url（运行时保留）
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiRoute(val baseUrlMapping: String = "", val url: String = "")
