/*
 * Backs the subscription paywall screen: it holds LiveData for the selected video index, mute
 * state and close clicks, opens local HTML policy pages, and prefetches the purchase videos listed
 * in BillingProxyConfig. Policy pages are copied from the APK assets into the app files directory
 * on first use, with the {app_name} placeholder filled in, and are then opened by file URL through
 * the web service. Video prefetch goes through the shared DownloadInstance, which init sets up
 * before any other method calls getInstance(). slienceDownload caps each http video at a first
 * slice, and reaching that cap, or a successful single download in cancelOtherDownload, calls
 * downloadAllIfNeed to queue the uncached rest. startTimer and stopTimer add up the time the
 * screen is visible.
 */
package mt.proxy.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.google.android.exoplayer2.offline.ProgressiveDownloader
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread
import mt.proxy.R
import mt.proxy.data.BillingProxyConfig
import mt.proxy.player.download.DownloadInstance
import mt.proxy.player.download.DownloadProgressManager
import mt.service.web.IWebService
import mt.util.DeviceUtils
import mt.util.FileUtil
import mt.util.RuntimeContext
import mt.util.image.IImageService
import mt.util.pref.SharedPrefUtils
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import tv.athena.util.common.FileUtils

class BillingUiViewModel(application: Application) : AndroidViewModel(application) {
    companion object {
        const val TAG = "BillingUiViewModel"
    }

    val selectIndexLiveData =
        MutableLiveData<Int>() //选中的视频index,BillingProxyConfig.purchaseVideoList.listIndex, 默认是0

    val muteMusic = MutableLiveData<Boolean>() //是否开启了声音，默认是不开启

    val clickCloseLiveData = MutableLiveData<Boolean>() //点击关闭按钮

    private val assetsFolderPath by lazy {
        application.filesDir.path //assets资源文件的存储路径
    }

    val subVideoList: ArrayList<BillingProxyConfig.ServerBillingProxyConfig.PurchaseVideo> by lazy {
        BillingProxyConfig.purchaseVideoList
    }

    /**
     * Total milliseconds summed over startTimer/stopTimer pairs; nothing in this class resets it.
     */
    var stayTime: Long = 0
    /**
     * Starts at construction time, so a stopTimer with no startTimer before it counts from when
     * the ViewModel was created.
     */
    private var lastResumeTime: Long = System.currentTimeMillis()

    //付费弹窗样式
    var subStyle: Int = BillingProxyConfig.subStyle

    init {
        // Both values are set here, so observers get a value as soon as they attach: index 0 and
        // muted.
        selectIndexLiveData.value = 0
        muteMusic.value = true
        if (File(assetsFolderPath).exists()) {
            KLog.e(TAG, "copy assets start")
            thread(
                start = true,
                isDaemon = true,
                contextClassLoader = null,
                name = "copyAssetsThread",
                priority = Thread.MAX_PRIORITY
            ) {
                KLog.e(TAG, "copy assets finish")
            }
        }

        // Must run before any other method here, since each download call goes through
        // DownloadInstance.getInstance().
        DownloadInstance.init(application)
    }

    private fun cancelAllDownload() {
        DownloadInstance.getInstance().cancelAllTask()
    }

