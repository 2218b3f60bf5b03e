package mt.util.http.cache

/**
 * 空, 表示没有数据
 */
const val SOURCE_EMPTY = 0x00000000

/**
 * 数据来源于网络请求
 */
const val SOURCE_NET = 0x00000001

/**
 * 数据来源于缓存
 */
const val SOURCE_CACHE = 0x00000002

/**
 * 数据来源于网络的请求错误
 */
const val SOURCE_NET_ERROR = 0x00000003

/**
 * 数据来源于缓存的错误
 */
const val SOURCE_CACHE_ERROR = 0x00000004

/**
 * One loaded value with where it came from ([source] is one of the SOURCE_ constants) and the
 * error, if any.
 */
class FetchedDataResult<R>(val data: R?, val source: Int, val error: Throwable?)
