package tv.athena.http.api.annotation

/**
 * PUT
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Put (
   /*
   * Specified key to get the extra http urls.
   * */
   val baseUrlMapping: String = Defaults.EMPTY_STR,
    val url: String = Defaults.EMPTY_STR)
