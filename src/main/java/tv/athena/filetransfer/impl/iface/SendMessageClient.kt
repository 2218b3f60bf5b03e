/*
 * Callback through which transfer status updates for a URL are delivered.
 */
package tv.athena.filetransfer.impl.iface

interface SendMessageClient {
    fun sendMessage(url: String, status: Int, response: Any)

}
