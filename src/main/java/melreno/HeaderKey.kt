package melreno

/**
 * 方法参数对应的key（运行时保留）
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class HeaderKey(val key: String)
