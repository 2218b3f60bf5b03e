/*
 * Shares a text link: launch puts the URL into the fragment's arguments and shows it, and onCreate
 * hands the text to the system chooser and dismisses the fragment straight away.
 */
package mt.share.util;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shares a link: hands it to the system share sheet, then closes.
 */
public class OverseaShareFragment extends DialogFragment {
    /**
     * Argument key written by launch and read back in onCreate; both sides must use it.
     */
    private static final String KEY_URL = "url";

    public static void launch(FragmentManager fm, String url) {
        OverseaShareFragment fragment = new OverseaShareFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        fragment.show(fm, OverseaShareFragment.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Relies on the arguments that launch set; a fragment created any other way has no
        // arguments to read.
        send.putExtra(Intent.EXTRA_TEXT, getArguments().getString(KEY_URL));
        // A null chooser title leaves the system's default heading.
        startActivity(Intent.createChooser(send, null));
        // Allowing state loss lets the dismissal go through even when the host's state is already
        // saved.
        dismissAllowingStateLoss();
    }
}
