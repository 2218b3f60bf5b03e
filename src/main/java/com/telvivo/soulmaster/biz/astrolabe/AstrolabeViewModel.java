/*
 * Backs the astrolabe screens by calling ChartService to resolve a place's time zone and then
 * compute a chart. The chart is published through a single-shot LiveData, and error texts go out
 * through toaster. The country, state and city lists are package-visible so the separate list
 * callback classes can fill them. Each handler reports destroyed, set in onCleared, from
 * isDetached. Last-entered input is kept in SqlCache under string-resource keys, with the place
 * stored as Gson JSON. The last result and input info are Java-serialized to files in the app
 * files dir, written on a ThreadUtil background task and read synchronously.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeInputInfo;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.astrolabe.bean.PlaceInfo;
import com.telvivo.soulmaster.biz.astrolabe.service.ChartService;
import com.telvivo.soulmaster.common.event.SingleLiveEvent;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.sign.CalcChartRequest;
import com.telvivo.soulmaster.sign.PlaceDetailRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.google.gson.Gson;
import com.dralavo.appbase.wup.ZX.CalcChartRsp;
import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.PlaceDetailRsp;
import com.dralavo.appbase.wup.ZX.RegionItem;
import com.dralavo.net.wup.ResponseCode;

import app.cache.SqlCache;
import app.mvvm.BaseViewModel;
import app.thread.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class AstrolabeViewModel extends BaseViewModel {
    /**
     * Obtained from getModule in the constructor; every network request in this class goes through
     * it.
     */
    private ChartService astrolabeModule;

    /**
     * Package-visible so CountryListCallback, StateListCallback and CityListCallback can assign
     * them directly with setValue.
     */
    final MutableLiveData<ArrayList<RegionItem>> countryList = new MutableLiveData<>();
    final MutableLiveData<ArrayList<RegionItem>> stateList = new MutableLiveData<>();
    final MutableLiveData<ArrayList<RegionItem>> cityList = new MutableLiveData<>();

    /**
     * One-shot message texts for the UI; always filled with postValue, so handlers may run on any
     * thread.
     */
    StringSingleLiveEvent toaster = new StringSingleLiveEvent();
    /**
     * Becomes true only in onCleared; all response handlers return it from isDetached, so they
     * report detached once the ViewModel is cleared.
     */
    boolean destroyed = false;

    /**
     * Exposed only as read-only LiveData through getResultLiveData, so views cannot post results
     * themselves.
     */
    private final SingleLiveEvent<AstrolabeResult> resultData = new SingleLiveEvent<>();

    public AstrolabeViewModel(Application application) {
        super(application);

        this.astrolabeModule = getModule(ChartService.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Flips the flag that every pending DataResponseHandler reads through isDetached.
        destroyed = true;
    }

    /**
     * Two requests in sequence: the place detail supplies only the time zone (zone), and the
     * coordinates and name come from place.
     */
    public void calculateChartForPlace(String mName, int mGender, long timeStamp, PlaceInfo place) {
        // The place ID goes to the server for its details; on success, onDataLoaded chains
        // straight into calculateChart, so a failure here means no chart request is ever sent.
        astrolabeModule.queryPlaceDetail(place.getPlaceId(), new DataResponseHandler<PlaceDetailRequest, PlaceDetailRsp>() {
            @Override
            public boolean isDetached() {
                return destroyed;
            }

            @Override
            public void onError(ResponseCode code) {
                // ERR_NET_NULL gets the plain network-error text; any other code is formatted into
                // the load-failed text using code.code.
                if (code == ResponseCode.ERR_NET_NULL) {
                    toaster.postValue(getApplication().getString(R.string.common_network_error));
                } else {
                    toaster.postValue(getApplication().getString(R.string.common_load_data_failed_with_reason, code.code));
                }
            }

            @Override
            public void onDataLoadedWithCode(@Nullable PlaceDetailRsp data, int reason) {
                // A coded response is always reported with its reason; any data it carries is
                // ignored.
                toaster.postValue(getApplication().getString(R.string.common_get_result_failed_with_reason, reason));
            }

            @Override
            public void onDataLoaded(@Nullable PlaceDetailRsp data, boolean isReal) {
                // Missing data or place is toasted only for a real delivery; when isReal is false
                // it is dropped without a message.
                if (data == null || data.place == null) {
                    if (isReal) {
                        toaster.postValue(getApplication().getString(R.string.common_load_data_failed_with_reason, -990));
                    }
                    return;
                }
                // Only timeZone is taken from the server; latitude, longitude and name come from
                // the PlaceInfo the caller passed, and name, gender and timestamp are forwarded
                // unchanged.
                final RegionItem regionItem = new RegionItem();
                regionItem.zone = data.place.timeZone;
                regionItem.latitude = place.getLatitude();
                regionItem.longitude = place.getLongitude();
                regionItem.name = place.getName();

                calculateChart(mName, mGender, timeStamp, regionItem);
            }
        });
    }

    public LiveData<AstrolabeResult> getResultLiveData() {
        return resultData;
    }

    public StringSingleLiveEvent getToaster() {
        return toaster;
    }

    /**
     * Each getSaved* reads one field from SqlCache under its resource-string key, passing
     * defaultValue as the fallback; saveInput writes the same keys.
     */
    public int getSavedYear(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_year, defaultValue);
    }

    public int getSavedMonth(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_month, defaultValue);
    }

    public int getSavedDay(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_day, defaultValue);
    }

    public int getSavedHour(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_hour, defaultValue);
    }

    public int getSavedMinute(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_min, defaultValue);
    }

    public int getSavedSex(int defaultValue) {
        return SqlCache.getInstance(getApplication()).getIntRes(R.string.key_ae_sex, defaultValue);
    }

    public String getSavedName() {
        // Passes null as the fallback, so callers must handle a missing name.
        return SqlCache.getInstance(getApplication()).getStringRes(R.string.key_ae_name, null);
    }

    public PlaceInfo getSavedPlace() {
        // Returns null when no place was saved or when the stored JSON cannot be parsed; catching
        // Throwable covers any Gson failure.
        final String place = SqlCache.getInstance(getApplication()).getStringRes(R.string.key_ae_place, null);
        if (place == null) {
            return null;
        }
        try {
            return new Gson().fromJson(place, PlaceInfo.class);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writes every field under the same keys the getters read; a null place skips the write, so
     * the previously saved place stays rather than being cleared.
     */
    public void saveInput(String name, int sex, int year, int month, int day, int hour, int minute, PlaceInfo place) {
        SqlCache.getInstance(getApplication()).putStringRes(R.string.key_ae_name, name);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_sex, sex);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_year, year);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_month, month);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_day, day);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_hour, hour);
        SqlCache.getInstance(getApplication()).putIntRes(R.string.key_ae_min, minute);
        if (place != null) {
            SqlCache.getInstance(getApplication()).putStringRes(R.string.key_ae_place, new Gson().toJson(place));
        }
    }

    public void calculateChart(String name, int sex, long timeStamp, RegionItem regionItem) {
        // Handlers follow the same pattern as the place query; only onDataLoaded can publish to
        // resultData.
        astrolabeModule.calcChart(name, sex, timeStamp, regionItem, new DataResponseHandler<CalcChartRequest, CalcChartRsp>() {
            @Override
            public boolean isDetached() {
                return destroyed;
            }

            @Override
            public void onError(ResponseCode code) {
                if (code == ResponseCode.ERR_NET_NULL) {
                    toaster.postValue(getApplication().getString(R.string.common_network_error));
                } else {
                    toaster.postValue(getApplication().getString(R.string.common_get_result_failed_with_reason, code.code));
                }
            }

            @Override
            public void onDataLoadedWithCode(@Nullable CalcChartRsp data, int reason) {
                // The server's msg is shown when non-empty; otherwise the generic load-failed text
                // carries the reason code.
                if (data == null || TextUtils.isEmpty(data.msg)) {
                    toaster.postValue(getApplication().getString(R.string.common_load_data_failed_with_reason, reason));
                } else {
                    toaster.postValue(data.msg);
                }
            }

            @Override
            public void onDataLoaded(@Nullable CalcChartRsp data, boolean isReal) {
                // Publishes only when indexes, houses and planets are all non-null and non-empty;
                // for example, a response with planets and houses but zero indexes gets the
                // invalid-data toast instead.
                if (data != null) {
                    final ArrayList<FortuneIndex> indexes = data.indexes;
                    if (indexes != null && data.houses != null && data.planets != null && indexes.size() > 0
                            && data.houses.size() > 0 && data.planets.size() > 0) {
                        resultData.postValue(new AstrolabeResult(data.planets, data.houses, data.indexes));
                    } else {
                        toaster.postValue(getApplication().getString(R.string.common_invalid_data, -990));
                    }
                } else if (isReal) {
                    toaster.postValue(getApplication().getString(R.string.common_get_result_failed_with_reason, -990));
                }
            }
        });
    }

    private <T extends Serializable> void saveObjectToFile(String name, T object) {
        // Runs on a ThreadUtil task so callers return immediately; the object must not be changed
        // before the task serializes it.
        ThreadUtil.submit(() -> {
            File dir = getApplication().getFilesDir();
            // The files dir is created if absent before the write.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, name);
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(object);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // On any write failure the file is deleted, so a later load finds no file rather
                // than a truncated stream.
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * Reads synchronously on the caller's thread. Returns null if the dir or file is missing, or
     * on any read or deserialization error; in the error case the unreadable file is also deleted.
     */
    private <T> T loadObjectFromFile(String name) throws ClassCastException {
        File dir = getApplication().getFilesDir();
        if (!dir.exists()) {
            return null;
        }

        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }

        try (ObjectInputStream objectInputStream = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked because of erasure, so a wrong stored type surfaces as
            // ClassCastException at the caller's own cast.
            return (T) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            if (file.exists()) {
                file.delete();
            }
            return null;
        }
    }

    public void saveLastResult(AstrolabeResult result) {
        // The file name must match the one getLastResult loads; saving and loading pair only by
        // this string.
        saveObjectToFile("astrolabeLastResult", result);
    }

    public AstrolabeResult getLastResult() {
        try {
            // Returns null for a missing, unreadable or wrongly typed file; the ClassCastException
            // from the cast is caught here.
            return (AstrolabeResult) loadObjectFromFile("astrolabeLastResult");
        } catch (ClassCastException e) {
            return null;
        }
    }

    public void saveInputInfo(AstrolabeInputInfo inputInfo) {
        // Uses the name "inputInfo", which getInputInfo must match.
        saveObjectToFile("inputInfo", inputInfo);
    }

    /**
     * 获取上一次的输入信息
     */
    public AstrolabeInputInfo getInputInfo() {
        // Same loading rules as getLastResult: null on a missing, corrupt or wrongly typed file.
        try {
            return (AstrolabeInputInfo) loadObjectFromFile("inputInfo");
        } catch (ClassCastException e) {
            return null;
        }
    }

}
