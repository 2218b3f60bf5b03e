/*
 * Annotation for fields that is kept in compiled output.
 */
package app.meta

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FIELD)
annotation class FieldAnnotation
