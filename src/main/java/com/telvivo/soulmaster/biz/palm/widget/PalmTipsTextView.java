/*
 * TextView that shows an optional count prefix followed by a tip, each with its own color and
 * text-size spans. Every setter stores its value and leads to refreshText, which rebuilds the
 * whole text from countStr and tipStr. setCurCount and setTotalCount build countStr as
 * "cur/total", but only while the total is positive.
 */
package com.telvivo.soulmaster.biz.palm.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class PalmTipsTextView extends TextView {

    private int totalCount;
    private int curCount;
    private String countStr;
    private String tipStr;

    public PalmTipsTextView(Context context) {
        super(context);
    }

    public PalmTipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PalmTipsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("");
        // leftCount is the start offset of the next segment. For example, countStr "2/5" gets
        // spans over 0 to 3, then "2/5 " moves leftCount to 4, so the tip's spans start at 4.
        int leftCount = 0;
        String finalContent = "";
        if (!TextUtils.isEmpty(countStr)) {
            String space = " ";
            finalContent = countStr + space;
            builder.append(finalContent);
            // The count spans cover countStr but not the trailing space that separates it from the
            // tip.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#934600")), leftCount, countStr.length() + leftCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The true flag makes 17 a size in density-independent pixels rather than raw pixels;
            // the tip uses 16 the same way.
            builder.setSpan(new AbsoluteSizeSpan(17, true), leftCount, countStr.length() + leftCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            leftCount = finalContent.length() + leftCount;
        }
        if (!TextUtils.isEmpty(tipStr)) {
            finalContent = tipStr;
            builder.append(finalContent);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#AB6F39")), leftCount, finalContent.length() + leftCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(16, true), leftCount, finalContent.length() + leftCount, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        setText(builder);
    }

    public void setCountStr(String countStr) {
        this.countStr = countStr;
        refreshText();
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
        // While totalCount is zero or less, only curCount is stored. So setCurCount(2) followed by
        // setTotalCount(5) still shows "2/5" once the total arrives.
        if (totalCount > 0) {
            setCountStr(curCount + "/" + totalCount);
        }
    }

    public void setTipStr(String tipStr) {
        this.tipStr = tipStr;
        refreshText();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        if (totalCount > 0) {
            setCountStr(curCount + "/" + totalCount);
        }
    }
}
