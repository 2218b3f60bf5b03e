package tv.athena.filetransfer.impl.iface

/**
 * Wake-lock counting of the transfer service, one acquire per running task.
 */
interface IFileTransferProcessCallback {
    fun acquireCpuWakeLock()

    fun releaseCpuWakeLock()
}
