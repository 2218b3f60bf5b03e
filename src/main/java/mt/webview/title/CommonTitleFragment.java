/*
 * Builds a title bar from R.layout.layout_common_title and lets the host page change it
 * afterwards: title text or image, back button look and click handling, an optional right button,
 * background, divider and the bar's visibility. Title text and image resource are kept in fields,
 * so setTitleText or setTitleImage called before onCreateView are replayed once the views exist.
 * The back-button and hide-title flags come from the arguments bundle built by
 * getInstance(boolean, boolean). Most setters return early while the views are still null, but the
 * back-button setters and addRightBtn do not check and need onCreateView to have run.
 */
package mt.webview.title;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mt.util.image.IImageService;
import mt.webview.R;

import tv.athena.core.axis.Axis;
import tv.athena.util.FP;

public class CommonTitleFragment extends Fragment {


    public static final String IS_SHOW_BACK_BTN = "isShowBackBtn";
    public static final String HIDE_TITLE = "hide_title";

    private static final String TAG = "CommonTitleFragment";

    private String mTitleText;

    private TextView mTextTitle;

    private ImageView mImageTitle;

    /**
     * Zero or below means no title image; onCreateView and setTitleImage only load it when the
     * value is positive.
     */
    private int mImageTitleResId = -1;

    private ImageView mBack;

    private ImageView mRightImage;

    private TextView mRightText;

    private View divider;

    /**
     * Field defaults apply only when the fragment has no arguments; with arguments, onCreateView
     * overwrites both flags.
     */
    private boolean isShowBackBtn = true;

    /**
     * Read on every click, so it may be set or replaced after the view exists.
     */
    private View.OnClickListener mBackListener;

    /**
     * While true, setTitleText only records the text and setTitleTextColor does nothing; at view
     * creation it also collapses the whole bar.
     */
    private boolean hideTitle = false;
    private ViewGroup root;


    public void addLeftButtonWithImageRes(int iconResId) {
        if (mBack != null) {
            mBack.setImageResource(iconResId);
        }
    }

    /**
     * Does nothing when no image service is registered with Axis.
     */
    public void addLeftButtonWithImageUlr(String iconUrl) {
        ImageView icon = mBack;
        IImageService imageService = Axis.Companion.getService(IImageService.class);
        if (imageService != null) {
            imageService.universalLoadUrl(iconUrl, icon, 0, -1);
        }
    }

    /**
     * A non-empty img wins over title: the image view is shown and the text view hidden, and the
     * other way round for a title. If both are empty nothing changes and the listener is not
     * attached.
     */
    public void addRightBtn(RightBtnInfo info, View.OnClickListener listener) {
        if (info == null) return;
        if (!TextUtils.isEmpty(info.img)) {
            mRightText.setVisibility(View.GONE);
            mRightImage.setVisibility(View.VISIBLE);
            IImageService imageService = Axis.Companion.getService(IImageService.class);
            if (imageService != null) {
                imageService.universalLoadUrl(info.img, mRightImage, 0, -1);
            }
            mRightImage.setOnClickListener(listener);
        } else if (!TextUtils.isEmpty(info.title)) {
            mRightImage.setVisibility(View.GONE);
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(info.title);
            mRightText.setTextColor(info.color);
            mRightText.setOnClickListener(listener);
        }
    }

    /**
     * Inflates with a null parent, so no parent layout params are applied; the caller must attach
     * the returned view.
     */
    public static class BtnCreator {
        public static View create(LayoutInflater inflater, int layoutId) {
            View view = inflater.inflate(layoutId, null);
            return view;
        }
    }

    /**
     * Simulates a tap, which runs the handler installed in onCreateView and so forwards to
     * mBackListener when one is set.
     */
    public void doNavigationBack() {
        if (mBack != null) {
            mBack.performClick();
        }
    }


