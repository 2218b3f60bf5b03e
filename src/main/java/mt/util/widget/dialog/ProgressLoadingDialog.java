/*
 * A loading dialog that holds its settings in fields until its view exists. The Builder writes
 * those settings straight into one instance, and onCreateView uses them to build a vertical layout
 * with a progress bar and a text. setProgress and setProgressText store each value and also update
 * the views once they exist, so calls made before or after showing both take effect. show and hide
 * first check that the fragment is added, and the listener hears both cancel and dismiss.
 */
package mt.util.widget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

/**
 * A small dialog with a progress bar (a spinner when indeterminate) and a line of text.
 */
public class ProgressLoadingDialog extends DialogFragment {

    public interface DialogListener {
        void onDismiss();

        void onCancel();
    }

    /**
     * Both sizes default to wrap content; onCreateView applies them to the root view's layout
     * params.
     */
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private String mText;
    private boolean mIndeterminate;
    private boolean mCanceledOnTouchOutside = true;
    private DialogListener mListener;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * Kept so that progress set before the view exists is applied when onCreateView creates the
     * bar.
     */
    private int mProgress;

    public void setListener(DialogListener listener) {
        mListener = listener;
    }

    public void setProgressText(String text) {
        mText = text;
        // mTextView stays null until onCreateView runs, which then applies the stored text.
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // mProgressBar stays null until onCreateView runs, which then applies mProgress.
        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }
    }

    /** fraction from 0 to 1 */
    public void setProgress(float fraction, boolean animate) {
        // The fraction is scaled to the bar's maximum of 100 and truncated: 0.456 gives 45, and 1
        // gives 100.
        setProgress((int) (fraction * 100));
    }

    public void show(Fragment host, String tag) {
        // Does nothing when the host is not added. The dialog goes on the host's child fragment
        // manager, so it belongs to that fragment.
        if (host.isAdded()) {
            show(host.getChildFragmentManager(), tag);
        }
    }

    public void hide() {
        if (isAdded()) {
            // Dismissing with state loss allowed means hiding after the host has saved its state
            // does not throw; the call does nothing when the dialog is not added.
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the dialog by default; the Builder can turn this off.
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull android.view.LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The bar type is chosen once, when the view is built. The default ProgressBar is a
        // spinner; the horizontal style draws a bar from 0 to 100.
        mProgressBar = mIndeterminate ? new ProgressBar(getContext())
                : new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(mProgress);
        root.addView(mProgressBar);
        mTextView = new TextView(getContext());
        mTextView.setText(mText);
        root.addView(mTextView);
        // The width and height from the Builder are applied here, as the root view's layout
        // params.
        root.setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
        return root;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (mListener != null) {
            // The listener hears a cancel only when the dialog is cancelled, for example by back
            // or an outside touch; hide() leads only to onDismiss.
            mListener.onCancel();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    public static class Builder {
        /**
         * Each Builder owns one dialog and hands back that same instance from build(), so calling
         * build twice returns the same dialog.
         */
        private final ProgressLoadingDialog dialog = new ProgressLoadingDialog();

        public Builder width(int width) {
            dialog.mWidth = width;
            return this;
        }

        public Builder height(int height) {
            dialog.mHeight = height;
            return this;
        }

        public Builder text(String text) {
            dialog.mText = text;
            return this;
        }

        public Builder indeterminate(boolean indeterminate) {
            dialog.mIndeterminate = indeterminate;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            dialog.mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            // This goes straight to DialogFragment.setCancelable. When set to false, it also stops
            // touch-outside cancelling, whatever canceledOnTouchOutside says.
            dialog.setCancelable(cancelable);
            return this;
        }

        public ProgressLoadingDialog build() {
            return dialog;
        }
    }
}
