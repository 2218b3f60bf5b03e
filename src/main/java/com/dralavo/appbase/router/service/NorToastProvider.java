package com.dralavo.appbase.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Router service ("/appProvider/norToast/provider") that shows a toast for a string resource.
 */
public interface NorToastProvider extends IProvider {
    void showToast(int resId);
}
