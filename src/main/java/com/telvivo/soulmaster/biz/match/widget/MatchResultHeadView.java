/*
 * Shows the header of a match result: each side's sign icon, name and gender icon, plus the score
 * in the heart text. State is pushed in by setSigns, setGenders and setScore. The first two redraw
 * everything through updateViews, so they can be called in either order. Both containers are
 * always marked selected.
 */
package com.telvivo.soulmaster.biz.match.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.astrolabe.bean.HoroscopeType;
import com.dralavo.appbase.wup.ZX.Sign;
import com.dralavo.appbase.wup.ZX.SignCmptItem;

import java.util.Locale;

public class MatchResultHeadView extends RelativeLayout {

    private View leftContainer;
    private ImageView leftIcon;
    private TextView leftName;
    private ImageView leftGenderIcon;

    private View rightContainer;
    private ImageView rightIcon;
    private TextView rightName;
    private ImageView rightGenderIcon;

    private TextView heartText;

    /**
     * 0 picks the boy drawables and any other value picks the girl ones; the right side defaults
     * to 1 until setGenders is called.
     */
    private int leftGender;
    private Sign leftSign;

    private int rightGender = 1;
    private Sign rightSign;


    public MatchResultHeadView(Context context) {
        this(context, null);
    }

    public MatchResultHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchResultHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.match_result_head_view_layout, this, true);

        leftContainer = findViewById(R.id.match_view_left_container);
        leftIcon = findViewById(R.id.match_view_left_icon);
        leftGenderIcon = findViewById(R.id.match_gender_left_icon);

        rightContainer = findViewById(R.id.match_view_right_container);
        rightIcon = findViewById(R.id.match_view_right_icon);
        rightGenderIcon = findViewById(R.id.match_gender_right_icon);

        heartText = findViewById(R.id.match_heart_tv);

        leftName = findViewById(R.id.match_view_left_name_tv);
        rightName = findViewById(R.id.match_view_right_name_tv);

        updateGenderIcons();
        // At construction both signs are null, so both sides start with the default background,
        // hidden icons and invisible names.
        updateViews();
        setContainersSelected();
    }

    private void updateViews() {
        if (leftSign == null) {
            leftContainer.setBackgroundResource(R.drawable.match_icon_default_bg_nor);
            leftIcon.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the name's space, so the layout does not shift when
            // a sign is set later.
            leftName.setVisibility(View.INVISIBLE);
        } else {
            if (leftGender == 0) {
                leftContainer.setBackgroundResource(R.drawable.match_result_boy_bg);
            } else {
                leftContainer.setBackgroundResource(R.drawable.match_result_girl_bg);
            }
            leftIcon.setVisibility(View.VISIBLE);
            leftName.setVisibility(View.VISIBLE);
            // The background depends on gender only when a sign is present. The icon comes from
            // the HoroscopeType found by the sign id, and the name comes from Sign.name.
            HoroscopeType type = HoroscopeType.fromOneBasedId(leftSign.id);
            leftIcon.setImageResource(type.getChooseIcon());
            leftName.setText(leftSign.name);
        }

        if (rightSign == null) {
            rightContainer.setBackgroundResource(R.drawable.match_icon_default_bg_nor);
            rightIcon.setVisibility(View.GONE);
            rightName.setVisibility(View.INVISIBLE);
        } else {
            if (rightGender == 0) {
                rightContainer.setBackgroundResource(R.drawable.match_result_boy_bg);
            } else {
                rightContainer.setBackgroundResource(R.drawable.match_result_girl_bg);
            }
            rightIcon.setVisibility(View.VISIBLE);
            rightName.setVisibility(View.VISIBLE);
            HoroscopeType type = HoroscopeType.fromOneBasedId(rightSign.id);
            rightIcon.setImageResource(type.getChooseIcon());
            rightName.setText(rightSign.name);
        }
    }


    /**
     * Both sides are always shown selected, so the selected-state look of the backgrounds is the
     * one in use.
     */
    private void setContainersSelected() {
        leftContainer.setSelected(true);
        rightContainer.setSelected(true);
    }


    public void setScore(SignCmptItem item) {
        if (item != null) {
            // Writes the item's index as a percentage, so 78 becomes 78%; a null item leaves the
            // previous text.
            heartText.setText(String.format(Locale.getDefault(), "%d%%", item.index));
        }
    }

    public void setSigns(Sign left, Sign right) {
        leftSign = left;
        rightSign = right;
        updateViews();
    }

    /**
     * Gender icons are redrawn only here and at construction; updateViews follows so the
     * backgrounds pick up the new genders.
     */
    public void setGenders(int left, int right) {
        leftGender = left;
        rightGender = right;
        updateGenderIcons();
        updateViews();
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

}
