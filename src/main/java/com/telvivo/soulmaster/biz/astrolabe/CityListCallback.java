/*
 * Handles the city-list response for an AstrolabeViewModel. It reads that ViewModel's destroyed
 * flag for isDetached, posts error texts to its toaster, and sets cityList on success. The
 * viewModel field must be assigned before the handler is used, because every method dereferences
 * it.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import androidx.annotation.Nullable;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.sign.CityListRequest;
import com.telvivo.soulmaster.sign.callback.DataResponseHandler;
import com.dralavo.appbase.wup.ZX.CityListRsp;
import com.dralavo.net.wup.ResponseCode;

class CityListCallback extends DataResponseHandler<CityListRequest, CityListRsp> {
    AstrolabeViewModel viewModel;

    @Override
    public boolean isDetached() {
        return viewModel.destroyed;
    }

    @Override
    public void onError(ResponseCode code) {
        // ERR_NET_NULL gets the network-error text; other codes are formatted in with code.code.
        if (code == ResponseCode.ERR_NET_NULL) {
            viewModel.toaster.postValue(viewModel.getApplication().getString(R.string.common_network_error));
        } else {
            viewModel.toaster.postValue(viewModel.getApplication().getString(R.string.common_load_data_failed_with_reason, code.code));
        }
    }

    @Override
    public void onDataLoadedWithCode(@Nullable CityListRsp data, int reason) {
        // A coded response is always reported as a load failure with its reason.
        viewModel.toaster.postValue(viewModel.getApplication().getString(R.string.common_load_data_failed_with_reason, reason));
    }

    @Override
    public void onDataLoaded(@Nullable CityListRsp data, boolean isReal) {
        // A null response or null city list is toasted only for a real delivery.
        if (data == null || data.cities == null) {
            if (isReal) {
                viewModel.toaster.postValue(viewModel.getApplication().getString(R.string.common_load_data_failed_with_reason, -990));
            }
            return;
        }
        // LiveData.setValue throws off the main thread, so this relies on onDataLoaded running
        // there; the toasts use postValue instead.
        viewModel.cityList.setValue(data.cities);
    }
}
