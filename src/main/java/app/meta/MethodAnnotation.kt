/*
 * Annotation for functions and constructors, kept in compiled output.
 */
package app.meta

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR)
annotation class MethodAnnotation
