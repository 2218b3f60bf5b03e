/*
 * Builds a bottom action sheet: a full-window dialog holding a dimmed backdrop with a vertical
 * menu of item rows and a cancel row pinned to the bottom. Builder collects the items, cancel
 * title, outside-touch flag and click listener. create() then makes the dialog, prepares its
 * window, builds the frame and backdrop in createView, and fills the menu in createItems, in that
 * order. On show the menu slides up and the backdrop fades in; the cancel row plays both in
 * reverse and dismisses when the slide ends. Item taps go to OnActionItemClickListener with the
 * item's index and the dialog.
 */
package mt.feedback.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mt.feedback.R;

/**
 * 自定义一个ActionSheet
 */
public class FbActionSheetDialog extends Dialog{

    // 每个Item都的高度, 单位是dp
    private static final int VIEW_HEIGHT = 50;
    // 分割线高度,单位为dp
    private static final float VIEW_SEPARATE_HEIGHT = 0.6f;
    // 分割线颜色
    private static final int VIEW_SEPARATE_COLOR = 0xFFCCCCCC;
    // 普通Item切换的颜色
    private static final int VIEW_ITEM_TEXT_COLOR = 0xFF0272FC;
    // 取消Item切换的颜色
    private static final int VIEW_CANCEL_TEXT_COLOR = 0xFF666666;
    // 文字大小
    private static final int VIEW_TEXT_SIZE = 16;

    //一组Item状态
    private static final int VIEW_TYPE_TOP = 0;
    private static final int VIEW_TYPE_MIDDLE = 1;
    private static final int VIEW_TYPE_BOTTOM = 2;
    //只有一个Item时的状态
    private static final int VIEW_TYPE_SINGLE = 3;

    //动画持续时间
    private static final int ALPHA_DURATION = 300;
    /**
     * Both durations are in milliseconds and equal, so the fade and the slide end together; the
     * cancel row waits only for the slide before dismissing.
     */
    private static final int TRANSLATE_DURATION = 300;


