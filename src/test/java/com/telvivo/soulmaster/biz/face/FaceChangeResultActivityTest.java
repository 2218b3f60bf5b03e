/*
 * Checks the face change result screen, which shows dress templates for a photo and, for paid
 * users, results fetched from the local test server. The unpaid test looks only at the bundled
 * template list and the pay button. The paid test follows the screen's FaceChangeViewModel through
 * choosing a template, saving and sharing, and the last test covers a face too small to check and
 * a missing network. Photos are generated at a given size by AppTesting.photo and passed by path
 * in the intent.
 */
package com.telvivo.soulmaster.biz.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.biz.face.adapter.FaceChangeAdapter;
import com.telvivo.soulmaster.biz.face.bean.ProfessionalItemBean;
import com.telvivo.soulmaster.biz.sub.SubscriptionActivity;
import com.telvivo.soulmaster.testing.AppTesting;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceChangeResultActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for the whole class, used by the paid test and the failure test.
        AppTesting.startServer();
    }

    @After
    public void realBilling() throws Exception {
        // Restores billing after each test, because every test sets the paid flag.
        AppTesting.restoreBilling();
    }

    private static FaceChangeResultActivity open(String photo) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = FaceChangeResultActivity.newIntent(app).putExtra("extra_result_image_path", photo);
        return Robolectric.buildActivity(FaceChangeResultActivity.class, intent).setup().get();
    }

    private static List<ProfessionalItemBean> templates(FaceChangeResultActivity activity) {
        // The template list is the adapter's data, so it can be read without looking at laid-out
        // rows.
        return ((FaceChangeAdapter) ((RecyclerView) activity.findViewById(R.id.template_recycler)).getAdapter()).getData();
    }

    @Test
    public void unpaidSeesBundledTemplatesAndThePayButton() throws Exception {
        AppTesting.setPaid(false);
        FaceChangeResultActivity activity = open(AppTesting.photo(200));
        // The result of the wait is not asserted; more than one template is enough to check the
        // end of the list.
        AppTesting.idleUntil(() -> templates(activity).size() > 1);
        AppTesting.snapshot(activity, "face-change-unpaid");

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_pay_btn).getVisibility());
        List<ProfessionalItemBean> items = templates(activity);
        // Bundled templates are checked by position from the end: third from last is Business and
        // the last is Student.
        assertEquals("Business", items.get(items.size() - 3).name);
        assertEquals("Student", items.get(items.size() - 1).name);

    }

    @Test
    public void paidUploadsChecksTheFaceAndShowsTheChosenDress() throws Exception {
        AppTesting.setPaid(true);
        FaceChangeResultActivity activity = open(AppTesting.photo(200));
        // A provider on the activity returns the view model stored for that activity and class, so
        // this is the instance the screen fills.
        FaceChangeViewModel viewModel = new androidx.lifecycle.ViewModelProvider(activity).get(FaceChangeViewModel.class);
        // Ready means the list has grown past three items and a first result has been selected.
        assertTrue(AppTesting.idleUntil(() -> templates(activity).size() > 3 && viewModel.getSelectedResult() != null));
        AppTesting.snapshot(activity, "face-change-paid");

        assertEquals(View.GONE, activity.findViewById(R.id.tv_pay_btn).getVisibility());
        // The stand-in detects sex 2 (not male): the girl button is ticked and the female list is shown.
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.gender_girl)).isChecked());
        // Keeps the index of the last template named Nurse; the check below rules out both -1 and
        // index 0, and index 0 is used later as the original photo.
        int nurse = -1;
        for (int i = 0; i < templates(activity).size(); i++) {
            if ("Nurse".equals(templates(activity).get(i).name)) nurse = i;
        }
        assertTrue(nurse > 0);

        // The item click is invoked directly with only the position.
        activity.onItemClick(null, null, nurse);
        assertTrue(AppTesting.idleUntil(() -> viewModel.getSelectedResult().position == 101));
        // The label of the selected result must be a JPEG URL on the local test server, on
        // whatever port it was given.
        assertTrue(viewModel.getSelectedResult().label.matches("http://127\\.0\\.0\\.1:\\d+/files/.*\\.jpg"));

        // Save to the gallery.
        Application app = RuntimeEnvironment.getApplication();
        // With storage granted, the save can go ahead without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.title_bar_download).performClick();
        assertTrue(AppTesting.idleUntil(() ->
                activity.getString(R.string.prediction_download_success).equals(AppTesting.toastText())));
        // The saved picture is written to SMResultImage under external storage.
        String[] saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "SMResultImage").list();
        assertTrue(saved.length > 0);
        // The share card of the original (a local file; the downloaded results are in the image cache on a device).
        activity.onItemClick(null, null, 0);
        // Selecting position 0 switches back to the original before sharing.
        assertTrue(AppTesting.idleUntil(() -> viewModel.getSelectedResult().position == 0));
        activity.findViewById(R.id.title_bar_share).performClick();
        // The started activity is polled for, since it shows up only after the looper runs.
        assertTrue(AppTesting.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(com.telvivo.soulmaster.share.ShareDialogActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFaceTooSmallToCheckOrNoNetworkStopWithTheirMessages() throws Exception {
        AppTesting.setPaid(true);
        // A 40 px photo is the too-small case, while the 200 px photo used elsewhere passes the
        // check.
        FaceChangeResultActivity small = open(AppTesting.photo(40));
        assertTrue(AppTesting.idleUntil(() -> AppTesting.dialogMessage() != null));
        assertEquals(small.getString(R.string.prediction_face_invalid_tips), AppTesting.dialogMessage());
        // The first dialog is closed before the second screen opens.
        ShadowDialog.getLatestDialog().dismiss();

        Application app = RuntimeEnvironment.getApplication();
        // From this point on, the connectivity service reports no active network.
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        FaceChangeResultActivity offline = open(AppTesting.photo(200));
        assertTrue(AppTesting.idleUntil(() -> AppTesting.dialogMessage() != null));
        assertEquals(offline.getString(R.string.face_change_list_retry_tips), AppTesting.dialogMessage());
        // Besides the retry dialog, the no-network toast is shown.
        assertEquals(offline.getString(R.string.network_is_null), AppTesting.toastText());
    }
}
