/*
 * Source-only annotations that mark expressions and properties, discarded at compile time.
 */
package app.annotation

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.EXPRESSION)
annotation class SourceMarker

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY)
annotation class MemoryOnlyMarker
