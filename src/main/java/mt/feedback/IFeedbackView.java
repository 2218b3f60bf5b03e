/*
 * Screen operations the presenter drives: closing, toasts and a progress dialog, each by text or
 * string resource.
 */
package mt.feedback;

import androidx.annotation.StringRes;

interface IFeedbackView {
    void finish();

    void showToast(String message);

    void showToast(@StringRes int stringId);

    void showProgressDialog(String message);

    void showProgressDialog(@StringRes int stringId);

    void hideProgressDialog();
}
