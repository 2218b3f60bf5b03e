/*
 * Holds divination state for the crystal screen: the subscription flag, a 15 s timeout task and
 * two LiveData outputs, one for the response and one for message text. requestDivination arms the
 * timeout and sends the request built by buildRequest. A success posts the response and counts a
 * use for non-subscribers, while errors, empty data or the timeout post a failure or no-network
 * message. canDivine combines the flag with the stored usage count.
 */
package com.telvivo.soulmaster.biz.crystal;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.sign.CrystallomancyRequest;
import com.telvivo.soulmaster.biz.common.AppUsageHelper;
import com.telvivo.soulmaster.common.event.StringSingleLiveEvent;
import com.telvivo.soulmaster.main.horoscope.model.OneTuple;
import com.dralavo.appbase.wup.ZX.CrystallomancyRsp;
import com.dralavo.net.action.DataFrom;
import com.dralavo.net.exception.RxWupException;
import com.dralavo.net.wup.ResponseCode;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupResult;

import app.mvvm.BaseViewModel;
import app.mvvm.Callback2;
import app.mvvm.Result2;
import app.net2.CancellableTask;
import app.net2.RxUtils;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * ViewModel
 */
public class CrystalViewModel extends BaseViewModel {
	/**
	 * Only the latest timeout task is kept; a new request cancels the previous one, and so does
	 * onCleared.
	 */
	private CancellableTask timeoutTask;
	/**
	 * Set by the activity from purchase state; false until the first update.
	 */
	private boolean subscribed = false;
	private final MutableLiveData<CrystallomancyRsp> resultLiveData = new MutableLiveData<>();
	/**
	 * Receives failure and no-network texts; the activity ignores them once a result is shown.
	 */
	private final StringSingleLiveEvent messageLiveData = new StringSingleLiveEvent();
	
	public CrystalViewModel(Application application) {
		super(application);
	}
	
	/**
	 * Record crystal usage.
	 */
	public void recordUsage() {
		AppUsageHelper.incrementCrystalUsage(getApplication());
	}
	
	@Override
	protected void onCleared() {
		super.onCleared();
		
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
	}
	
	public MutableLiveData<CrystallomancyRsp> getResultLiveData() {
		return resultLiveData;
	}
	
	public StringSingleLiveEvent getMessageLiveData() {
		return messageLiveData;
	}
	
	/**
	 * Checks the usage limit.
	 *
	 * @return true if the user is not subscribed and has used the feature at least 3 times
	 */
	public boolean canDivine() {
		// Example: an unsubscribed user with 3 recorded uses gets true, and the activity then
		// opens the subscription dialog instead of a reveal.
		int usage = AppUsageHelper.getCrystalUsage(getApplication());
		return !subscribed && usage >= 3;
	}
	
	public void requestDivination(int maxWaitTime) {
		if (timeoutTask != null) {
			timeoutTask.cancel();
		}
		
		// report a failure if no result arrived before the timeout
		timeoutTask = new CancellableTask() {
			@Override
			public void execute() {
				super.execute();
				
				// Fires after 15 s and posts failure only when no response is stored, including
				// one left by an earlier request.
				if (resultLiveData.getValue() == null) {
					messageLiveData.setValue(getApplication().getString(R.string.crystal_failed));
				}
			}
		};
		RxUtils.scheduleDelayed(timeoutTask, 1000 * 15);
		// The local copy lets the callback cancel its own timeout even after a later request
		// replaces the field.
		final CancellableTask task = timeoutTask;
		
		createCall(buildRequest(maxWaitTime)).enqueue(new Callback2<OneTuple<CrystallomancyRsp>>() {
			@Override
			public void onResult(Result2<OneTuple<CrystallomancyRsp>> result) {
				task.cancel();
				// Null data means the call failed, and a tuple holding a null response is also
				// treated as failure.
				if (result.data != null) {
					CrystallomancyRsp data = result.data.first;
					if (data == null) {
						messageLiveData.setValue(getApplication().getString(R.string.crystal_failed));
					} else {
						resultLiveData.setValue(data);
						
						// Uses are counted only for successful responses while unsubscribed.
						if (!subscribed) {
							// Record usage count
							recordUsage();
						}
					}
				} else {
					Throwable err = result.error;
					// The no-network error code gets its own message; every other error posts the
					// generic failure.
					if (err != null && err instanceof RxWupException
						&& ((RxWupException) err).getCode() == ResponseCode.ERR_NET_NULL.code) {
						messageLiveData.setValue(getApplication().getString(R.string.network_is_null));
						return;
					}
					
					messageLiveData.setValue(getApplication().getString(R.string.crystal_failed));
				}
			}
		});
	}
	
	/**
	 * Maps the raw result to a tuple whose flag is false for cached data and true for fresh data,
	 * and emits each result 800 ms late.
	 */
	public Observable<OneTuple<CrystallomancyRsp>> buildRequest(int maxWaitingTime) {
		CrystallomancyRequest req = new CrystallomancyRequest();
		return WupClient.request(req)
			.map(new Function<WupResult, OneTuple<CrystallomancyRsp>>() {
				@Override
				public OneTuple<CrystallomancyRsp> apply(WupResult res) throws Exception {
					// A failed overall code becomes an RxWupException carrying that code, which
					// the callback checks for the no-network case.
					if (res.getCode() != ResponseCode.SUCCESS) {
						throw new RxWupException(res.getCode().code, "");
					}
					int code = res.getCodeFor(CrystallomancyRequest.class);
					CrystallomancyRsp rsp = (CrystallomancyRsp) res.getDataFor(CrystallomancyRequest.class);
					// Cached data is returned before the per-request code is checked; fresh data
					// with a negative code fails.
					if (res.getFrom() == DataFrom.Cache) {
						return new OneTuple<CrystallomancyRsp>(false, rsp);
					}
					
					if (code < 0) {
						throw new RxWupException(RxWupException.DEFAULT_ERROR_CODE,
							"server topData error");
					}
					
					return new OneTuple<CrystallomancyRsp>(true, rsp);
				}
			}).delay(800, TimeUnit.MILLISECONDS);
	}
	
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}
}
