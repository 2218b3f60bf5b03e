/*
 * Controls transfer tasks: createTask starts one from a FileTransferTask, and the other calls act
 * on a url's task.
 */
package tv.athena.filetransfer.impl.iface

import app.filetransfer.model.FileTransferTask

interface IFileTransferCenter {
    fun continuing(url: String)

    fun pauseTask(url: String)

    fun createTask(task: FileTransferTask)

    fun deleteTask(url: String, isDeleteFile: Boolean)

    fun cancelTask(url: String)
}
