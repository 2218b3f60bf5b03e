/*
 * Two-sided sign picker in which each side has a container showing the chosen sign in an
 * ImageSwitcher, a gender toggle and an animated heart. Tapping a container selects that side
 * through selectSide, which records selIndex and tells the MatchSelectListener when the side
 * changes. setSelSign then places a sign on whichever side is selected. updateSigns is the single
 * place that redraws backgrounds and icons and stores leftSign and rightSign, so gender toggles
 * and sign changes both go through it. onlyDisplay turns the view into a read-only display by
 * ignoring clicks and marking both sides selected.
 */
package com.telvivo.soulmaster.biz.match.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.dralavo.appbase.wup.ZX.Sign;

public class HoroscopeMatchView  extends RelativeLayout implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private View leftContainer;
    private ImageSwitcher leftIcon;
    private ImageView leftGenderIcon;
    private ImageView leftHeartIcon;
    private AnimationDrawable leftHeartAnimation;

    private View rightContainer;
    private ImageSwitcher rightIcon;
    private ImageView rightGenderIcon;
    private ImageView rightHeartIcon;
    private AnimationDrawable rightHeartAnimation;

    /**
     * Gender values: 0 picks the boy drawables and any other value picks the girl drawables; the
     * right side starts at 1.
     */
    private int leftGender;
    private Sign leftSign;

    private int rightGender = 1;
    private Sign rightSign;

    /**
     * 0 means the left side is selected and 1 the right side; only selectSide changes it.
     */
    private int selIndex = 0;

    private boolean onlyDisplay = false;

    private MatchSelectListener selectListener;

    public HoroscopeMatchView(Context context) {
        this(context, null);
    }

    public HoroscopeMatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoroscopeMatchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.match_horoscope_view_layout, this, true);

        leftContainer = findViewById(R.id.match_view_left_container);
        leftIcon = findViewById(R.id.match_view_left_icon);
        leftGenderIcon = findViewById(R.id.match_gender_left_icon);
        leftHeartIcon = findViewById(R.id.match_heart_left_iv);

        rightContainer = findViewById(R.id.match_view_right_container);
        rightIcon =findViewById(R.id.match_view_right_icon);
        rightGenderIcon = findViewById(R.id.match_gender_right_icon);
        rightHeartIcon = findViewById(R.id.match_heart_right_iv);

        leftContainer.setOnClickListener(this);
        leftGenderIcon.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        rightGenderIcon.setOnClickListener(this);

        // The in and out animations play each time updateSigns swaps the icon with
        // setImageResource; setFactory makes the switcher build its ImageViews through makeView.
        leftIcon.setInAnimation(context, R.anim.match_horoscope_in);
        leftIcon.setOutAnimation(context, R.anim.match_horoscope_out);
        leftIcon.setFactory(this);

        rightIcon.setInAnimation(context, R.anim.match_horoscope_in);
        rightIcon.setOutAnimation(context, R.anim.match_horoscope_out);
        rightIcon.setFactory(this);

        // At construction both signs are null, so this draws the empty backgrounds. It also
        // selects the left side without notifying anyone, since selIndex is already 0 and no
        // listener is set yet.
        updateGenderIcons();
        updateSigns(leftSign, rightSign);
        selectSide(selIndex);
    }

    private void updateGenderIcons() {
        if (leftGender == 0) {
            leftGenderIcon.setImageResource(R.drawable.match_boy_icon_nor);
        } else {
            leftGenderIcon.setImageResource(R.drawable.match_girl_icon_nor);
        }
        if (rightGender == 0) {
            rightGenderIcon.setImageResource(R.drawable.match_boy_icon_nor);
        } else {
            rightGenderIcon.setImageResource(R.drawable.match_girl_icon_nor);
        }
    }

    public int getLeftGender() {
        return leftGender;
    }

    public Sign getLeftSign() {
        return leftSign;
    }

    public int getRightGender() {
        return rightGender;
    }

    public Sign getRightSign() {
        return rightSign;
    }

    /**
     * Builds each image child that the ImageSwitcher flips between; FrameLayout params are used
     * because the switcher lays out its children as a FrameLayout.
     */
    @Override
    public View makeView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        return iv;
    }

    @Override
    public void onClick(View v) {
        // Read-only mode swallows every click, so touch can change neither the selection nor the
        // gender.
        if(onlyDisplay){
            return;
        }
        int id = v.getId();
        switch (id) {
            case R.id.match_view_left_container: {
                selectSide(0);
                break;
            }
            case R.id.match_gender_left_icon: {
                // Toggling gender reruns updateSigns with the current signs. Because the ids are
                // unchanged, only the backgrounds switch and the heart animation does not replay.
                leftGender = leftGender == 0 ? 1 : 0;
                updateGenderIcons();
                updateSigns(leftSign, rightSign);
                break;
            }
            case R.id.match_view_right_container: {
                selectSide(1);
                break;
            }
            case R.id.match_gender_right_icon: {
                rightGender = rightGender == 0 ? 1 : 0;
                updateGenderIcons();
                updateSigns(leftSign, rightSign);
                break;
            }
        }
    }

    /**
     * Unlike a click, this still runs in read-only mode, where selectSide only marks both sides
     * selected.
     */
    public void setCurSelIndex(int index){
        selectSide(index);
    }

    public void setMatchChooseSelectListener(MatchSelectListener selectListener){
        this.selectListener = selectListener;
    }

    /**
     * Only stores the flag; selection states change on the next selectSide call.
     */
    public void setOnlyDisplay(boolean onlyDisplay) {
        this.onlyDisplay = onlyDisplay;
    }

    /**
     * Writes the sign into the selected side and keeps the other side: with selIndex 1 the call
     * becomes updateSigns(leftSign, sign). A null sign clears that side.
     */
    public void setSelSign(Sign sign){
        Sign oldLeft = leftSign;
        Sign oldRight = rightSign;
        if (selIndex == 0) {
            oldLeft = sign;
        } else {
            oldRight = sign;
        }
        updateSigns(oldLeft, oldRight);
    }

    /**
     * After a 300 ms delay, moves the selection to the other side if that side still has no sign.
     * For example, with the left side selected and rightSign null, the right side gets selected.
     * If both sides hold signs, nothing is posted.
     */
    public void selectMissingSide() {
        if (selIndex == 0 && rightSign == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurSelIndex(1);
                }
            }, 300);
        } else if (selIndex == 1 && leftSign == null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurSelIndex(0);
                }
            }, 300);
        }
    }

    private void updateSigns(Sign left, Sign right) {
        // A null sign shows the empty background for the side's gender, drops the stored sign and
        // hides the icon.
        if (left == null) {
            if (leftGender == 0) {
                leftContainer.setBackgroundResource(R.drawable.match_icon_default_boy_bg_selector);
            } else {
                leftContainer.setBackgroundResource(R.drawable.match_icon_default_girl_bg_selector);
            }
            if (leftSign != null) {
                leftSign = null;
            }
            leftIcon.setVisibility(View.GONE);
        } else {
            if (leftGender == 0) {
                leftContainer.setBackgroundResource(R.drawable.match_boy_bg_selector);
            } else {
                leftContainer.setBackgroundResource(R.drawable.match_girl_bg_selector);
            }
            leftIcon.setVisibility(View.VISIBLE);
            // The heart animation, icon and stored sign change only when the id differs from the
            // stored one. Redrawing with the same sign, as a gender toggle does, therefore only
            // refreshes the background.
            if (leftSign == null || (leftSign != null && leftSign.id != left.id)) {
                leftHeartIcon.setImageResource(R.drawable.match_center_heart_left_animator1);
                // The cast relies on the heart drawable being an animation list; it restarts each
                // time a new sign is set.
                leftHeartAnimation = (AnimationDrawable) leftHeartIcon.getDrawable();
                leftHeartAnimation.start();
                HoroscopeType type = HoroscopeType.fromOneBasedId(left.id);
                leftIcon.setImageResource(type.getChooseIcon());
                leftSign = left;
            }
        }

        if (right == null) {
            if (rightGender == 0) {
                rightContainer.setBackgroundResource(R.drawable.match_icon_default_boy_bg_selector);
            } else {
                rightContainer.setBackgroundResource(R.drawable.match_icon_default_girl_bg_selector);
            }
            if (rightSign != null) {
                rightSign = null;
            }
            rightIcon.setVisibility(View.GONE);
        } else {
            if (rightGender == 0) {
                rightContainer.setBackgroundResource(R.drawable.match_boy_bg_selector);
            } else {
                rightContainer.setBackgroundResource(R.drawable.match_girl_bg_selector);
            }
            rightIcon.setVisibility(View.VISIBLE);
            if (rightSign == null || (rightSign != null && rightSign.id != right.id)) {
                rightHeartIcon.setImageResource(R.drawable.match_center_heart_right_animator1);
                rightHeartAnimation = (AnimationDrawable) rightHeartIcon.getDrawable();
                rightHeartAnimation.start();
                HoroscopeType type = HoroscopeType.fromOneBasedId(right.id);
                rightIcon.setImageResource(type.getChooseIcon());
                rightSign = right;
            }
        }

    }

    /**
     * index 0 selects the left side and any other value the right side. The listener fires only on
     * an actual change: with selIndex 0, selectSide(1) reports (1, rightSign), and a second
     * selectSide(1) reports nothing.
     */
    private void selectSide(int index) {
        int oldIndex;
        // Read-only mode marks the containers and hearts on both sides selected and leaves
        // selIndex untouched.
        if(onlyDisplay){
            leftContainer.setSelected(true);
            leftHeartIcon.setSelected(true);
            rightContainer.setSelected(true);
            rightHeartIcon.setSelected(true);
            return;
        }
        if (index == 0) {
            oldIndex = selIndex;
            selIndex = index;
            leftContainer.setSelected(true);
            rightContainer.setSelected(false);
            if (selectListener != null && selIndex != oldIndex) {
                selectListener.onSelected(selIndex, leftSign);
            }
        } else {
            oldIndex = selIndex;
            selIndex = index;
            leftContainer.setSelected(false);
            rightContainer.setSelected(true);
            if (selectListener != null && selIndex != oldIndex) {
                selectListener.onSelected(selIndex, rightSign);
            }
        }
    }


    /**
     * Receives the newly selected side index and the sign currently on that side, which may be
     * null.
     */
    public interface MatchSelectListener {
        void onSelected(int index, Sign sign);
    }

}
