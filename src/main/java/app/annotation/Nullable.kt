/*
 * Annotation that marks type usages and is kept in compiled output.
 */
package app.annotation

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.TYPE)
annotation class Nullable
