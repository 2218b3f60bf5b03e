/*
 * Annotation classes that mark classes and are kept in compiled output.
 */
package app.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.CLASS)
annotation class ClassFileMarker
