package com.dralavo.web;

import androidx.annotation.DrawableRes;

import java.io.Serializable;

/**
 * 样式配置选项
 */
public class Options implements Serializable {

    // 进度条样式
    public @DrawableRes int progressDrawableRes = AppResources.Drawables.mw_progress_horizontal;

}
