/*
 * A fragment host that shows SettingFragment in its content_fl container and sets the settings
 * title. launch opens it for a result with request code 0. Results delivered to this activity are
 * passed on to the SettingFragment that is currently in content_fl.
 */
package mt.common.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import mt.common.R;

public class SettingActivity extends FragmentActivity {
    public String type;
    public String title;

    /**
     * Starts this screen from any activity with request code 0.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fl);
        if (fragment instanceof SettingFragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bi_me_activity);
        FragmentTransaction transaction = null;
        // After a recreation the fragment manager restores the fragment on its own, so a new one
        // is added only on first creation to keep the restored instance.
        if (savedInstanceState == null) {
            SettingFragment settingFragment = SettingFragment.newInstance();
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_fl, settingFragment, SettingFragment.class.getSimpleName());
            transaction.commit();
        }
        setTitle(getResources().getString(R.string.main_setting_title));
    }
}
