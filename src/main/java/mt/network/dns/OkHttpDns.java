/*
 * Lazily created singleton that starts the GSLB HttpDnsService, wraps it in DnsImp and exposes an
 * okhttp3.Dns whose lookup delegates to DnsImp. Each lookup result is passed to DnsResultReporter
 * before it is returned or its error thrown. initHttpDns must run before DnsImp is built, because
 * DnsImp receives mHttpDnsService. Besides resolving, the service is configured with a cache
 * limit, a log switch, an event logger and a statistics listener that forwards each GSLB statistic
 * to HiidoSDK with app foreground flags added.
 */
package mt.network.dns;

import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.gslbsdk.StatisticListener;
import com.yy.hiidostatis.api.HiidoSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mt.service.ui.IActivityLifecycleService;
import mt.util.BasicConfig;
import mt.util.CommonUtils;
import mt.util.hiido.HiidoManager;
import mt.util.log.MLog;
import mt.util.taskexecutor.smartdns.GSLBDnsExecutor;

import okhttp3.Dns;

import tv.athena.config.manager.AppConfig;
import tv.athena.core.axis.Axis;
import tv.athena.klog.api.KLog;

/**
 * 这里最终对OKHttp提供dns服务
 */
public class OkHttpDns {
    static final String Tag = "OkHttpDns";
    private static OkHttpDns instance = null;
    private HttpDnsService mHttpDnsService = null;
    private DnsImp dnsImpl = null;
    private Dns dns;

    public static final String AccountID = "YOUR_GSLB_ACCOUNT_ID";

    /**
     * Host list handed to the service by preResolveHosts.
     */
    private static final String[] PRE_RESOLVE_HOSTS = new String[]{
            "gateway.example",
            "files.example",
            "push.example",
            "service.example",
            "assets.example"
    };

    /**
     * Device id passed to HttpDnsService.getService when the service is created.
     */
    public static String getDevId() {
        return HiidoManager.getHiidoId();
    }

    public static OkHttpDns getInstance() {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    /**
     * Calling this builds the singleton on first use, which starts the DNS service.
     */
    public static Dns getDns() {
        return OkHttpDns.getInstance().dns;
    }

    private OkHttpDns() {
        initHttpDns();
        dnsImpl = new DnsImp(mHttpDnsService);

        this.dns = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {

                KLog.debug(Tag, "hostname begin = " + hostname);

                DnsResult result = dnsImpl.lookup(hostname);

                // 汇报 ip 地址
                DnsResultReporter.INSTANCE.putDnsResult(hostname, result);

                // Success returns the list; a failure with a stored error rethrows it as
                // UnknownHostException.
                if (result.isSuccess()) {
                    KLog.debug(Tag, "hostname end = " + hostname + ", " + result.getList());
                    return result.getList();
                } else {
                    if (result.getError() != null) {
                        throw result.getError();
                    }
                }

                // A failure without an error falls through here and returns whatever list the
                // result holds.
                KLog.debug(Tag, "hostname end = " + hostname + ", " + result.getList());
                return result.getList();
            }
        };
    }

    private void initHttpDns() {
        final String countryWup = CommonUtils.getServerCountry();
        MLog.info(Tag, "initHttpDns CountryWup:" + countryWup);

        mHttpDnsService = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), AccountID, new GSLBDnsExecutor(), getDevId(), countryWup);
        mHttpDnsService.setLogEnabled(BasicConfig.getInstance().isDebuggable());

        mHttpDnsService.setGslbEventMessager((GslbEvent.GslbEventListener) (s) -> {
            MLog.info("GslbEvent", "HttpDnsService " + s);
        });

        // 如果动态配置了，则都覆盖
        final int cacheMax = AppConfig.INSTANCE.getInt("gslb_cache_max_expired", CACHE_MAX_EXPIRED);
        KLog.debug(Tag, "cacheMax = " + cacheMax);
        mHttpDnsService.setCacheMaxExpired(cacheMax);

        mHttpDnsService.setStatisticListener((StatisticListener) (map) -> {
            String host = "";
            int cost = 0;
            // If "ts" is missing or not numeric, the error is logged and cost stays 0, but the
            // report is still sent.
            try {
                host = map.get("host");
                cost = Integer.valueOf(map.get("ts"));
            } catch (Throwable e) {
                KLog.error("GslbEvent", "error", e);
            }
            IActivityLifecycleService serice = Axis.Companion.getService(IActivityLifecycleService.class);
            if (null != serice) {
                // The map is modified before reporting, so the foreground flags travel with the
                // GSLB fields.
                map.put("appIsBackground", String.valueOf(serice.getAppIsBackGround()));
                map.put("appIsForegroundLaunch", String.valueOf(serice.getAppForegroundLaunch()));
            }
            KLog.info("GslbEvent", "GslbStatistic: " + String.valueOf(map));
            HiidoSDK.instance().reportStatistic(50240, host, "Gslb", cost, map);
        });
    }

    private static final int CACHE_MAX_EXPIRED = 7 * 3600 * 24; //缓存最大过期时间

    public void preResolveHosts() {
        MLog.info(Tag, "preResolveHosts");
        // Enables pre-resolving again after network changes, then sets a new ArrayList copy of the
        // host list.
        mHttpDnsService.setPreResolveAfterNetworkChanged(true);
        mHttpDnsService.setPreResolveHosts(new ArrayList<>(Arrays.asList(PRE_RESOLVE_HOSTS)));
    }

    /**
     * Only the list is returned; any error on the cached or server result is dropped.
     */
    public List<InetAddress> lookupFromCache(String host) {
        return dnsImpl.lookupFromCache(host).getList();
    }

    public List<InetAddress> lookupFromServer(String host) {
        return dnsImpl.lookupFromServer(host).getList();
    }
}