    /**
     * Shrinks the bar's layout height linearly from its current value to 0 over 200 ms. It does
     * nothing before the bar has been laid out (height 0) or when it is not visible, and
     * afterwards visibility stays VISIBLE with a height of 0.
     */
    public void hideNavigationBar() {

        if (root != null && root.getVisibility() == View.VISIBLE && root.getHeight() > 0) {
            ValueAnimator va = ValueAnimator.ofInt(root.getHeight(), 0);
            va.setInterpolator(new LinearInterpolator());
            va.setDuration(200);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (Integer) va.getAnimatedValue();
                    // Frames that arrive after the fragment is detached are skipped, so the
                    // detached view is not resized.
                    if (isAdded()) {
                        root.getLayoutParams().height = h;
                        root.requestLayout();
                    }
                }
            });
            va.start();
        }
    }

    public void hideNavigationNoAnim() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public void hideTitleText() {
        if (mTextTitle == null) {
            return;
        }
        hideTitle = true;
        mTextTitle.setText("");
        mTextTitle.setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With getInstance() there are no arguments and the field defaults stay; with arguments, a
        // missing key reads as false.
        View view = inflater.inflate(R.layout.layout_common_title, container, false);
        if (getArguments() != null) {
            isShowBackBtn = getArguments().getBoolean(CommonTitleFragment.IS_SHOW_BACK_BTN);
            hideTitle = getArguments().getBoolean(CommonTitleFragment.HIDE_TITLE);
        }

        mTextTitle = view.findViewById(R.id.text_title);
        mImageTitle = view.findViewById(R.id.image_title);
        mBack = view.findViewById(R.id.back);
        mRightImage = view.findViewById(R.id.right_image);
        mRightText = view.findViewById(R.id.right_title);

        // Installs a forwarding handler, so setBackListener works whether it is called before or
        // after this point.
        mBack.setOnClickListener(v -> {
            if (mBackListener != null) {
                mBackListener.onClick(v);
            }
        });
        mBack.setVisibility(isShowBackBtn ? View.VISIBLE : View.GONE);

        // Replays a title stored before the view existed; an image resource takes precedence over
        // text.
        if (mImageTitleResId > 0) {
            setTitleImage(mImageTitleResId);
        } else if (!FP.empty(mTitleText)) {
            setTitleText(mTitleText);
        }
        divider = (View) view.findViewById(R.id.divider);
        root = (ViewGroup) view.findViewById(R.id.root);
        // Must run after root is looked up, since hideNavigationNoAnim does nothing while root is
        // null.
        if (hideTitle) {
            hideNavigationNoAnim();
        }
        return view;
    }

    public void setBackBtnEnableState(boolean enable) {
        // Clearing first lets a later call with true remove the grey tint applied for the disabled
        // state.
        mBack.clearColorFilter();
        if (enable) {
            mBack.setEnabled(true);
        } else {
            mBack.setEnabled(false);
            mBack.setColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN);
        }
    }

    public void setBackBtnState(int state) {
        mBack.setVisibility(state);
    }

    public void setBackListener(View.OnClickListener listener) {
        mBackListener = listener;
    }

    public void setDividerVisibility(boolean visible) {
        if (divider == null) {
            return;
        }
        divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMyBackground(int color) {
        if (mTextTitle == null || mImageTitle == null) return;
        root.setBackgroundColor(color);
        if (divider != null) {
            divider.setBackgroundColor(color);
        }
    }

    /**
     * Clears the stored text and records the resource so onCreateView shows the image if the view
     * is created later. A resId of 0 or less hides both title views.
     */
    public void setTitleImage(int resId) {
        mTitleText = "";
        mImageTitleResId = resId;
        if (mTextTitle == null || mImageTitle == null) return;
        mImageTitle.setVisibility(View.VISIBLE);
        mTextTitle.setVisibility(View.INVISIBLE);
        if (resId > 0) {
            mImageTitle.setImageResource(this.mImageTitleResId);
        } else {
            mImageTitle.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels any stored image by resetting the id to -1. The text is stored even while hideTitle
     * is set, but is then not shown.
     */
    public void setTitleText(String title) {
        mTitleText = title;
        mImageTitleResId = -1;
        if (mTextTitle == null || mImageTitle == null) return;
        if (hideTitle) return;
        mTextTitle.setText(mTitleText);
        mImageTitle.setVisibility(View.INVISIBLE);
        mTextTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleTextColor(int titltColor) {
        if (mTextTitle == null || mImageTitle == null) return;
        if (hideTitle) return;
        mTextTitle.setTextColor(titltColor);
    }

    /**
     * Only restores visibility; text cleared by hideTitleText stays empty until setTitleText is
     * called again.
     */
    public void showTitleText() {
        if (mTextTitle == null) {
            return;
        }
        hideTitle = false;
        mTextTitle.setVisibility(View.VISIBLE);
    }


    /**
     * Looks the view up in the host activity rather than in this fragment's layout, so the
     * fragment must be attached. An empty message makes it INVISIBLE, keeping its space in the
     * layout.
     */
    public void updateMsgStatus(int id, String message) {
        TextView tips = getActivity().findViewById(id);
        if (tips == null) {
            return;
        }
        if (FP.empty(message)) {
            tips.setVisibility(View.INVISIBLE);
        } else {
            tips.setVisibility(View.VISIBLE);
            tips.setText(message);
        }

    }

    /**
     * @param isShowBackBtn 是否展示返回按钮
     * @param hideTitle     是否隐藏标题
     */
    public static CommonTitleFragment getInstance(boolean isShowBackBtn, boolean hideTitle) {
        // Both flags go into the arguments bundle so onCreateView reads them, also when the
        // fragment is recreated.
        CommonTitleFragment fragment = new CommonTitleFragment();
        Bundle args = new Bundle();
        args.putBoolean(CommonTitleFragment.IS_SHOW_BACK_BTN, isShowBackBtn);
        args.putBoolean(CommonTitleFragment.HIDE_TITLE, hideTitle);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments, onCreateView keeps the defaults: back button shown, title not hidden.
     */
    public static CommonTitleFragment getInstance() {
        CommonTitleFragment fragment = new CommonTitleFragment();
        return fragment;
    }

}
