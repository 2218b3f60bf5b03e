/*
 * Sends palm readings for interpretation as interpretPalm, rebuilding the request each time the
 * header is prepared and caching it under the function name.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.InterpretPalmReq;
import com.dralavo.appbase.wup.ZX.InterpretPalmRsp;
import com.dralavo.appbase.wup.ZX.PalmReading;
import com.dralavo.net.wup.WupConfig;

import java.util.ArrayList;

// 解读手相
public class InterpretPalmRequest extends WupRequest<InterpretPalmRsp> {

    private ArrayList<PalmReading> palmReadings;

    public InterpretPalmRequest(ArrayList<PalmReading> palmReadings) {
        this.palmReadings = palmReadings;
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "interpretPalm";
        InterpretPalmReq request = new InterpretPalmReq();
        request.userId = buildUserId();
        // The field holds the caller's own list rather than a copy, so any changes made to that
        // list before sending are sent as well.
        request.readings = palmReadings;
        config.putExtra("tReq", request);
        config.cacheKey = config.funcName;
    }
}
