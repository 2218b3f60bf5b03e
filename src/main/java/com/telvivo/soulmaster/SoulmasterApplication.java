package com.telvivo.soulmaster;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.SharedPrefUtil;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupClient2;
import com.dralavo.ui.basic.UiManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.telvivo.soulmaster.biz.astrolabe.service.ChartService;
import com.telvivo.soulmaster.biz.astrolabe.service.DefaultChartService;
import com.telvivo.soulmaster.biz.choose.data.SignRepository;
import com.telvivo.soulmaster.biz.choose.data.SignRepositoryImpl;
import com.telvivo.soulmaster.biz.palm.data.PalmDataSource;
import com.telvivo.soulmaster.biz.palm.data.PalmRepository;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepository;
import com.telvivo.soulmaster.main.horoscope.repository.HoroscopeRepositoryImpl;

import app.mvvm.ModuleRegistry;
import app.net.retry.HostFailoverListener;
import app.net.retry.UaHeaderAdder;
import okhttp3.OkHttpClient;
import tv.athena.platform.BaseApplication;

/**
 * The app's start: sets up the shared services the screens rely on.
 */
public class SoulmasterApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        RuntimeContext.init(this);
        UiManager.getInstance().init(this);
        SharedPrefUtil.init(this);
        AppCacheFileUtil.init(this);
        // Without a native library folder (a JVM host) SoLoader loads from the system library path.
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);

        OkHttpClient client = new OkHttpClient();
        WupClient.init(client);
        WupClient2.setClient(client);
        WupClient2.setUrlProvider(new HostFailoverListener());
        WupClient2.setRequestBuilderHook(new UaHeaderAdder());

        ModuleRegistry.init(this);
        ModuleRegistry.register(HoroscopeRepository.class, HoroscopeRepositoryImpl.class);
        ModuleRegistry.register(SignRepository.class, SignRepositoryImpl.class);
        ModuleRegistry.register(ChartService.class, DefaultChartService.class);
        ModuleRegistry.register(PalmDataSource.class, PalmRepository.class);
    }

    @Override
    public boolean enableMultiDex() {
        return false;
    }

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
