/*
 * Runs the app's start-up in a fixed order: the runtime context and UI and storage helpers, then
 * Fresco image loading, then one OkHttpClient shared by both WUP clients, then the ModuleRegistry
 * bindings from interface to implementation, then Firebase, the event trackers and push, and last
 * the services looked up through Axis. All of it runs synchronously in onCreate, before any screen
 * starts, so later steps can use what earlier ones set up. The remaining overrides answer
 * BaseApplication's configuration questions with fixed values.
 */
package com.telvivo.soulmaster;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.SharedPrefUtil;
import com.dralavo.commonutil.util.tracking.EventDispatcher;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.ui.basic.UiManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.telvivo.soulmaster.biz.astrolabe.service.ChartService;
import com.telvivo.soulmaster.biz.astrolabe.service.DefaultChartService;
import com.telvivo.soulmaster.biz.choose.data.SignRepository;
import com.telvivo.soulmaster.biz.choose.data.SignRepositoryImpl;
import com.telvivo.soulmaster.biz.palm.data.PalmDataSource;
import com.telvivo.soulmaster.biz.palm.data.PalmRepository;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepository;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepositoryImpl;
import com.telvivo.soulmaster.push.DuowanPushMessageReceiver;
import com.telvivo.soulmaster.push.PushClickHandler;

import app.mvvm.ModuleRegistry;
import app.net.retry.HostFailoverListener;
import app.net.retry.UaHeaderAdder;
import app.statistics.AppsFlyerReporter;
import app.statistics.FirebaseReporter;
import app.statistics.HiidoReporter2;
import mt.service.appconfig.IAppConfigService;
import mt.service.billing.IAppsFlyerService;
import mt.service.billing.IBillingProxyService;
import mt.service.config.IFirebaseRemoteConfig;
import mt.service.http.INetworkService;
import mt.service.ui.IActivityLifecycleService;
import mt.service.web.IWebService;
import mt.share.ShareSdkManger;
import okhttp3.OkHttpClient;
import push.target.PushTargetManager;
import tv.athena.core.axis.Axis;
import tv.athena.platform.BaseApplication;

/**
 * The app's start: sets up the shared services the screens rely on.
 */
public class SoulmasterApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // BaseApplication's own setup runs before any helper below is initialized.
        super.onCreate();
        RuntimeContext.init(this);
        UiManager.getInstance().init(this);
        SharedPrefUtil.init(this);
        AppCacheFileUtil.init(this);
        // Without a native library folder (a JVM host) SoLoader loads from the system library path, and Fresco keeps
        // its image bytes in Java buffers, not in its native memory.
        boolean jvmHost = getApplicationInfo().nativeLibraryDir == null;
        if (jvmHost) {
            SoLoader.setInTestMode();
        }
        // A null config lets Fresco build its default pipeline; only a JVM host gets the config
        // with native code turned off.
        Fresco.initialize(this, jvmHost ? ImagePipelineConfig.newBuilder(this).experiment().setNativeCodeDisabled(true).build() : null);

        // One client serves both WupClient and WupClient2, so their requests share its connection
        // pool and dispatcher.
        OkHttpClient client = new OkHttpClient();
        WupClient.init(client);
        WupClient2.setClient(client);
        // WupClient2 takes its request URLs from HostFailoverListener and passes each request
        // builder through UaHeaderAdder before sending.
        WupClient2.setUrlProvider(new HostFailoverListener());
        WupClient2.setRequestBuilderHook(new UaHeaderAdder());

        // init comes before the register calls. Each call binds an interface to the class the
        // registry supplies for it, so callers ask for HoroscopeRepository, SignRepository,
        // ChartService or PalmDataSource and never name the concrete class.
        ModuleRegistry.init(this);
        ModuleRegistry.register(HoroscopeRepository.class, HoroscopeRepositoryImpl.class);
        ModuleRegistry.register(SignRepository.class, SignRepositoryImpl.class);
        ModuleRegistry.register(ChartService.class, DefaultChartService.class);
        ModuleRegistry.register(PalmDataSource.class, PalmRepository.class);

        // Firebase reads its settings from the google_* resources (a no-op when its provider already did).
        FirebaseApp.initializeApp(this);
        // FirebaseApp is initialized just above, before FirebaseReporter is built with this
        // context. All three trackers are added to the one shared EventDispatcher.
        EventDispatcher.getInstance().addTracker(new AppsFlyerReporter());
        EventDispatcher.getInstance().addTracker(new FirebaseReporter(this));
        EventDispatcher.getInstance().addTracker(new HiidoReporter2());
        // init gets this package name and two zero arguments, and it runs before register attaches
        // the click handler and the message receiver.
        PushTargetManager.getInstance().init(this, getPackageName(), 0, 0);
        PushTargetManager.getInstance().register(this, new PushClickHandler(), new DuowanPushMessageReceiver());

        // Each Axis call looks up a service by its interface and initializes it with this
        // application. The remote-config service is the exception: it gets the defaults resource
        // res/xml/remote_config_defaults instead.
        Axis.Companion.getService(IActivityLifecycleService.class).registerActivityLifecycle(this);
        Axis.Companion.getService(INetworkService.class).init(this);
        Axis.Companion.getService(IAppConfigService.class).init(this, null);
        Axis.Companion.getService(IAppsFlyerService.class).init(this);
        Axis.Companion.getService(IWebService.class).init(this);
        ShareSdkManger.INSTANCE.init();
        Axis.Companion.getService(IFirebaseRemoteConfig.class).init(R.xml.remote_config_defaults);
        Axis.Companion.getService(IBillingProxyService.class).init(this);
    }

    /**
     * Multidex is turned off.
     */
    @Override
    public boolean enableMultiDex() {
        return false;
    }

    /**
     * No deferred start-up work is scheduled.
     */
    @Override
    public void delayTask() {
    }

    @Override
    public String crashAppId() {
        return "";
    }

    @Override
    public boolean isDebugger() {
        return false;
    }
}
