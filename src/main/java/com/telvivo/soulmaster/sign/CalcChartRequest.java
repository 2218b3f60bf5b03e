/*
 * Builds the calcChart body at construction. The zone and coordinates come from the region item,
 * which must not be null.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.CalcChartReq;
import com.dralavo.appbase.wup.ZX.CalcChartRsp;
import com.dralavo.appbase.wup.ZX.RegionItem;
import com.dralavo.net.wup.WupConfig;

public class CalcChartRequest extends WupRequest<CalcChartRsp> {

    private CalcChartReq request = new CalcChartReq();

    public CalcChartRequest(String name, int gender, long birthday, RegionItem regionItem) {
        request.userId = buildUserId();
        request.name = name;
        request.zone = regionItem.zone;
        request.longitude = regionItem.longitude;
        request.latitude = regionItem.latitude;
        // Any gender other than 1 is sent as 2, so 0 and 2 both become 2.
        request.gender = gender == 1 ? 1 : 2;
        // Converts milliseconds to whole seconds: 1500000000123 becomes 1500000000. The int cast
        // wraps any value above 2147483647 seconds.
        request.birth = (int) (birthday / 1000);
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "calcChart";
        config.putExtra("tReq", request);
    }


}
