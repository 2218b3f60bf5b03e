/*
 * Robolectric tests that drive the birth-chart feature end to end against a local test server
 * started once for the class: they walk from the main screen's row through the input form to the
 * result screen, and check that the last chart and its input are kept on disk and reopened. Other
 * tests check the paid mask and share flow, compare the rendered wheels of two people, and
 * classify aspects by reading the colours the wheel draws. Several private helpers handle the
 * work: one polls the looper, one builds synthetic charts, one checks the saved files and one
 * fills in the form.
 */
package com.telvivo.soulmaster.biz.astrolabe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavo.appbase.wup.ZX.FortuneIndex;
import com.dralavo.appbase.wup.ZX.HousePos;
import com.dralavo.appbase.wup.ZX.PlanetPos;
import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.Ui;
import com.telvivo.soulmaster.main.MainActivity;
import com.telvivo.soulmaster.share.ShareDialogActivity;
import com.telvivo.soulmaster.testing.AppTesting;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeInputInfo;
import com.telvivo.soulmaster.biz.astrolabe.bean.AstrolabeResult;
import com.telvivo.soulmaster.biz.astrolabe.widget.AstrolabeView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import zxui.ZxuiServer;

@RunWith(RobolectricTestRunner.class)
public class AstrolabeTest {

    /**
     * Shared by every test in the class; set in startServer and stopped in stopServer.
     */
    private static ZxuiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppTesting.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the value is non-null (network replies come on other threads), at most 5 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 100 rounds of 50 ms simulated idling plus a 50 ms real sleep, so a missing value
        // costs about five seconds of wall time before null is returned and the caller's assertion
        // fails.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A chart with the house 1 cusp (ascendant) at ascendant and equal houses; planet i (1-based) at longitudes[i-1]. */
    private static AstrolabeResult chart(int ascendant, int... longitudes) {
        // Each planet gets a 1-based sign and the degree within it; for example, longitude 280
        // gives sign 280/30+1 = 10 and degree 280%30 = 10, and every planet is placed in house 1.
        ArrayList<PlanetPos> planets = new ArrayList<>();
        for (int i = 0; i < longitudes.length; i++) {
            PlanetPos p = new PlanetPos();
            p.planet = i + 1;
            p.sign = longitudes[i] / 30 + 1;
            p.deg = longitudes[i] % 30;
            p.house = 1;
            p.detail = "detail " + (i + 1);
            planets.add(p);
        }
        ArrayList<HousePos> houses = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            HousePos h = new HousePos();
            // Equal 30° houses measured from the ascendant, wrapped at 360; with ascendant 0,
            // house 10 (i = 9) falls at 270, sign 10, degree 0.
            int lon = (ascendant + 30 * i) % 360;
            h.house = i + 1;
            h.sign = lon / 30 + 1;
            h.degree = lon % 30;
            h.detail = "house " + (i + 1);
            houses.add(h);
        }
        ArrayList<FortuneIndex> indexes = new ArrayList<>();
        // Five fortune indexes of types 1 to 5, with index values 61 to 65.
        for (int type = 1; type <= 5; type++) {
            FortuneIndex f = new FortuneIndex();
            f.type = type;
            f.index = 60 + type;
            indexes.add(f);
        }
        return new AstrolabeResult(planets, houses, indexes);
    }

    /** True once the view model's background write of the file is complete (it reads back whole), else null. */
    private static Boolean written(File file) {
        // A file still being written fails to deserialize and lands in the catch block, so only a
        // complete object counts as written.
        try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(file))) {
            // Returns null rather than false so that await keeps polling until the write finishes.
            return in.readObject() != null ? true : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The main screen's "Birth chart" row, tapped as a user taps it; returns the screen it starts. */
    private static Intent tapMainRow() throws Exception {
        // Each call builds a fresh main screen, so the row's destination reflects whatever chart
        // is saved at that moment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        assertNotNull(Ui.waitFor(() -> Ui.findText(root, "Birth chart")));
        Ui.tap(root, "Birth chart");
        // Pops the next started intent from the application's queue, so each call consumes exactly
        // one start.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Fills the chart form as a user does (name, date, time, a birthplace from its predictions) and sends it; the screen it starts. */
    private static Intent sendForm(Intent form, String name, int year, int hour, String place) throws Exception {
        AstrolabeEditActivity edit = Robolectric.buildActivity(AstrolabeEditActivity.class, form).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        edit.findViewById(R.id.tv_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the chosen date is the 15th of January of the given year, and the
        // time chosen below is half past the given hour.
        date.updateDate(year, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.tv_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Birthplace: type, Go, tap the first prediction.
        edit.findViewById(R.id.tv_place).performClick();
        ((EditText) edit.findViewById(R.id.et_input)).setText(place);
        edit.findViewById(R.id.tv_go).performClick();
        RecyclerView list = edit.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = await(() -> {
            // The list is measured and laid out again on each poll, because predictions arrive
            // asynchronously and a view holder exists only once the rows have been laid out.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(0);
        });
        // The first prediction's title must match the typed place exactly.
        assertEquals(place, ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The place field only needs to begin with the chosen place; it may carry further text
        // after it.
        assertTrue(((TextView) edit.findViewById(R.id.tv_place)).getText().toString().startsWith(place));

        edit.findViewById(R.id.tv_ok).performClick();
        // Sending the form involves a network round trip, so the started intent is polled for
        // instead of read at once.
        return await(() -> shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void formFromTheMainRowGetsTheChartWhichTheRowThenReopens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent form = tapMainRow();
        assertEquals(AstrolabeEditActivity.class.getName(), form.getComponent().getClassName());
        Intent next = sendForm(form, "Ann", 1990, 8, "Paris");
        assertEquals(AstrolabeResultActivity.class.getName(), next.getComponent().getClassName());
        // The result screen receives the chart under ASTROLABE_RESULT and the form input under
        // ASTROLABE_INPUT, with the typed name carried in birthData.
        AstrolabeResult result = (AstrolabeResult) next.getSerializableExtra("ASTROLABE_RESULT");
        assertEquals(10, result.planetPositions.size());
        assertEquals(12, result.housePositions.size());
        assertEquals("Ann", ((AstrolabeInputInfo) next.getSerializableExtra("ASTROLABE_INPUT")).birthData);

        // The chart is kept: the main screen's row now opens it directly.
        assertNotNull(await(() -> written(new File(app.getFilesDir(), "astrolabeLastResult"))));
        // Both the chart and the input are saved, and both writes must complete before the main
        // row switches to opening the result directly.
        assertNotNull(await(() -> written(new File(app.getFilesDir(), "inputInfo"))));
        Intent again = tapMainRow();
        assertEquals(AstrolabeResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(result.planetPositions.size(), ((AstrolabeResult) again.getSerializableExtra("ASTROLABE_RESULT")).planetPositions.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chartsOfTwoPeopleDrawTheirOwnWheels() throws Exception {
        // Native graphics mode makes the views render real pixels, so the two wheels can be
        // compared picture by picture.
        AstrolabeResultActivity ann = Robolectric.buildActivity(AstrolabeResultActivity.class,
                sendForm(tapMainRow(), "Ann", 1990, 8, "Paris")).setup().get();
        // The result's Edit opens the form again, for another person born elsewhere.
        ann.findViewById(R.id.title_bar_edit).performClick();
        // Ann's screen starts the form, so the intent is taken from that activity's shadow and not
        // from the application queue.
        AstrolabeResultActivity bob = Robolectric.buildActivity(AstrolabeResultActivity.class,
                sendForm(shadowOf(ann).getNextStartedActivity(), "Bob", 1975, 20, "Tokyo")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The dial's signs, houses and planets show through the mask's ring, each chart its own.
        View annWheel = ann.findViewById(R.id.astrolabe_view), bobWheel = bob.findViewById(R.id.astrolabe_view);
        int[] annPicture = AppTesting.pixels(annWheel, annWheel);
        // More than ten distinct colours is used as evidence that the wheel was actually drawn and
        // is not a blank fill.
        assertTrue(Arrays.stream(annPicture).distinct().count() > 10);
        assertFalse(Arrays.equals(annPicture, AppTesting.pixels(bobWheel, bobWheel)));
    }

    @Test
    public void emptyNameIsRefusedAndNothingIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AstrolabeEditActivity edit = Robolectric.buildActivity(AstrolabeEditActivity.class).setup().get();
        // The name saved before the attempt, which must be unchanged after the refused send.
        String saved = new AstrolabeViewModel(app).getSavedName();
        ((EditText) edit.findViewById(R.id.et_name)).setText("");
        edit.findViewById(R.id.tv_ok).performClick();
        // Nothing is started, so await runs to its timeout of about five seconds and returns null.
        assertNull(await(() -> shadowOf(app).getNextStartedActivity()));
        // A refused form is not saved.
        assertEquals(saved, new AstrolabeViewModel(app).getSavedName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void resultShowsTheChartMaskedWhileUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        AstrolabeInputInfo input = new AstrolabeInputInfo();
        input.birthData = "Ann";
        Intent intent = new Intent(app, AstrolabeResultActivity.class);
        // Ten planets spaced 30° apart, from 10 to 280, on equal houses starting at 0.
        intent.putExtra("ASTROLABE_RESULT", chart(0, 10, 40, 70, 100, 130, 160, 190, 220, 250, 280));
        intent.putExtra("ASTROLABE_INPUT", input);
        AstrolabeResultActivity result = Robolectric.buildActivity(AstrolabeResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.astrolabe_result_title, "Ann"),
                ((TextView) result.findViewById(R.id.title_bar_title)).getText().toString());
        View mask = result.findViewById(R.id.content_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // nothing of the paid reading shows through the mask, only its Unlock button (and the share button over it)
        assertEquals(1, AppTesting.colours(result.getWindow().getDecorView(), mask, mask.findViewById(R.id.tv_pay_btn),
                result.findViewById(R.id.btn_share)));
        // Share is for subscribers: an unpaid share does not reach the share sheet.
        result.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // Either no start happened at all, or whatever did start is not the share sheet.
        assertTrue(next == null || !ShareDialogActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void paidChartSharesAScreenshotThroughTheShareSheet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Paid state is global, so restoreBilling runs in finally to keep later tests unpaid even
        // if an assertion fails.
        AppTesting.setPaid(true);
        try {
            // Storage permission is granted before Share is tapped, so the screenshot can be
            // written for the share sheet.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            AstrolabeInputInfo input = new AstrolabeInputInfo();
            input.birthData = "Ann";
            Intent intent = new Intent(app, AstrolabeResultActivity.class);
            intent.putExtra("ASTROLABE_RESULT", chart(0, 10, 40, 70, 100, 130, 160, 190, 220, 250, 280));
            intent.putExtra("ASTROLABE_INPUT", input);
            AstrolabeResultActivity result = Robolectric.buildActivity(AstrolabeResultActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.GONE, result.findViewById(R.id.content_mask).getVisibility());

            result.findViewById(R.id.btn_share).performClick();
            Intent sheet = await(() -> shadowOf(app).getNextStartedActivity());
            assertEquals(ShareDialogActivity.class.getName(), sheet.getComponent().getClassName());
            // The image written at IMAGE_PATH must have a positive first size dimension, meaning a
            // real screenshot was stored.
            assertTrue(AppTesting.size(sheet.getStringExtra("IMAGE_PATH"))[0] > 0);
        } finally {
            AppTesting.restoreBilling();
        }
    }

    @Test
    public void lastChartIsReadBackAndACorruptFileIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AstrolabeViewModel vm = new AstrolabeViewModel(app);
        assertNull(vm.getLastResult());
        vm.saveLastResult(chart(0, 10, 40, 70, 100, 130, 160, 190, 220, 250, 280));
        await(() -> written(new File(app.getFilesDir(), "astrolabeLastResult")));
        AstrolabeResult back = vm.getLastResult();
        // The tenth planet sits at longitude 280, so its stored degree, 10, must survive the round
        // trip through the file.
        assertEquals(280 % 30, back.planetPositions.get(9).deg);

        File file = new File(app.getFilesDir(), "astrolabeLastResult");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three arbitrary bytes cannot be deserialized, so the next read fails.
            out.write(new byte[]{1, 2, 3});
        }
        assertNull(vm.getLastResult());
        // The failed read returns null and deletes the file, so a corrupt chart is not retried on
        // later reads.
        assertFalse(file.exists());
    }

    /** Colours of the aspect lines drawn for a chart, recorded from drawPath. */
    private static Set<Integer> aspectColours(AstrolabeResult result) {
        AstrolabeView view = new AstrolabeView(RuntimeEnvironment.getApplication());
        view.setChartData(result.planetPositions, result.housePositions);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 800, 800);
        Set<Integer> colours = new HashSet<>();
        // The canvas subclass records the paint colour of every drawPath call, not only the aspect
        // lines, so callers check only for the presence or absence of specific colours.
        view.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawPath(Path path, Paint paint) {
                colours.add(paint.getColor());
                super.drawPath(path, paint);
            }
        });
        return colours;
    }

    @Test
    public void aspectsAreClassifiedOnTheFoldedSeparation() {
        int sextile = 0xff7df9ec, trine = 0xff7bcb9d;
        // Sun at 0, Moon at 240 (a 120° trine the short way), the rest on the Sun; ASC 0, MC 270.
        Set<Integer> at240 = aspectColours(chart(0, 0, 240, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(at240.contains(trine));
        assertFalse(at240.contains(sextile));
        // Moon at 300 is 60° from the Sun: a sextile.
        Set<Integer> at300 = aspectColours(chart(0, 0, 300, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(at300.contains(sextile));
        assertFalse(at300.contains(trine));
    }
}
