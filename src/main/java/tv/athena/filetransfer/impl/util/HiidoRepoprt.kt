/*
 * Counts FileTransfer task events (start, success, failure, pause, cancel, retry results,
 * continue) through a Hiido statistics API instance. init fills a StatisOption with the app's
 * package name and version, creates a separate StatisAPI from HiidoSDK and initializes it. Each
 * report method chooses a download or upload event string from its Boolean flag and sends it with
 * reportCountEvent under "FileTransfer". mStatisAPI stays null until init runs, so reports made
 * earlier are dropped.
 */
package tv.athena.filetransfer.impl.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.api.StatisOption
import com.yy.hiidostatis.defs.StatisAPI
import tv.athena.klog.api.KLog
import tv.athena.util.ContextHolder

/**
 * Title: HiidoRepoprt
 * Description: 发送FileTransfer相关信息
 */
object HiidoRepoprt {

    private var TAG = "HiidoReport"
    /**
     * Set at the end of init, so a second init call logs a warning and returns without creating
     * another StatisAPI.
     */
    private var mInit = false
    /**
     * Null until init; every report method reaches it through ?. and does nothing while it is
     * null.
     */
    private var mStatisAPI: StatisAPI? = null

    /**
     * 根据当前App的info获取版本号
     *
     * @return String
     */
    private fun getAppVersion(): String {
        // Stays "unknown" if the package lookup throws or reports no versionName.
        var versionName = "unknown"
        try {
            val packageManager = ContextHolder.getAppContext().packageManager
            val packInfo = packageManager
                .getPackageInfo(ContextHolder.getAppContext().packageName, 0)
            // versionName can be null, so the elvis keeps the fallback.
            versionName = packInfo.versionName ?: versionName
        } catch (e: Throwable) {
            KLog.w(TAG, e.toString())
        }
        return versionName
    }

    /**
     * Needs ContextHolder to already hold the application context, since the options and the
     * StatisAPI are built from it.
     */
    fun init() {
        if (mInit) {
            KLog.w(TAG, "HiidoReport has init, please check!")
            return
        }

        val options = StatisOption()
        options.setAppkey("YOUR_HIIDO_APP_KEY")
        options.setAppId(ContextHolder.getAppContext().packageName)
        options.setFrom("FileTransferFrom")
        options.setVer(getAppVersion())

        mStatisAPI = HiidoSDK.instance().createNewStatisApi()

        mStatisAPI?.init(ContextHolder.getAppContext(), options)
        mInit = true
    }

    fun reportTaskSuc(isDownload: Boolean) {
        // The lazy string is built only when content.value is read.
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskSucDownload}"
            } else {
                "{FileTransfer:taskSucUpload}"
            }
        }

        // With ?., the argument is not evaluated when mStatisAPI is null, so the lazy block never
        // runs before init.
        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportTaskFai(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskFaiDownload}"
            } else {
                "{FileTransfer:taskFaiUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportStartTask(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:initTaskDownload}"
            } else {
                "{FileTransfer:initTaskUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportTaskPause(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskPauseDownload}"
            } else {
                "{FileTransfer:taskPauseUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportTaskCancel(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskCancelDownload}"
            } else {
                "{FileTransfer:taskCancelUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportTaskRetryFai(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskRetryFaiDownload}"
            } else {
                "{FileTransfer:taskRetryFaiUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    /**
     * isDownload true sends "{FileTransfer:taskRetrySuDownload}", false sends the upload form.
     */
    fun reportTaskRetrySuc(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskRetrySuDownload}"
            } else {
                "{FileTransfer:taskRetrySuUpload}"
            }
        }

        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }

    fun reportTaskContinue(isDownload: Boolean) {
        val content = lazy {
            if (isDownload) {
                "{FileTransfer:taskContinueDownload}"
            } else {
                "{FileTransfer:taskContinueUpload}"
            }
        }

        // Same pattern: true reports taskContinueDownload, false reports taskContinueUpload.
        mStatisAPI?.reportCountEvent(0, "FileTransfer", content.value)
    }
}
