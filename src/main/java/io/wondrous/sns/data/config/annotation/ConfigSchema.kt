package io.wondrous.sns.data.config.annotation

/**
 * Denotes configuration schema (name) that the annotated element must follow.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.FILE,
    AnnotationTarget.FIELD,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.LOCAL_VARIABLE,
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION
)
/**
 * Binary retention keeps this marker in class files but out of runtime reflection.
 */
internal annotation class ConfigSchema
