/*
 * Sends key-value events to HiidoSDK and measures durations between a start call and a later
 * report. startCountTime stores a timestamp in countMap under the key "eid-label".
 * reportTimeInterval or reportTimeIntervalForce reads and removes that entry, then adds the
 * elapsed milliseconds under timeKey to the report. Every report variant ends in HiidoSDK.reportKV
 * with 0 as its first argument.
 */
package mt.util

import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import mt.util.log.MLog
import tv.athena.util.RuntimeInfo

private const val TAG = "HiidoReporter"

object HiidoReporter {

	private var countMap: MutableMap<String, Long> = LinkedHashMap()

	private fun getTimeKey(eid: String, label: String): String {
		return "$eid-$label"
	}

	fun report(eid: String, label: String, map: Map<String, String>? = null) {
		// A null or empty map sends the event without a Property.
		if (map?.isEmpty() != false) {
			HiidoSDK.instance().reportKV(0, eid, label)
			MLog.debug(TAG, "report:$eid $label")
		} else {
			HiidoSDK.instance().reportKV(0, eid, label, map.toProperty())
			MLog.debug(TAG, "report:$eid $label $map")
		}
	}

	fun reportTimeInterval(eid: String, label: String, timeKey: String, map : Map<String, String>? = null) : Long {
		val startTime = countMap[getTimeKey(eid, label)] ?: 0L
		var duration = 0L
		// Without a prior startCountTime, nothing is reported and 0 is returned. A start made 1200
		// ms earlier reports timeKey="1200".
		if (startTime != 0L) {
			val reportMap = map?.toMutableMap() ?: mutableMapOf()
			countMap.remove(getTimeKey(eid, label)) // 用完remove掉吧
			duration = System.currentTimeMillis() - startTime
			reportMap[timeKey] = "$duration"

			report(eid, label, reportMap)
		} else {
			MLog.info(TAG, "time interval 0, should invoke startCountTime(String, String) first")
		}
		return duration
	}

	/**
	 * 不管startTime带值没带值都上报
	 */
	fun reportTimeIntervalForce(eid: String, label: String, timeKey: String, map : Map<String, String>? = null) : Long {
		val startTime = countMap[getTimeKey(eid, label)] ?: 0L
		var duration = 0L
		val reportMap = map?.toMutableMap() ?: mutableMapOf()
		// The entry is removed and a report is sent even when no start was recorded, and in that
		// case timeKey is "0".
		countMap.remove(getTimeKey(eid, label)) // 用完remove掉吧
		if (startTime > 0L) {
			duration = System.currentTimeMillis() - startTime
		}
		reportMap[timeKey] = "$duration"
		report(eid, label, reportMap)
		return duration
	}

	fun startCountTime(eid: String, label: String) {
		countMap[getTimeKey(eid, label)] = System.currentTimeMillis()
		MLog.debug(TAG, "startCountTime:$eid $label")
	}

	fun report(eid: String, label: String, vararg args: String) {
		val keyValuePair = mutableMapOf<String, String>()
		if (args.isNotEmpty()) {
			// Arguments become key1, key2 and so on, so ("a", "b") sends key1=a and key2=b.
			args.forEachIndexed { index, value ->
				keyValuePair["key${index + 1}"] = value
			}
		}
		report(eid, label, keyValuePair)
	}
	
	fun report(eid: String, label: String, property: Property) {
		HiidoSDK.instance().reportKV(0, eid, label, property)
		MLog.debug(TAG, "report:$eid $label ${property.hiidoString}")
	}
	
}

private fun Map<String, String>.toProperty(): Property {
	val property = Property()
	forEach {
		property.putString(it.key, it.value)
	}
	return property
}

//这个属性是Debug模式下用的
private val Property.hiidoString: String
	get() = if (RuntimeInfo.isDebug) {
		// In debug builds only, reads the private field mParams by reflection and logs its values
		// joined by commas.
		Property::class.java.getDeclaredField("mParams").also { it.isAccessible = true }
			.run {
				val map = get(this@hiidoString) as Map<*, *>
				map.values.joinToString(",") { it.toString() }
			}
	} else {
		""
	}
