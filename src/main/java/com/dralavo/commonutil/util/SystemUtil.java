/*
 * System helpers built on RuntimeContext's context: checking whether a package is installed,
 * copying selected Intent fields, and reading the subscriber ID while respecting the phone-state
 * permission on newer APIs.
 */
package com.dralavo.commonutil.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dralavo.commonutil.system.RuntimeContext;

public class SystemUtil {

    public static boolean isPackageInstalled(String packagename,int flags) {
        try {
            PackageInfo info = RuntimeContext.getContext().getPackageManager().getPackageInfo(packagename, flags);
            // The flags are passed straight to getPackageInfo; an unknown package throws
            // NameNotFoundException, which is reported as false.
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void copyIntent(Intent src,Intent dest){
        // Only the action (if non-empty), the extras and the data are copied; a null src leaves
        // dest untouched. dest must be non-null.
        if(src!=null){
            if(!TextUtils.isEmpty(src.getAction())){
                dest.setAction(src.getAction());
            }
            if(src.getExtras()!=null){
                dest.putExtras(src.getExtras());
            }
            if(src.getData()!=null){
                // Intent.setData also clears any MIME type already set on dest.
                dest.setData(src.getData());
            }

        }
    }

    public static String getSubscriberId(){
        String subscriberId = "";
        try {
            TelephonyManager telManager = (TelephonyManager)RuntimeContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Before API 23 the permission is granted at install time, so the call is made
            // directly.
            if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                subscriberId = telManager.getSubscriberId();
            }else{
                // From API 23, the ID is read only if READ_PHONE_STATE is granted; otherwise it
                // stays "".
                if(androidx.core.content.ContextCompat.checkSelfPermission(RuntimeContext.getContext(),Manifest.permission.READ_PHONE_STATE) ==  PackageManager.PERMISSION_GRANTED){
                    subscriberId = telManager.getSubscriberId();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // getSubscriberId can return null, which is turned into "" so the method never returns
        // null.
        if(subscriberId==null){
            subscriberId = "";
        }
        return subscriberId;
    }
}
