/*
 * Sets up the network layer by initialising the OkHttp client, then configuring three HttpMaster
 * singletons. Each singleton is first told whether the test environment is active and then given
 * its production and test base URLs, with HttpMasterV2 also given a third base URL.
 */
package mt.network

import android.content.Context
import mt.network.http.HttpMaster
import mt.network.http.HttpMasterV2
import mt.network.http.HttpMasterV3
import mt.service.http.INetworkService
import mt.util.env.EnvUriSetting

/**
 * 网络服务
 */
class NetworkServiceImpl : INetworkService {
    companion object {
        private const val TAG = "NetworkServiceImpl"
    }

    override fun init(context: Context) {
        OkHttpClientInit.init(context)
        HttpMaster.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMaster.INSTANCE.init("http://service.example", "http://test-service.example")

        HttpMasterV2.INSTANCE.setTest(EnvUriSetting.isTest())
        HttpMasterV2.INSTANCE.init("http://material.example", "http://material-test.example", "http://material-pre.example");

        HttpMasterV3.INSTANCE.setTest(EnvUriSetting.isTest());
        HttpMasterV3.INSTANCE.init("http://api.example", "http://api-test.example")
    }
}
