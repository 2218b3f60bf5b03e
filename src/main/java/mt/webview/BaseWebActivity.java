/*
 * Abstract activity that shows a web page fragment and a title fragment inside layout_js_web_act.
 * onCreate sets the layout first and then runs the five subclass hooks in a fixed order, so
 * parameters are read before the web fragment is built, and the title exists before the fragment
 * and JS API are wired. Both fragments are looked up by tag ("web_content", "web_title") before
 * being created, so an instance the fragment manager restored is reused rather than duplicated.
 */
package mt.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import mt.webview.fragment.WebViewFragment;
import mt.webview.model.WebViewFeature;
import mt.webview.title.CommonTitleFragment;

public abstract class BaseWebActivity extends AppCompatActivity {
  private static final String TAG = "BaseWebActivity";
  protected WebViewFragment mWebViewFragment;
  protected CommonTitleFragment mTitleFragment;

  protected abstract void initWebViewParam(@Nullable Bundle savedInstanceState);
  protected abstract void initWebViewFragment(@Nullable Bundle savedInstanceState);
  protected abstract void initWebTitle();
  protected abstract void setWebViewFragment();
  protected abstract void setJsApi();

  /**
   * 该方法决定测试内容的layout和标题栏的layout的布局关系
   * @param hideTitle 是否隐藏标题
   */
  private void setWebTitleLayout(boolean hideTitle) {
    // Changes the content view's BELOW rule only when both views exist and the content sits in a
    // RelativeLayout; with hideTitle the rule gets RelativeLayout.TRUE instead of the title's id,
    // otherwise the content is placed under the title.
    View webContent = findViewById(R.id.web_content);
    View webTitle = findViewById(R.id.web_title);
    if (webContent != null && webTitle != null) {
      ViewGroup.LayoutParams layoutParams = webContent.getLayoutParams();
      if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
        if (hideTitle) {
          ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.BELOW, RelativeLayout.TRUE);
        } else {
          ((RelativeLayout.LayoutParams)layoutParams).addRule(RelativeLayout.BELOW, R.id.web_title);
        }
      }
    }
  }

  protected void initWebViewFragment(@Nullable Bundle savedInstanceState, String url, WebViewFeature webViewFeature) {
    mWebViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
    if (mWebViewFragment == null) {
      mWebViewFragment = WebViewFragment.newInstance(url, webViewFeature);
    }
    // On a restore the fragment manager has already re-attached the tagged fragment, so the
    // replace runs only on a fresh start.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction().replace(R.id.web_content, mWebViewFragment, "web_content").commit();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be set before the hooks run, because the fragment helpers and
    // setWebTitleLayout look up web_content and web_title in it.
    setContentView(R.layout.layout_js_web_act);
    initWebViewParam(savedInstanceState);
    initWebViewFragment(savedInstanceState);
    initWebTitle();
    setWebViewFragment();
    setJsApi();
  }

  protected void setWebTitle(String title) {
    // Defaults: title hidden, no back button or listener, text color 0, no extra button, not full
    // screen.
    setWebTitle(true, false, null, title, 0, 0, false);
  }

  protected void setWebTitle(boolean hideTitle, boolean backVisible, View.OnClickListener backClick, String title, int resourceId, int rightView, boolean isFullScreen) {
    setWebTitle(hideTitle, backVisible, backClick, resourceId, rightView, isFullScreen);
    if (mTitleFragment != null) {
      mTitleFragment.setTitleText(title);
    }
  }

  private void setWebTitle(boolean hideTitle, boolean backVisible, View.OnClickListener backClick, int resourceId, int rightView, boolean isFullScreen) {
    setWebTitleLayout(hideTitle);
    mTitleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
    if (mTitleFragment == null) {
      mTitleFragment = CommonTitleFragment.getInstance(backVisible, isFullScreen);
    }
    // Unlike the web fragment, the title fragment is replaced on every call, restored or not; the
    // setters below act on the instance at once while the commit itself runs later.
    getSupportFragmentManager().beginTransaction().replace(R.id.web_title, mTitleFragment, "web_title").commit();
    mTitleFragment.setDividerVisibility(!hideTitle);
    mTitleFragment.setBackListener(backClick);
    mTitleFragment.setTitleTextColor(resourceId);
    if (isFullScreen) {
      mTitleFragment.hideNavigationNoAnim();
    }
    // A rightView of 0 or less adds no button.
    if (rightView > 0) {
      mTitleFragment.addLeftButtonWithImageRes(rightView);
    }
  }
}
