package tv.athena.http.api.annotation

/**
 * Set form data.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class MultipartForm(val multipartType: String = "multipart/form-data")
