/*
 * Immutable-style record of one URL's transfer status, progress and result.
 */
package app.filetransfer.model

data class Contact (
    private var url: String,
    private var status: Int,
    private var isSuccessful: Boolean,
    private var oldStatus: Int?,
    private var progress: Int?,
    private var msg: String?,
    private var jsonString: String?
)
