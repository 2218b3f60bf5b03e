/*
 * Defines the allowed integer ad-type codes and restricts Int parameters to them through IntDef.
 * Codes are grouped in numeric blocks by ad network: 0–9, 20–26, 30–37, 41–45 and 51–56.
 */
package mt.service.ad

import androidx.annotation.IntDef

/**
 * With SOURCE retention the annotation is absent at runtime, so only lint checks enforce the
 * allowed values.
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
	AdType.ADMOB_BANNER,
	AdType.ADMOB_INTERSTITIAL,
	AdType.ADMOB_NATIVE,
	AdType.ADMOB_REWARDED,
	AdType.FACEBOOK_NATIVE,
	AdType.FACEBOOK_INTERSTITIAL,
	AdType.FACEBOOK_BANNER,
	AdType.FACEBOOK_REWARD,
	AdType.FACEBOOK_INSTREAMVIDEO,
	AdType.FACEBOOK_NATIVE_BANNER,
	AdType.TT_FLASH,
	AdType.TT_FEED,
	AdType.TT_BANNER,
	AdType.TT_INTERACTIONEXPRESS,
	AdType.TT_REWARD,
	AdType.TT_FULLSCREENVIDEO,
	AdType.TT_DRAWFEED,
	AdType.TT_EXPRESSDRAWFEED,
	AdType.GDT_FLASH,
	AdType.GDT_BANNER,
	AdType.GDT_INTERSTITIAL,
	AdType.GDT_NATIVE,
	AdType.GDT_REWARD,
	AdType.GDT_HYBRID,
	AdType.GDT_FEED,
	AdType.HUAWEI_FLASH,
	AdType.HUAWEI_BANNER,
	AdType.HUAWEI_NATIVE,
	AdType.HUAWEI_INTERACTIONEXPRESS,
	AdType.HUAWEI_REWARD,
	AdType.YY_FLASH,
	AdType.YY_NATIVE,
	AdType.YY_BANNER,
	AdType.YY_INTERSTITIAL,
	AdType.YY_REWARD,
	AdType.YY_VIDEO
)
/**
 * The gaps between blocks mean the codes are not contiguous, so they cannot serve as array indices
 * or be iterated by range.
 */
annotation class AdType {
	companion object {
		const val ADMOB_BANNER = 0
		const val ADMOB_INTERSTITIAL = 1
		const val ADMOB_NATIVE = 2
		const val ADMOB_REWARDED = 3
		const val FACEBOOK_NATIVE = 4
		const val FACEBOOK_INTERSTITIAL = 5
		const val FACEBOOK_BANNER = 6
		const val FACEBOOK_REWARD = 7
		const val FACEBOOK_INSTREAMVIDEO = 8
		const val FACEBOOK_NATIVE_BANNER = 9
		/**
		 * This block starts at 30, and the next block declared below uses the lower 20s, so
		 * declaration order does not follow numeric order.
		 */
		const val TT_FLASH = 30
		// Feed广告
		const val TT_FEED = 31
		// 横幅广告
		const val TT_BANNER = 32
		// 插屏2.0
		const val TT_INTERACTIONEXPRESS = 33
		// 激励视频
		const val TT_REWARD = 34
		// 插屏全屏视频广告
		const val TT_FULLSCREENVIDEO = 35
		/**
		 * The two draw-feed codes extend this block to 37.
		 */
		const val TT_DRAWFEED = 36
		const val TT_EXPRESSDRAWFEED = 37
		/**
		 * This block's codes run from 20 to 26.
		 */
		const val GDT_FLASH = 20
		const val GDT_BANNER = 21
		const val GDT_INTERSTITIAL = 22
		const val GDT_NATIVE = 23
		const val GDT_REWARD = 24
		const val GDT_HYBRID = 25
		const val GDT_FEED = 26
		const val HUAWEI_FLASH = 41  //闪屏
		const val HUAWEI_BANNER = 42  //横幅
		const val HUAWEI_NATIVE = 43  //原生
		const val HUAWEI_INTERACTIONEXPRESS = 44  //插全
		const val HUAWEI_REWARD = 45//激励
		const val YY_FLASH = 51              //闪屏
		const val YY_NATIVE = 52             //原生
		const val YY_BANNER = 53             //横幅
		const val YY_INTERSTITIAL = 54       //插屏
		const val YY_REWARD = 55             //激励
		const val YY_VIDEO = 56             //原生视频
	}
}
