/*
 * Accepts a file when its name, lowercased in the default locale, contains pattern, which must be
 * set before use.
 */
package tv.athena.util.file

import java.io.File
import java.io.FilenameFilter

/**
 * Substring FilenameFilter
 */
internal class SubstringFilenameFilter : FilenameFilter {
    lateinit var pattern: String
    override fun accept(dir: File?, name: String): Boolean {
        val lower = name.lowercase(java.util.Locale.getDefault())
        // An empty pattern matches every name.
        return lower.indexOf(pattern) != -1
    }
}
