package tv.athena.http.api.annotation

/**
 * DELETE
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Delete (
   /*
   * Specified key to get the extra http urls.
   * */
   val baseUrlMapping: String = Defaults.EMPTY_STR,
    val url: String = Defaults.EMPTY_STR)
