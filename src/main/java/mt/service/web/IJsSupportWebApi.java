/*
 * Declares what a web page host offers bridge modules: its Activity, the back button and
 * navigation bar, pull-to-refresh, the progress dialog, page-load timestamps, saving a file and
 * opening a URL. The methods that take a params string also get an IJSCallback and return nothing,
 * so any answer has to go through that callback rather than a return value.
 */
package mt.service.web;

import android.app.Activity;

import mt.service.web.IJsApiModule.IJSCallback;

/**
 * What a web page host offers the JS bridge modules (navigation bar, loading state, files...).
 */
public interface IJsSupportWebApi {

    void registerCallBack(IJSCallback callBack);

    Activity getActivity();

    void hideBackBtn();

    void showBackBtn();

    void hideNavigationBar();

    void setNavigationBarTitle(String title);

    void enablePullRefresh(boolean enable);

    void doNavigationBack();

    void hideProgressDialog();

    void showProgressDialog(String title, boolean isLandscape, int cancelShowDelta);

    void onShortCutPayDialog(String params, IJSCallback cb);

    void startWebLoad(long webStartLoadTs);

    void finishWebLoad(long webFinishLoadTs);

    void setTitleWithBackground(String params, IJSCallback cb);

    void showNobleRightButtonMore();

    void hideNobleRightButtonMore();

    void navigationTo(String url);

    void saveFileToLocal(String imgFilePath);

    void setNavigationBar(String params, IJSCallback cb);

    void setNavigationRightButton(String params, IJSCallback cb);

    void setNavigationBarAppearance(String param, IJSCallback cb);
}
