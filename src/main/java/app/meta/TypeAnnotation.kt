/*
 * Annotation for classes and annotation classes, kept in compiled output.
 */
package app.meta

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS, AnnotationTarget.ANNOTATION_CLASS)
annotation class TypeAnnotation
