package mt.network.http.protocol;

/**
 * http协议配置
 */
public class ProtocolConfig {

    /**
     * 缓存的key
     */
    public String mCacheKey;

    /**
     * 是否需要解析到httpReponse, 如果是的话, 解析在data段
     */
    public boolean mWrap = true;

    /**
     * 是否需要根据ip请求http. -false
     */
    public boolean requestByIP = false;
}
