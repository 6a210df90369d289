/*
 * Robolectric tests of the date and score calculators, each opened from its category screen. The
 * date tests set pickers with updateDate and compare the results with strings built from the same
 * plural and string resources the app uses. The score tests tap radio answers page by page in a
 * ViewPager, checking which page is shown, that nothing starts while a page is unanswered, and the
 * totals, bands and colours once every page is answered. One age test uses today's real date; the
 * other pins Robolectric's clock with SystemClock.setCurrentTimeMillis.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.widget.DatePicker;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.GarviRa.VetCalcPlus.CalculatorSteps.*;
import static org.junit.Assert.assertEquals;

/** Age from the date of birth, due date, coma score and pain score. */
@RunWith(RobolectricTestRunner.class)
public class DateScoreTest {

    /**
     * Calendar and DatePicker.updateDate both count months from zero, so the month passes through
     * unchanged.
     */
    private static void date(Activity activity, int picker, Calendar day) {
        ((DatePicker) activity.findViewById(picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
    }

    /** Taps an answer on the page of the pager that shows it. */
    private static void answer(Activity activity, int id) {
        // Idling the main looper lets the click's follow-up work, such as the pager turning the
        // page, finish before the test reads the page.
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Zero-based index of the page the pager shows.
     */
    private static int page(Activity activity) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void ageFromTheDateOfBirth() throws Exception {
        AgeCalc calc = open(R.id.btn_Date, R.id.btn_DoB);
        // Starts from the real current date, so tomorrow is always in the future whenever the test
        // runs.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        date(calc, R.id.datePicker_dob, day);
        calc.onClick(null);
        // A future birth date is refused with a toast, not a field error, and no result screen
        // opens.
        assertEquals(str(R.string.future), ShadowToast.getTextOfLatestToast());
        nothingStarted(calc);
        // born 4 years ago today: 4 years 0 months 0 days, 4 x 365 + 1 leap day = 1461 days
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.add(Calendar.YEAR, -4);
        date(calc, R.id.datePicker_dob, day);
        calc.onClick(null);
        Intent out = TestApp.started(calc);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // nl is the app's line break string; the output puts years, months and days on three
        // lines.
        String nl = str(R.string.nl);
        assertEquals(res.getQuantityString(R.plurals.ageoutyear, 4, 4) + nl + res.getQuantityString(R.plurals.ageoutmonth, 0, 0)
                + nl + res.getQuantityString(R.plurals.ageoutday, 0, 0), out.getStringExtra("Output1"));
        // Comments1 holds the whole age in days, formatted by the ageoutday plural inside
        // numberdays.
        assertEquals(str(R.string.numberdays, res.getQuantityString(R.plurals.ageoutday, 1461, 1461)), out.getStringExtra("Comments1"));
    }

    @Test
    @Config(instrumentedPackages = "com.GarviRa.VetCalcPlus") // AgeCalc's today then follows Robolectric's clock
    public void ageBornOnThe31stAfterAShortMonth() throws Exception {
        AgeCalc calc = open(R.id.btn_Date, R.id.btn_DoB);
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.MARCH, 2, 12, 0, 0);
        // Robolectric's clock moves to 2 March 2025 at noon before the press.
        SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
        // Calendar.set with year, month and day keeps the 12:00 time from the earlier set; only
        // the date changes.
        day.set(2024, Calendar.JANUARY, 31);
        date(calc, R.id.datePicker_dob, day);
        calc.onClick(null);
        // 1 year to 31 January 2025, 1 month to the end of February, then 2 days (it gave -1)
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String nl = str(R.string.nl);
        assertEquals(res.getQuantityString(R.plurals.ageoutyear, 1, 1) + nl + res.getQuantityString(R.plurals.ageoutmonth, 1, 1)
                + nl + res.getQuantityString(R.plurals.ageoutday, 2, 2), output(calc));
    }

    @Test
    public void dueDateOfADog() throws Exception {
        GestationCalc calc = open(R.id.btn_Date, R.id.btn_Gest);
        // species turns the table key "dog" into the label the spinner shows.
        pick(calc, R.id.spinner_speciesgest, species("dog"));
        Calendar day = Calendar.getInstance();
        // Only the date part of this Calendar reaches the picker; its time of day does not matter.
        day.set(2025, Calendar.JUNE, 1);
        date(calc, R.id.datePicker_conception, day);
        calc.onClick(null);
        // dog gestation 58 / 63 / 72 days from 1 June 2025
        Intent out = TestApp.started(calc);
        // Output1 is 1 June plus 63 days; Output2 spans plus 58 (29 July) to plus 72 (12 August).
        assertEquals("August 3, 2025", out.getStringExtra("Output1"));
        String nl = str(R.string.nl);
        assertEquals("July 29, 2025" + nl + str(R.string.datebetween) + nl + "August 12, 2025", out.getStringExtra("Output2"));
    }

    @Test
    public void comaScorePagedThroughItsThreeCategories() throws Exception {
        Activity screen = screen(R.id.btn_Score);
        ComaScoreCalc calc = TestApp.tap(screen, R.id.btn_Coma);
        ViewPager pager = calc.findViewById(R.id.viewpager);
        // Answering a page turns the pager to the next one without any other tap.
        answer(calc, R.id.radio_c1_1);  // 6
        assertEquals(1, page(calc));
        pager.setCurrentItem(2);        // category 2 skipped: answering 3 goes back to it
        ShadowLooper.idleMainLooper();
        answer(calc, R.id.radio_c3_3);
        // The pager is back on page 1, the unanswered category 2, even though category 3 now holds
        // an answer.
        assertEquals(1, page(calc));
        nothingStarted(calc);
        answer(calc, R.id.radio_c2_2);  // 5
        answer(calc, R.id.radio_c3_3);  // 4: total 15
        // With all three categories answered, results start straight after the last tap, with no
        // calculate button.
        Intent out = TestApp.started(calc);
        assertEquals(str(R.string.good), out.getStringExtra("Output1"));
        // Output2 names the band with the total in brackets: 15 falls in comacategory3 and 14 in
        // comacategory2.
        assertEquals(str(R.string.comacategory3) + " (15)", out.getStringExtra("Output2"));
        // Changing an answer after the results recomputes and starts a new result screen.
        answer(calc, R.id.radio_c3_4);  // 3: total 14
        out = TestApp.started(calc);
        assertEquals(str(R.string.guarded), out.getStringExtra("Output1"));
        assertEquals(str(R.string.comacategory2) + " (14)", out.getStringExtra("Output2"));
    }

    /** Answers every page of a new pain score; mobility is assessed when b1 is not 0. */
    private static PainScoreCalc pain(Activity screen, int b1) {
        PainScoreCalc calc = TestApp.tap(screen, R.id.btn_Pain);
        answer(calc, R.id.radio_a1_2);  // 1
        answer(calc, R.id.radio_a2_3);  // 2
        // This page decides whether the mobility question is asked; either way the pager must
        // reach page 4 afterwards.
        answer(calc, b1 == 0 ? R.id.radio_chk_1 : R.id.radio_chk_2);
        if (b1 != 0) answer(calc, b1);
        assertEquals(4, page(calc));
        answer(calc, R.id.radio_c1_3);  // 2
        answer(calc, R.id.radio_d1_1);  // 0
        answer(calc, R.id.radio_d2_1);  // 0
        return calc;
    }

    @Test
    public void painScoreOutOf24Or20WithItsCutOffs() throws Exception {
        Activity screen = screen(R.id.btn_Score);
        String nl = str(R.string.nl);
        String high = str(R.string.paincommenthi1) + nl + nl + str(R.string.paincommenthi2);
        // 1 + 2 + b1 1 + 2 + 0 + 0 = 6 of 24: high
        Intent out = TestApp.started(pain(screen, R.id.radio_b1_2));
        // Output1 gives the score over its maximum: 24 when mobility is assessed, 20 when it is
        // not.
        assertEquals(str(R.string.painresults, "6", "24"), out.getStringExtra("Output1"));
        assertEquals(color(R.color.darkred), out.getIntExtra("Output1Color", 0));
        assertEquals(high, out.getStringExtra("Comments1"));
        assertEquals(color(R.color.lightred), out.getIntExtra("Comments1Color", 0));
        // b1 0: 5 of 24 is low
        out = TestApp.started(pain(screen, R.id.radio_b1_1));
        assertEquals(str(R.string.painresults, "5", "24"), out.getStringExtra("Output1"));
        assertEquals(str(R.string.paincommentlow1) + nl + nl + str(R.string.paincommentlow2), out.getStringExtra("Comments1"));
        assertEquals(color(R.color.darkblue), out.getIntExtra("Comments1Color", 0));
        // A low score sends no Output1Color, read here as the default 0.
        assertEquals(0, out.getIntExtra("Output1Color", 0));
        // mobility not assessed: 5 of 20 is high
        out = TestApp.started(pain(screen, 0));
        assertEquals(str(R.string.painresults, "5", "20"), out.getStringExtra("Output1"));
        // 5 of 20 gets the same high comment as 6 of 24, while 5 of 24 is low, so the cut-off
        // depends on the maximum.
        assertEquals(high, out.getStringExtra("Comments1"));

        // answering the last page with the earlier ones open goes back to the first open one
        PainScoreCalc calc = TestApp.tap(screen, R.id.btn_Pain);
        answer(calc, R.id.radio_a1_1);
        ((ViewPager) calc.findViewById(R.id.viewpager)).setCurrentItem(6);
        ShadowLooper.idleMainLooper();
        answer(calc, R.id.radio_d2_1);
        // The pager returns to page 1, the first open one, and no result screen starts.
        assertEquals(1, page(calc));
        nothingStarted(calc);
    }
}
