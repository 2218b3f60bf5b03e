package mt.util.http;

import java.util.Map;

import okhttp3.RequestBody;

import org.apache.http.HttpEntity;

/**
 * Comparable, so each implementation defines how two requests order against each other in a queue.
 */
public  interface Request<T> extends Comparable<Request<T>>, CacheControlable,Thresholdable{

	/**
	 * Plain int codes rather than an enum. setMethod expects one of these values.
	 */
	public static interface Method
    {
		int GET = 0;
	    int POST = 1;
	    int PUT = 2;
	    int DELETE = 3;
    }
	
	/**
	 * Enum compareTo follows declaration order, so LOW < NORMAL < HIGH.
	 */
	public static enum Priority
    {
        LOW, NORMAL, HIGH;
    }
	
	/* 
     * 默认的参数编码
     */
    String DEFAULT_PARAMS_ENCODING = "UTF-8";  
	
	/**
	 * 自己把自己的一些标志因素转换成一个String，最后用这个String来比较两个Request是否一样
	 * @return
	 */
	String getKey();

	/**
	 * 获取请求的方法
	 * @return
	 */
	int getMethod();

	/**
	 * 设置请求的方法
	 * @param method
	 */
	void setMethod(int method);

	/**
	 * 获取请求的URL
	 * @return
	 */
	String getUrl();

	/**
	 * 设置请求的URL
	 * @param url
	 */
	void setUrl(String url);


	String getHost();

	void setHost(String host);

	/**
	 * 获取请求的参数的编码
	 */
	@Deprecated
	public String getParamsEncoding();

	/**
	 * 获取请求的HTTP的头的信息
	 * @return
	 */

	public Map<String,String> getHeaders();

	/**
	 *  设置标记
	 * @param tag
	 */
	void setTag(Object tag);

	/**
	 * 获取标记
	 * @return
	 */
	Object getTag();


	public Map<String,Object> getHttpParams();

	/**
	 * 获得请求的URl的参数
	 *
	 * @return
	 */
	public HttpEntity getPostEntity();

	/**
	 * Body used for sending. PostRequest builds it as a form from the url params.
	 */
	public RequestBody getRequestBody();

	/**
	 *获取请求的优先级
	 * @return
	 */
	Priority getPriority();
	
	/**
	 * 设置请求的优先级
	 * @param priority
	 */
    void setPriority(Priority priority);


    void setProgressListener(ProgressListener listener);

    ProgressListener getProgressListener();

    /**
     * 获取请求的序列号
     * @return
     */
    int getSequence();

    /**
     * 设置请求的序列号
     * @param sequence
     */
    void setSequence(int sequence);

	/**
	 * 标记成请求完成发送
	 */
	void markDelivered();

	/**
	 * 请求是否已经发送过
	 * @return
	 */
	boolean hasHadResponseDelivered();

	/**
	 * 交给子类去实现具体的解析
	 * @param responseData
	 */
	void parseDataToResponse(ResponseData responseData);

	/**
	 * 获取返回的响应
	 * @return
	 */
	public Response<T> getResponse();

	/**
	 * 把响应的结果分发给对应的接受者
	 * @param runnable
	 */
	void postResponse(Runnable runnable);
	
	/**
	 * 取消请求的发送 
	 */
	void cancel();

	/**
	 * 是否被取消
	 * @return
     */
	boolean isCanceled();

	/**
	 * 获取缓存的Entry
	 * @return
     */
	Cache.Entry getCacheEntry();

	/**
	 * Sets the entry.
	 *
	 * @param entry the new cache entry
     */
	void setCacheEntry(Cache.Entry entry);

	/**
	 * 请求结束
	 */
	void finish(String tag);

	ResponseListener<T> getSuccessListener();

	void setSuccessListener(ResponseListener<T> listener);

	ResponseErrorListener getErrorListener();

	void setErrorListener(ResponseErrorListener errorListner);

	/**
	 * These post* methods are the delivery path to the progress, cancel, error and success
	 * listeners set above.
	 */
	void postProgress(ProgressInfo progressInfo);

	void postCancel(String tag);

	void postError(RequestError error);

	void postResponse();

	RequestProcessor getRequestProcessor();

	void setRequestProcessor(RequestProcessor mProcessor);

	/**
	 * 获取缓存
	 * @return
	 */
	Cache getCache();

	void setNetwork(Network network);

	Network getNetwork();

	/**
	 * The connect timeout is set separately from getTimeoutMs.
	 */
	void setConnectTimeoutMs(int connectTimeoutMs);

	int getConnectTimeoutMs();

	int getTimeoutMs();

	RetryPolicy getRetryPolicy();

	void setRetryPolicy(RetryPolicy policy);

	void setShouldCache(boolean shouldCache);

	boolean shouldCache();

	/**
	 * 是否使用gzip
	 * @param isUseGzip
	 */
	void setUseGzip(boolean isUseGzip);
}
