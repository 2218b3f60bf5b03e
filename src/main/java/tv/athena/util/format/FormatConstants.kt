/*
 * Declares an empty class with no members, fields or behavior.
 */
package tv.athena.util.format

class FormatConstants