    private fun copyAssert(
        context: Context,
        assetsFile: String,
        md5Key: Int,
        versionMd5: String
    ) {
        // Recopies only when the stored hash differs from versionMd5 ignoring case, or when the
        // file is missing. After a successful copy it stores the MD5 computed from the copied
        // file, not versionMd5. Example: stored "ABC", versionMd5 "abc" and the file present means
        // no copy.
        val assetsFolderPath = context.filesDir.path //assets资源文件的存储路径
        val preMd5 = SharedPrefUtils.getString(md5Key)
        val filePath = assetsFolderPath + "/" + assetsFile
        try {
            checkAssetsValidDebug(assetsFile, versionMd5)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (!versionMd5.equals(preMd5, true) || !File(filePath).exists()) {
            KLog.info(TAG, "$assetsFile = $versionMd5 md5 = $preMd5")
            if (FileUtil.copyAssets(context, assetsFile, "$assetsFolderPath/")) {
                val md5 = FileUtils.getFileMD5(filePath)
                SharedPrefUtils.put(md5Key, md5)
            }
            KLog.info(TAG, "copyFileFromAssets $assetsFile end")
        }
    }

    /**
     * Because forEach is inline, a labelled return skips only the current file.
     * A matching asset already on disk is skipped, and copying goes on with the later files.
     */
    private fun copyAssetsIfNeeded(context: Context) {
        val assetsFileList = try {
            // Lists the APK asset root; an IOException ends the whole method, so no policy page is
            // copied on that call.
            context.assets.list("")
        } catch (exception: IOException) {
            exception.printStackTrace()
            return
        }
        // The list can be null, in which case nothing is copied; only names containing policy,
        // terms or subscribe are handled.
        assetsFileList?.forEach { assetsFile ->
            if (assetsFile.contains("policy") || assetsFile.contains("terms") || assetsFile.contains(
                    "subscribe"
                )
            ) {
                val filePath = "$assetsFolderPath${File.separator}$assetsFile"
                // A page already on disk is kept as it is, including the name substituted when it
                // was first copied.
                if (FileUtils.isFileExists(filePath)) {
                    return@forEach //assets文件已存在,不再拷贝
                }

                FileUtil.copyAssets(context, assetsFile, "$assetsFolderPath${File.separator}")
                val content = FileUtil.readFile(filePath)
                // The braces are escaped, so every literal {app_name} is replaced with the
                // app_name string. Example: "Welcome to {app_name}" with app_name "X" becomes
                // "Welcome to X", which is written back over the copied file.
                val newContent = content.replace(Regex("\\{app_name\\}"), context.getString(R.string.app_name))
                FileUtil.writeStringToFile(newContent, filePath)
            }
        }
    }

    private fun checkAssetsValidDebug(assetsFile: String, md5: String) {
    }

    private fun getAssetCode(): String {
        //policy, terms, subscribe
        val assetCodeList = listOf("in", "hi", "pt")
        val systemLanguage = DeviceUtils.getSystemLanguage()
        // Returns the lowercased system language only when it is one of the three listed codes,
        // otherwise "default". Example: "HI" gives "hi" and opens policy-hi.htm; "fr" opens
        // policy-default.htm.
        val code = if (assetCodeList.contains(systemLanguage.lowercase())) {
            systemLanguage.lowercase()
        } else {
            "default"
        }
        return code
    }

    //隐私政策
    fun gotoPrivatePolicyActivity(context: Activity) {
        // The copy runs synchronously on the calling thread, so it finishes before the URL is
        // built and handed to the web view.
        copyAssetsIfNeeded(context)

        val assetsFile = "policy-${getAssetCode()}.htm"
        val fullUrl = "file://$assetsFolderPath${File.separator}$assetsFile"
        // With the safe call, nothing opens when no IWebService is registered.
        Axis.getService(IWebService::class.java)?.gotoWebView(
            context,
            fullUrl,
            context.getString(R.string.privacy_policy)
        )
    }

    //订阅协议
    fun gotoSubPolicyActivity(context: Activity) {
        copyAssetsIfNeeded(context)

        val assetsFile = "subscribe-${getAssetCode()}.htm"
        val fullUrl = "file://$assetsFolderPath${File.separator}$assetsFile"
        // Same flow as the privacy page, with a subscribe- file name and the sub_policy title.
        Axis.getService(IWebService::class.java)?.gotoWebView(
            context,
            fullUrl,
            context.getString(R.string.sub_policy)
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Stops every download and image preload when the screen's ViewModel is destroyed.
        releaseDonwloadManager()
    }

    fun releaseDonwloadManager() {
        // Cancels every task in the shared DownloadInstance, not only those started here, and then
        // every image preload.
        cancelAllDownload()
        Axis.getService(IImageService::class.java)?.cancelAllPreload(RuntimeContext.getApplicationContext())
    }

    private fun downloadAllIfNeed() {
        KLog.e(TAG, "downloadAllIfNeed")
        // Can run again and again from download callbacks; the isCached check keeps videos that
        // are already cached from being queued twice. Its listeners only log.
        val urlList = subVideoList.map { it.video }
        // A cached url is skipped, and the urls after it in the list are still queued.
        for (url in urlList) {
            val cached = DownloadInstance.getInstance().isCached(url)
            if (cached) {
                KLog.e(TAG, "url = $url is Cached")
                continue
            }
            val downloadTask = DownloadProgressManager.DownloadTask(url,
                object : DownloadProgressManager.IDownloadProgressListener {
                    override fun downloadSuccess() {
                        KLog.e(TAG, "url = $url download success")
                    }

                    override fun downloadProgress(progressiveDownloader: ProgressiveDownloader) {
                        KLog.e(
                            TAG,
                            "download progress, url = $url, percent = ${progressiveDownloader.downloadPercentage}, byte = ${progressiveDownloader.downloadedBytes}"
                        )
                    }
                },
                100)
            DownloadInstance.getInstance().downloadFile(downloadTask)
        }
    }

    fun cancelOtherDownload(position: Int) {
        val urlList = subVideoList.map { it.video }
        // Every index other than position cancels its own URL. At position, cancelAllTask first
        // clears the whole queue, and then only that video is queued; when it succeeds,
        // downloadAllIfNeed queues the remaining uncached videos. If position is outside the list,
        // every URL is cancelled and nothing starts.
        urlList.forEachIndexed { index, url ->
            if (index != position) {
                DownloadInstance.getInstance().cancelDownload(url)
            } else {
                DownloadInstance.getInstance().cancelAllTask()
                val downloadTask = DownloadProgressManager.DownloadTask(url,
                    object : DownloadProgressManager.IDownloadProgressListener {
                        override fun downloadSuccess() {
                            downloadAllIfNeed()
                            KLog.e(TAG, "url = $url download success")
                        }

                        override fun downloadProgress(progressiveDownloader: ProgressiveDownloader) {
                            KLog.e(
                                TAG,
                                "download progress, url = $url, percent = ${progressiveDownloader.downloadPercentage}, byte = ${progressiveDownloader.downloadedBytes}"
                            )
                        }
                    },
                    100)
                DownloadInstance.getInstance().downloadFile(downloadTask)
            }
        }
    }

    /**
     * Set to true when a URL is queued and flipped to false once its cap is reached, so later
     * progress callbacks past the cap do not cancel it again.
     */
    private val downloadMap = HashMap<String, Boolean>() // url -> isDownloading
    fun slienceDownload() {
        // Each preview image is preloaded into Glide's cache while the video URLs are collected.
        val urlList = subVideoList.map { item ->
            //添加缓存
            Glide.with(RuntimeContext.getApplicationContext()).load(item.preview).preload()
            item.video
        }
        // Only URLs containing "http" are prefetched, so local video paths are skipped.
        val httpList = urlList.filter { it.contains("http") }
        for (url in httpList) {
            downloadMap[url] = true
            val downloadTask = DownloadProgressManager.DownloadTask(url,
                object : DownloadProgressManager.IDownloadProgressListener {
                    override fun downloadSuccess() {
                        KLog.e(TAG, "url = $url download success")
                    }

                    override fun downloadProgress(progressiveDownloader: ProgressiveDownloader) {
                        // The cap is 100 * 1024 = 102400 bytes. Example: a callback at 120000
                        // bytes with the entry true sets it false, cancels the URL and queues the
                        // others; a later callback at 130000 bytes finds false and only logs.
                        if (progressiveDownloader.downloadedBytes >= 100 * 1024) { //当下载量达到100K之后，暂停下载
                            // A URL with no entry counts as still downloading, so it is cancelled
                            // the first time it passes the cap.
                            val isDowning = downloadMap[url] ?: true //默认是正在下载中
                            if(isDowning) {
                                downloadMap[url] = false
                                DownloadInstance.getInstance().cancelDownload(url)
                                //立即去下下一个
                                downloadAllIfNeed()
                            }
                        }
                        KLog.e(
                            TAG,
                            "download progress, url = $url, percent = ${progressiveDownloader.downloadPercentage}, byte = ${progressiveDownloader.downloadedBytes}"
                        )
                    }
                },
                100)
            DownloadInstance.getInstance().downloadFile(downloadTask)
        }
    }

    fun startTimer() {
        // Marks the start of a visible span; call it on each resume.
        lastResumeTime = System.currentTimeMillis()
    }

    fun stopTimer() {
        // Adds the time since the last startTimer. Example: start at 1000 and stop at 4000 adds
        // 3000. Two stops in a row with no start between them count the same span twice.
        stayTime += (System.currentTimeMillis() - lastResumeTime)
    }
}
