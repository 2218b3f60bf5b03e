/*
 * Full-screen, transparent retention dialog with an OK button and a cancel button. Each tap goes
 * to the OnSubscribeDialogListener set through setListener and then logs its own analytics event;
 * with no listener, only the event is logged. The dialog does not dismiss itself on either tap and
 * leaves that to the listener. Its content view is kept in a field and reused whenever the view is
 * created again.
 */
package com.telvivo.soulmaster.biz.sub;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.telvivo.soulmaster.R;
import com.dralavo.commonutil.util.tracking.EventDispatcher;

public class SubscriptionDialog  extends DialogFragment implements View.OnClickListener {
    /**
     * Held across onCreateView calls so the same inflated view is returned each time.
     */
    protected View contentView;

    public static SubscriptionDialog newInstance() {
        return new SubscriptionDialog();
    }

    private TextView okTextView;
    private TextView cancelTextView;
    private OnSubscribeDialogListener listener;

    public void setListener(OnSubscribeDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the tapped view and this fragment, so the host can dismiss it.
     */
    public interface OnSubscribeDialogListener {
        void onOk(View v, DialogFragment  d);
        void onCancel(View v, DialogFragment  d);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_cancel_tv:
                if(listener != null){
                    listener.onCancel(v, this);
                }
                EventDispatcher.getInstance().logEvent("subscribe_give_up_btn_click");
                break;
            case R.id.sub_ok_tv:
                if(listener != null){
                    listener.onOk(v, this);
                }
                EventDispatcher.getInstance().logEvent("subscribe_try_btn_click");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate: no
        // title bar, base_dialog theme.
        int style = STYLE_NO_TITLE;
        int theme = R.style.base_dialog;
        setStyle(style, theme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_sub_dialog, container, false);
        } else {
            // A reused view may still be attached to its previous container, and a view that has a
            // parent cannot be added again, so it is detached first.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
        }
        return contentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog)) {
                getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
            }
            // Taps outside do not dismiss the dialog, so it closes only through a button or the
            // back key.
            dialog.setCanceledOnTouchOutside(false);
            Window window = getDialog().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // ARGB zero is fully transparent. With MATCH_PARENT size and zero dim, the layout
            // covers the screen with no shade behind it.
            window.setBackgroundDrawable(new ColorDrawable(0x00000000));
            WindowManager.LayoutParams param = window.getAttributes();
            param.width = WindowManager.LayoutParams.MATCH_PARENT;
            param.height = WindowManager.LayoutParams.MATCH_PARENT;
            param.dimAmount = 0.0f;
            window.setAttributes(param);
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        okTextView = view.findViewById(R.id.sub_ok_tv);
        cancelTextView = view.findViewById(R.id.sub_cancel_tv);

        // Both buttons share the onClick switch above, which tells them apart by id.
        okTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
    }



}
