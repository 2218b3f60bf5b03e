/*
 * Fetches a two-sign compatibility result and publishes it to the UI through LiveData. loadMatch
 * sets the loading state to 0 and runs the observable from requestMatch through the inherited
 * createCall. On each callback it either posts a MatchHoroscopeResult or sets a message on the
 * parent's toast field. requestMatch turns the raw WupResult of a SignCmptTask into a OneTuple
 * whose flag tells cached data from network data, and it throws RxWupException for failed
 * requests.
 */
package com.telvivo.soulmaster.biz.match;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.choose.ChooseHoroscopeViewModel;
import com.telvivo.soulmaster.biz.match.bean.MatchHoroscopeResult;
import com.telvivo.soulmaster.common.event.SingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.telvivo.soulmaster.sign.SignCmptTask;
import com.dralavo.appbase.wup.ZX.SignCmptRsp;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import app.mvvm.Callback2;
import app.mvvm.Result2;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class MatchHoroscopeViewModel extends ChooseHoroscopeViewModel {
    private final MutableLiveData<MatchHoroscopeResult> matchResult = new SingleLiveEvent<>();
    /**
     * Holds 0 while a request is pending and 1 once a network result or an error has been handled.
     */
    private final MutableLiveData<Integer> loadingState = new MutableLiveData<>();

    public MatchHoroscopeViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Integer> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<MatchHoroscopeResult> getMatchResult() {
        return matchResult;
    }

    public void loadMatch(int left, int right) {
        loadingState.setValue(0);

        createCall(
                requestMatch(left, right)
        ).enqueue(new Callback2<OneTuple<SignCmptRsp>>() {
            @Override
            public void onResult(Result2<OneTuple<SignCmptRsp>> result) {
                if (result.data != null) {

                    SignCmptRsp rsp = result.data.first;
                    if (rsp != null && rsp.items != null && rsp.items.size() > 0) {
                        matchResult.setValue(new MatchHoroscopeResult(rsp.items));
                    } else {
                        toast.setValue(getApplication().getString(R.string.choose_match_failed));
                    }

                    // A cache-sourced result leaves the state at 0, so loading is ended only by
                    // network data or by an error.
                    if (result.data.fromNet) {
                        loadingState.setValue(1);
                    }
                } else {
                    loadingState.setValue(1);

                    Throwable error = result.error;
                    // Only an RxWupException whose code equals ERR_NET_NULL gets the no-network
                    // message; any other error gets the generic failure text.
                    if (error != null && error instanceof RxWupException && (((RxWupException) error).getCode() == ResponseCode.ERR_NET_NULL.code)) {
                        toast.setValue(getApplication().getString(R.string.network_is_null));
                    } else {
                        toast.setValue(getApplication().getString(R.string.choose_match_failed));
                    }
                }
            }
        });
    }

    public Observable<OneTuple<SignCmptRsp>> requestMatch(int left, int right) {
        return WupClient.request(
                new SignCmptTask(left, right)
        ).map(new Function<WupResult, OneTuple<SignCmptRsp>>() {
            @Override
            public OneTuple<SignCmptRsp> apply(WupResult wupResult) throws Exception {
                // The overall request code is checked first, and a failure is rethrown carrying
                // that code so loadMatch can recognise ERR_NET_NULL.
                if (wupResult.getCode() != ResponseCode.SUCCESS) {
                    throw new RxWupException(wupResult.getCode().code, "");
                }

                int rspCode = wupResult.getCodeFor(SignCmptTask.class);
                SignCmptRsp rsp = (SignCmptRsp) wupResult.getDataFor(SignCmptTask.class);

                // Cached data is returned flagged false without checking the per-task code.
                // Network data with a negative per-task code becomes an error; otherwise it is
                // flagged true.
                if (wupResult.getFrom() == DataFrom.Cache) {
                    return new OneTuple<>(false, rsp);
                } else if (rspCode < 0) {
                    throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE, "server topData error");
                }

                return new OneTuple<>(true, rsp);
            }
        });
    }
}
