package melreno

/**
 * 方法参数标记（运行时保留）
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParamToggle
