package tv.athena.annotation

/**
 * 当某个方法不想被proguard 混淆的时候，使用这个Annotation
 */
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.BINARY)
annotation class ProguardKeepMethod
