/*
 * Runs runtime permission requests as a small state machine held in step, for either an Activity
 * or a Fragment reached through HostWrapper. requestPermissionsWithCallback either answers the
 * caller at once or asks the system. The host must then pass its results into
 * onRequestPermissionsResult. If a denied permission may no longer be asked for, a dialog sends
 * the user to the app's system settings page, and onActivityResult checks the permissions again on
 * return. After each final outcome the callback is cleared, so each request reports to its caller
 * once.
 */
package mt.util.permission

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import kotlin.annotation.AnnotationRetention

import mt.util.LifeCycleHelper
import mt.util.R
import mt.util.RuntimeContext

import tv.athena.klog.api.KLog

/**
 *
 * maybe try `PermissionX`
 *
 */
class RequestPermissionHelper {

    /** [activity] or [fragment], don't set them both */
    class HostWrapper {
        /** 用于 Fragment 和 Activity 的方法Unity */
        private var hostFragment: Fragment? = null
        /**
         * Each constructor sets only one of the two host fields, so the other stays null.
         */
        private var hostActivity: Activity? = null

        constructor(host: Activity) {
            hostActivity = host
        }

        constructor(fragment: Fragment) {
            hostFragment = fragment
        }

        /**
         * Tries the activity first, then the fragment's activity, then the application context;
         * only the first two pass the Activity check in showManualSettingsDialog.
         */
        fun context(): Context {
            val context = hostActivity.takeIf { it != null }
                ?: hostFragment?.activity.takeIf { it != null }
                ?: RuntimeContext.getApplicationContext()
            return context
        }

        /**
         * If there is no activity and the fragment is not added, nothing is started and no result
         * will come back.
         */
        fun startActivityForResult(intent: Intent, requestCode: Int) {
            hostActivity?.startActivityForResult(intent, requestCode)
                ?: if (hostFragment?.isAdded == true) {
                    hostFragment?.startActivityForResult(
                        intent,
                        requestCode
                    )
                } else ""
        }

        /**
         * Returns false below API level 23, and also when the fragment is detached;
         * onRequestPermissionsResult reads false as "do not ask again".
         */
        fun shouldShowRequestPermissionRationale(permission: String): Boolean {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                false
            } else hostActivity?.shouldShowRequestPermissionRationale(permission)
                ?: if (hostFragment?.isAdded == true) hostFragment?.shouldShowRequestPermissionRationale(
                    permission
                ) ?: false else false
        }

