/*
 * Holds the empty-string default used by the request annotations' url fields.
 */
package tv.athena.http.api.annotation

/**
 * Default values
 */
object Defaults {
  const val EMPTY_STR: String = ""
}
