package com.telvivo.soulmaster.biz.face;

import io.reactivex.functions.Function;

// Hands the path to the view model and passes it on unchanged.
public final class StringPassthroughMapper implements Function {
    public static final StringPassthroughMapper INSTANCE = new StringPassthroughMapper();

    private StringPassthroughMapper() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String path = (String) obj;
        FaceChangeViewModel.checkImagePath(path);
        return path;
    }
}
