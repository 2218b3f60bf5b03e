/*
 * Annotation for classes that is kept in compiled output.
 */
package app.meta

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ClassAnnotation