        /**
         * Does nothing below API level 23, where permissions are granted at install time.
         */
        fun requestPermissions(permissions: Array<String>, requestCode: Int) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return
            }
            hostActivity?.requestPermissions(permissions, requestCode)
                ?: if (hostFragment?.isAdded == true) hostFragment?.requestPermissions(
                    permissions,
                    requestCode
                ) else ""
        }
    }

    private val host: HostWrapper

    /**
     * Holds one of the STEP_ constants; results are only handled when it matches the stage they
     * belong to.
     */
    @Step
    private var step = STEP_INIT
    /** 外界回调 */
    private var callback: PermissionCallback? = null

    /**
     * The permissions checked again when the user comes back from the settings page.
     */
    private val manualSettingPermission = ArrayList<String>()

    constructor(activity: Activity) {
        this.host = HostWrapper(activity);
    }

    constructor(fragment: Fragment) {
        this.host = HostWrapper(fragment);
    }

    /**
     * An empty array counts as denied; for example [GRANTED, DENIED] returns false at the second
     * entry.
     */
    private fun verifyPermissions(grantResults: IntArray): Boolean {
        if (grantResults.isEmpty()) return false
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }


    /**
     * Checks against the application context; an empty list returns true.
     */
    fun checkPermissionGranted(permissions: List<String>): Boolean {
        for (permission in permissions) {
            KLog.info(TAG, "$permission    ${ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission)}")
            if (ContextCompat.checkSelfPermission(RuntimeContext.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /** 权限请求结果回调 */
    fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // The step check ignores settings results that arrive outside the settings stage.
        if (requestCode == REQUEST_PERMISSION_SETTING && step == STEP_GO_SETTING) {
            // 从setting返回，检查权限申请结果
            KLog.info(TAG, "peter=======$manualSettingPermission")
            val granted = checkPermissionGranted(manualSettingPermission)
            if (granted) {
                callback?.hasPermission()
            } else {
                callback?.noPermission()
            }
            step = STEP_DONE
            callback = null
        }
    }


    /** 权限请求结果回调 */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes, or outside the request stage, are ignored.
        if (requestCode == REQUEST_PERMISSION_CODE && step == STEP_REQUEST_PERMISSION) {
            if (verifyPermissions(grantResults)) {
                KLog.info(TAG, "onRequestPermissionsResult Permission All Granted!")
                callback?.hasPermission()
                callback = null
                step = STEP_DONE
            } else {
                // 用户勾选不再询问并拒绝，此种情况需要引导用户到setting界面开启
                for (permission in permissions) {
                    // A denied permission whose rationale is not to be shown is taken as blocked,
                    // so only the settings page can grant it.
                    if (!host.shouldShowRequestPermissionRationale(permission)) {
                        // 用户选择勾选不再询问并拒绝
                        manualSettingPermission.add(permission)
                    }
                }
                if (manualSettingPermission.isNotEmpty()) {
                    KLog.info(TAG, "onRequestPermissionsResult Forbidden! $manualSettingPermission")
                    // Once any permission is blocked, the list is replaced by all requested
                    // permissions. For example, with CAMERA and RECORD_AUDIO requested and only
                    // RECORD_AUDIO blocked, both are checked again after settings.
                    manualSettingPermission.clear()
                    manualSettingPermission.addAll(permissions)
                    showManualSettingsDialog()
                    step = STEP_GO_SETTING
                } else {
                    // 用户拒绝，不再继续
                    KLog.info(TAG, "Some Permission had Forbidden!")
                    callback?.noPermission()
                    callback = null
                    step = STEP_DONE
                }
            }
        }
    }

    /** 权限请求入口 */
    fun requestPermissionsWithCallback(cb: PermissionCallback, vararg permissions: String) {
        // With no permissions the callback is never called.
        if (permissions.isEmpty()) return
        KLog.info(TAG, "RequestPermissions ${permissions.contentToString()}")
        callback = cb
        // Clears blocked permissions left over from an earlier request.
        manualSettingPermission.clear()

        // Below API level 23, or when all are already granted, the callback fires at once and step
        // is left unchanged.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            && !checkPermissionGranted(listOf(*permissions))
        ) {
            host.requestPermissions(arrayOf(*permissions), REQUEST_PERMISSION_CODE)
            step = STEP_REQUEST_PERMISSION
        } else {
            callback?.hasPermission()
            callback = null;
        }
    }

    /** 权限禁用引导到设置界面设置 */
    fun showManualSettingsDialog(callback: PermissionCallback?) {
        // Sets the callback and step after showing the dialog, so that the return from settings is
        // handled by onActivityResult.
        showManualSettingsDialog()
        this.callback = callback
        step = STEP_GO_SETTING
    }

    /** 显示引导到设置dialog，必须设置callback */
    fun showManualSettingsDialog() {
        val context = host.context()

        // The dialog is shown only when the host gives a usable Activity; the application-context
        // fallback always returns here.
        val valid = when (context) {
            is Activity -> LifeCycleHelper.isValidActivity(context)
            else -> false
        }
        if (!valid) {
            KLog.warn(TAG, "showManualSettingsDialog isValid")
            return
        }
        AlertDialog.Builder(host.context())
            .setMessage(context.resources.getString(R.string.go_permission_setting))
            .setCancelable(false)
            .setPositiveButton(context.resources.getString(R.string.confirm), DialogInterface.OnClickListener { di, i ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    // A package URI opens this app's details page, where permissions can be
                    // switched on.
                    data = Uri.fromParts("package", context.packageName, null)
                }
                // The result comes back through the host's onActivityResult with
                // REQUEST_PERMISSION_SETTING.
                host.startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
            })
            .setNegativeButton(context.resources.getString(R.string.cancel), DialogInterface.OnClickListener { di, i ->
                KLog.info(TAG, "showManualSettingsDialog Cancel!")
                // Cancelling ends the flow as a denial.
                callback?.noPermission()
                callback = null
                step = STEP_DONE
            })
            .create().show()
    }

    /**
     * The two request codes differ so that settings results and permission results can be told
     * apart.
     */
    companion object {
        private const val TAG = "RequestPermissionHelper"

        /* 请求权限码，随意设置一个 */
        private const val REQUEST_PERMISSION_CODE = 1202

        /* 请求权限设置码，随意设置一个*/
        private const val REQUEST_PERMISSION_SETTING = 1203

        /** 仅初始化 */
        private const val STEP_INIT = 0x1
        /** 申请权限但是还没询问用户 */
        private const val STEP_REQUEST_PERMISSION = 0x2
        /** 权限有部分禁止提示，需要去系统打开 */
        private const val STEP_GO_SETTING = 0x3
        /** 流程结束 */
        private const val STEP_DONE = 0x4

        /**
         * Runtime retention keeps the annotation readable by reflection.
         */
        @Retention(AnnotationRetention.RUNTIME)
        annotation class Step
    }

}
