/*
 * Sends one purchase for server verification via verifyPurchase. The request is built with a fresh
 * UserId each time the header is prepared and is cached under the function name.
 */
package com.telvivo.soulmaster.sign;

import com.telvivo.soulmaster.net.WupRequest;
import com.dralavo.appbase.wup.ZX.GooglePurchase;
import com.dralavo.appbase.wup.ZX.VerifyPurchaseReq;
import com.dralavo.appbase.wup.ZX.VerifyPurchaseRsp;
import com.dralavo.net.wup.WupClient;
import com.dralavo.net.wup.WupConfig;

public class VerifyPurchaseRequest extends WupRequest<VerifyPurchaseRsp> {


    GooglePurchase purchase;

    public VerifyPurchaseRequest(GooglePurchase purchase) {
        this.purchase = purchase;
    }

    public static void verify(GooglePurchase purchases) {
        // Goes through WupClient rather than WupClient2 and subscribes without handlers, so verify
        // gives its caller no result.
        WupClient.request(new VerifyPurchaseRequest(purchases)).subscribe();
    }

    @Override
    protected void prepareHeader(WupConfig config) {
        config.funcName = "verifyPurchase";
        VerifyPurchaseReq request = new VerifyPurchaseReq();
        request.userId = buildUserId();
        request.purchase = purchase;
        config.putExtra("tReq", request);
        config.cacheKey = config.funcName;
    }
}
