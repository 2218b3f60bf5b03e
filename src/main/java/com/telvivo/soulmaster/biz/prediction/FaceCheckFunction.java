/*
 * Raw RxJava Function that runs BabyPredictionViewModel.checkFaceDetected on a WupResult and
 * passes the stored string on once the face check passes.
 */
package com.telvivo.soulmaster.biz.prediction;

import com.dralavo.net.wup.WupResult;

public final class FaceCheckFunction  implements io.reactivex.functions.Function {
    private final String picKey;
    public FaceCheckFunction(String picKey) {
        this.picKey = picKey;
    }
    @Override
    public final Object apply(Object wupResult) throws Exception {
        String url = this.picKey;
        BabyPredictionViewModel.checkFaceDetected(url, (WupResult) wupResult);
        return url;
    }
}
