/*
 * Marks a List<IMultipartBody> parameter; the multipart type defaults to mixed.
 */
package tv.athena.http.api.annotation

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class MultipartMixed(val multipartType: String = "multipart/mixed")
