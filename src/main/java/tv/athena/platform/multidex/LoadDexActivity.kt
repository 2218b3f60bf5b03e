package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle

/**
 * Runs in the multidex helper process: installs the secondary dex files, replies to the waiting
 * main process and ends itself (see LoadDexHelper.executeLoadDex).
 */
class LoadDexActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoadDexHelper.executeLoadDex(this)
    }
}
