/*
 * Keeps a most-recently-used order of share platforms, stored in a preference as comma-separated
 * enum ordinals. The first getHistoryList, updateHistory or getOrderList call loads the stored
 * order, and a fixed default order is used when nothing is stored. Readers move platforms whose
 * app is not installed to the end of the in-memory list. getOrderList then merges that order into
 * a caller's list.
 */
package mt.share.util

import android.content.pm.PackageManager
import mt.util.BasicConfig
import mt.util.pref.CompatPref
import tv.athena.klog.api.KLog

object ShareAccessHistory {
  private const val TAG = "ShareAccessHistory"

  /**
   * Set once getHistory runs; clear() leaves it set, so the emptied list is not reloaded from
   * storage.
   */
  private var sInited = false

  val PKG_NAME_FACEBOOK = "com.facebook.katana"
  val PKG_NAME_INSTAGRAM = "com.instagram.android"
  val PKG_NAME_WHATSAPP = "com.whatsapp"
  val PKG_NAME_MESSENGER = "com.facebook.orca"

  private var historyOrderList = mutableListOf<PlatformDef>()

  private val defaultOrderList = mutableListOf<PlatformDef>()

  private var mapPackageList = mutableMapOf<PlatformDef, String>()

  init {
    defaultOrderList.apply {
      add(PlatformDef.WhatsApp)
      add(PlatformDef.Facebook)
      add(PlatformDef.Instagram)
      add(PlatformDef.Messanger)
    }

    mapPackageList.apply {
      put(PlatformDef.WhatsApp, PKG_NAME_WHATSAPP)
      put(PlatformDef.Facebook, PKG_NAME_FACEBOOK)
      put(PlatformDef.Instagram, PKG_NAME_INSTAGRAM)
      put(PlatformDef.Messanger, PKG_NAME_MESSENGER)
    }
  }

  fun getHistoryList(): List<PlatformDef> {
    if (!sInited) {
      historyOrderList = getHistory().toMutableList()
    }
    // Reorders the cached list in place, so the install-based order stays in memory; only a later
    // updateHistory saves it.
    reOrderList(historyOrderList)
    return historyOrderList.toList()
  }

  fun updateHistory(platform: PlatformDef) {
    KLog.info(TAG, "updateHistory share order $platform")
    if (!sInited) {
      historyOrderList = getHistory().toMutableList()
    }
    if (historyOrderList.contains(platform)) {
      historyOrderList.remove(platform)
    }
    // Example: [WhatsApp, Facebook] updated with Facebook becomes [Facebook, WhatsApp], and is
    // saved at once.
    historyOrderList.add(0, platform)
    saveHistory()
  }

  fun clear() {
    CompatPref.instance().remove("ShareAccessHistory")
    historyOrderList.clear()
  }

  /**
   * Example: history [Facebook, WhatsApp] and origin [Instagram, WhatsApp] give [WhatsApp,
   * Instagram]; history entries absent from origin are dropped, and origin entries not in the
   * history keep their given order.
   */
  fun getOrderList(originList: List<PlatformDef>): List<PlatformDef> {
    if (!sInited) {
      historyOrderList = getHistory().toMutableList()
    }
    reOrderList(historyOrderList)
    val shareList = mutableListOf<PlatformDef>()
    val noShareList = mutableListOf<PlatformDef>()
    historyOrderList.forEach {
      if (originList.contains(it)) {
        shareList.add(it)
      }
    }
    originList.forEach {
      if (!shareList.contains(it))
        noShareList.add(it)
    }
    return shareList + noShareList
  }

  private fun saveHistory() {
    // Ordinals are stored, so reordering the enum constants would remap saved history.
    CompatPref.instance().put("ShareAccessHistory", historyOrderList.map { it.ordinal }.joinToString(","))
  }

  private fun getHistory(): List<PlatformDef> {
    sInited = true
    val raw = CompatPref.instance().get("ShareAccessHistory")?.split(",") ?: emptyList()
    if (raw.isEmpty()) {
      return defaultOrderList
    }

    return raw.map {
      // Unparseable tokens become -1, which maps to None and is filtered out.
      try { it.toInt() } catch (e: NumberFormatException) { -1 }
    }.map {
      when (it) {
        PlatformDef.Instagram.ordinal -> PlatformDef.Instagram
        PlatformDef.Facebook.ordinal -> PlatformDef.Facebook
        PlatformDef.WhatsApp.ordinal -> PlatformDef.WhatsApp
        PlatformDef.Messanger.ordinal -> PlatformDef.Messanger
        else -> PlatformDef.None
      }
    }.filter {
      it != PlatformDef.None
    }
  }

  private fun reOrderList(platformList: MutableList<PlatformDef>) {
    if (platformList.isEmpty()) {
      return
    }
    val appNotInstalledList = mutableListOf<PlatformDef>()
    platformList.forEach {
      if (!appInstalled(mapPackageList[it] ?: "", 0)) {
        appNotInstalledList.add(it)
      }
    }

    // platforms whose app is not installed are moved to the end
    if (appNotInstalledList.isNotEmpty()) {
      // removeAll then addAll keeps missing apps in their relative order: [WhatsApp, Facebook,
      // Instagram] with WhatsApp missing becomes [Facebook, Instagram, WhatsApp].
      platformList.removeAll(appNotInstalledList)
      platformList.addAll(appNotInstalledList)
    }
  }

  fun appInstalled(pkgName: String, flag: Int): Boolean {
    return try {
      BasicConfig.getInstance().appContext.packageManager.getPackageInfo(pkgName, flag) != null
    } catch (e: PackageManager.NameNotFoundException) {
      false
    }
  }
}