    /**
     * The no-title light theme gives a full-window dialog, so the backdrop view can cover the
     * whole screen behind the menu.
     */
    public FbActionSheetDialog(Context context) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
    }



    /**
     * Each create() call builds a new dialog. backgroundView and menuLayout then point at the
     * views of the most recent dialog; the cancel handler keeps the views of its own dialog.
     */
    public static class Builder {
        //整体背景
        private View backgroundView;

        /**
         * Used to build every view, to read resources and display metrics for dp2px, and to reach
         * the input method service in create().
         */
        private Context context;
        private CharSequence cancelTitle;

        /**
         * Defaults to true, so a tap on the backdrop dismisses the dialog unless this is turned
         * off.
         */
        private boolean cancelableOnTouchOutside = true;
        /**
         * May stay null; item taps then do nothing, while the cancel row and backdrop still
         * dismiss.
         */
        private OnActionItemClickListener listener;
        /**
         * Set by createView; createItems and createCancelCancel add to it, so it must be set
         * before they run.
         */
        private LinearLayout menuLayout;
        /**
         * Starts as an empty list and setItems never stores null, so createItems always gets a
         * list; when it is empty only the cancel row is shown.
         */
        private List<String> items = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        private Animation createAlphaInAnimation() {
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(ALPHA_DURATION);
            return animation;
        }

        private Animation createAlphaOutAnimation() {
            AlphaAnimation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(ALPHA_DURATION);
            // fillAfter keeps the backdrop fully transparent after the fade, so it does not flash
            // back before the dialog is dismissed.
            animation.setFillAfter(true);
            return animation;
        }

        /**
         * 取消按钮
         */
        private TextView createCancelCancel(final FbActionSheetDialog dialog) {
            // Same 50dp row height as the items, and an 8dp top margin that sets the cancel row
            // apart from the item group.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(VIEW_HEIGHT));
            params.topMargin = dp2px(8);
            // Copied into finals here because a later create() on the same Builder replaces the
            // fields; this must run after createView for the same dialog.
            final LinearLayout dialogMenuLayout = menuLayout;
            final View dialogBackgroundView = backgroundView;
            TextView view = new TextView(context);
            view.getPaint().setFakeBoldText(true);
            view.setText(cancelTitle);
            view.setTextColor(VIEW_CANCEL_TEXT_COLOR);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, VIEW_TEXT_SIZE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation outAnimation = createTranslationOutAnimation();
                    outAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Dismissal is tied to the end of the menu slide, so the sheet is seen
                            // leaving before the window goes.
                            dialog.dismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The two animations start on the same click and last the same 300ms.
                    dialogMenuLayout.startAnimation(outAnimation);
                    dialogBackgroundView.startAnimation(createAlphaOutAnimation());
                }
            });
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            view.setBackgroundResource(R.drawable.fb_action_sheet_single_selector);
            return view;
        }

        /**
         * 每个按钮
         */
        private TextView createItem(final FbActionSheetDialog dialog,
                                    final int position, String titleId, int type) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(VIEW_HEIGHT));
            TextView view = new TextView(context);
            view.setText(titleId);
            view.setTextColor(VIEW_ITEM_TEXT_COLOR);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, VIEW_TEXT_SIZE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The dialog is not dismissed here; the listener gets it and decides
                        // whether to close it. position is the index in the items list.
                        listener.onItemClick(dialog, position);
                    }
                }
            });
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(params);
            // The four background drawables are picked by the row's place in the group; a type
            // outside these four leaves the default background.
            if (type == VIEW_TYPE_TOP) {
                view.setBackgroundResource(R.drawable.fb_action_sheet_top_selector);
            } else if (type == VIEW_TYPE_MIDDLE) {
                view.setBackgroundResource(R.drawable.fb_action_sheet_middle_selector);
            } else if (type == VIEW_TYPE_BOTTOM) {
                view.setBackgroundResource(R.drawable.fb_action_sheet_bottom_selector);
            } else if (type == VIEW_TYPE_SINGLE) {
                view.setBackgroundResource(R.drawable.fb_action_sheet_single_selector);
            }

            return view;
        }

        private void createItems(FbActionSheetDialog dialog, List<String> items) {
            if (items != null && items.size() > 0) {
                int size = items.size();
                // Each row except the first gets a separator above it. With 3 items: TOP item 0,
                // separator, MIDDLE item 1, separator, BOTTOM item 2. With one item the SINGLE
                // type is used and no separator is added.
                for (int i = 0; i < size; i++) {
                    View separate = null;
                    int type = VIEW_TYPE_MIDDLE;
                    if (size == 1) {
                        type = VIEW_TYPE_SINGLE;
                    } else if (i == 0) {
                        type = VIEW_TYPE_TOP;
                    } else if (i == size - 1) {
                        type = VIEW_TYPE_BOTTOM;
                        separate = createSeparateView();
                    }else{
                        separate = createSeparateView();
                    }

                    if (null !=separate){
                        menuLayout.addView(separate);
                    }

                    menuLayout.addView(createItem(dialog,i, items.get(i), type));
                }
            }
            // Added after the loop, so the cancel row is always last, even when there are no
            // items.
            menuLayout.addView(createCancelCancel(dialog));
        }

        private View createSeparateView() {
            // The 0.6dp height is converted and truncated by dp2px: at density 2.0 it gives 1.2,
            // so 1px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(VIEW_SEPARATE_HEIGHT));
            View view = new View(context);
            view.setLayoutParams(params);
            view.setBackgroundColor(VIEW_SEPARATE_COLOR);
            return view;
        }

        private Animation createTranslationInAnimation() {
            int type = TranslateAnimation.RELATIVE_TO_SELF;
            // RELATIVE_TO_SELF with fromY 1f starts the menu one full menu height below its
            // resting place and moves it up to 0.
            TranslateAnimation animation = new TranslateAnimation(type,0,type,0,type,1f,type,0);
            animation.setDuration(TRANSLATE_DURATION);
            return animation;
        }

        private Animation createTranslationOutAnimation() {
            int type = TranslateAnimation.RELATIVE_TO_SELF;
            // Moves the menu from its place down by its own height; fillAfter keeps it there until
            // onAnimationEnd dismisses the dialog.
            TranslateAnimation animation = new TranslateAnimation(type,0,type,0,type,0,type,1f);
            animation.setDuration(TRANSLATE_DURATION);
            animation.setFillAfter(true);
            return animation;
        }

        /**
         * The backdrop is added before the menu, so the menu is drawn on top of it; both sit at
         * the bottom of a frame that fills the window.
         */
        private FrameLayout createView(final Dialog dialog) {
            FrameLayout frameLayout = new FrameLayout(context);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            frameParams.gravity = Gravity.BOTTOM;
            frameLayout.setLayoutParams(frameParams);
            backgroundView = new View(context);
            backgroundView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Half-transparent black; it gives the dim, since create() makes the window background
            // itself transparent.
            backgroundView.setBackgroundColor(0x88000000);
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancelableOnTouchOutside) {
                        // The outside tap dismisses at once, without the slide-out that the cancel
                        // row plays.
                        dialog.dismiss();
                    }
                }
            });
            int padding = dp2px(8);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM;
            menuLayout = new LinearLayout(context);
            menuLayout.setLayoutParams(params);
            menuLayout.setOrientation(LinearLayout.VERTICAL);
            menuLayout.setPadding(padding, padding, padding, padding);
            frameLayout.addView(backgroundView);
            frameLayout.addView(menuLayout);

            // The enter animations are set while the views are built, so they play when the dialog
            // first shows them.
            backgroundView.startAnimation(createAlphaInAnimation());
            menuLayout.startAnimation(createTranslationInAnimation());
            return frameLayout;
        }

        private int dp2px(float dpValue) {
            // Converts dp to pixels for the current screen and truncates toward zero: 50dp at
            // density 2.0 gives 100px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        }

        /**
         * The keyboard is hidden only when the context is an Activity. setContentView must come
         * before createItems because createView creates the menuLayout that createItems fills.
         */
        public FbActionSheetDialog create() {
            // A new dialog each call; the Builder's view fields then point at this dialog's views.
            FbActionSheetDialog dialog = new FbActionSheetDialog(context);
            // ========== 取消键盘 =========
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // isActive is checked first so the keyboard is only asked to hide when the input
            // method is in use and there is a focused view in the Activity.
            if (imm.isActive() && context instanceof Activity) {
                View currentFocus = ((Activity) context).getCurrentFocus();
                if (currentFocus != null) {
                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
            if (null != dialog.getWindow()) {
                // Bottom gravity keeps the window content anchored at the foot of the screen.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                // 透明窗口背景
                ColorDrawable colorDrawable = new ColorDrawable(00000000);
                dialog.getWindow().setBackgroundDrawable(colorDrawable);
            }
            dialog.setContentView(createView(dialog));
            createItems(dialog, items);
            return dialog;

        }

        /**
         * 取消的title
         */
        public Builder setCancelItemTitle(@StringRes int titleId) {
            // Resolves the string resource right away through the context, then stores it like a
            // plain title.
            return setCancelItemTitle(context.getText(titleId));
        }

        public Builder setCancelItemTitle(CharSequence title) {
            this.cancelTitle = title;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setItems(String[] items) {
            if (null != items && items.length != 0) {
                // Arrays.asList gives a fixed-size list backed by the passed array, so later
                // changes to the array's elements show up in the menu built by create().
                this.items = Arrays.asList(items);
            }
            return this;
        }

        /**
         * 数据
         */
        public Builder setItems(List<String> items) {
            // A null or empty list is ignored and the earlier items stay. A non-empty list is kept
            // by reference, so changes to it before create() are seen.
            if (null != items && items.size() != 0) {
                this.items = items;
            }
            return this;
        }

        public Builder setOnActionItemClickListener(
                OnActionItemClickListener listener) {
            this.listener = listener;
            return this;
        }

    }

    /**
     * Called only for item rows, never for the cancel row or a backdrop tap.
     */
    public interface OnActionItemClickListener {
        void onItemClick(DialogInterface dialog, int position);
    }

}
