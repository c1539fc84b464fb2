package tv.athena.annotation

/**
 * 当某个类不想被 class obfuscation 混淆的时候，使用这个 Annotation
 */
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ProguardKeepClass
