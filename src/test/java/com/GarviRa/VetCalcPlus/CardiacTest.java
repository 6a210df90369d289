package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.GarviRa.VetCalcPlus.CalculatorSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Beat counter, mean arterial pressure, pulse pressure variation and echocardiography. The app's
 * classes are instrumented so that the beat counter's System.currentTimeMillis() follows the
 * Robolectric clock, which the taps advance by fixed steps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.GarviRa.VetCalcPlus")
public class CardiacTest {

    /** Frames drawn for the progress bar would otherwise move the clock 15 ms on each tap. */
    @Before
    public void framesTakeNoTime() {
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** Taps the beat button, then lets this many milliseconds pass. */
    private static void beat(CounterCalc counter, int times, long everyMs) {
        for (int i = 0; i < times; i++) {
            counter.findViewById(R.id.button_start).performClick();
            ShadowLooper.idleMainLooper(everyMs, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void beatCounterContinuousAndCountedModes() throws Exception {
        CounterCalc counter = open(R.id.btn_CardiacScreen, R.id.btn_Beat);
        View tap = counter.findViewById(R.id.button_start);
        // continuous: 5 taps 500 ms apart = 4 beats in 2 s = 120 bpm, each beat also 120 bpm
        beat(counter, 5, 500);
        assertEquals("120 bpm", text(counter, R.id.textView_velocity));
        assertEquals(str(R.string.count_moment, "120"), text(counter, R.id.textView_moment));
        assertEquals(str(R.string.count_info, 4, "2"), text(counter, R.id.textView_info));
        assertTrue(tap.isEnabled());
        tap.performLongClick();  // a long press starts again
        assertEquals(str(R.string.bpm_wait), text(counter, R.id.textView_velocity));

        // counted, 15 beats (the default): 16 taps 800 ms apart = 15 beats in 12 s = 75 bpm, then it stops
        pick(counter, R.id.spinner_count, 1);
        beat(counter, 16, 800);
        assertEquals("75 bpm", text(counter, R.id.textView_velocity));
        assertEquals(str(R.string.count_info, 15, "12"), text(counter, R.id.textView_info));
        assertFalse(tap.isEnabled());
        assertEquals(View.GONE, counter.findViewById(R.id.textView_moment).getVisibility());
        assertEquals("", text(counter, R.id.textView_eachbeat));
        counter.findViewById(R.id.button_reset).performClick();
        assertTrue(tap.isEnabled());
    }

    @Test
    public void beatCounterTimedModeStopsAfterTheChosenSeconds() throws Exception {
        CounterCalc counter = open(R.id.btn_CardiacScreen, R.id.btn_Beat);
        pick(counter, R.id.spinner_count, 2);
        counter.findViewById(R.id.button_counter).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) org.robolectric.Shadows.shadowOf(dialog).getView()).setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("5", text(counter, R.id.button_counter));
        // a run reset and started again within its first second: only the new run's clock counts
        beat(counter, 1, 500);
        counter.findViewById(R.id.button_reset).performClick();
        // taps at 0, 0.7 ... 4.9 s = 7 beats; the count ends at 5 s: 7 / 5 x 60 = 84 bpm
        beat(counter, 7, 700);
        // the beat at 4.2 s is 60 / 0.7 s = 86 bpm, measured from the tap at 3.5 s, not the tick at 4 s
        assertEquals(str(R.string.count_moment, "86"), text(counter, R.id.textView_moment));
        beat(counter, 1, 700);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("84 bpm", text(counter, R.id.textView_velocity));
        assertEquals(str(R.string.count_info, 7, "5"), text(counter, R.id.textView_info));
        assertFalse(counter.findViewById(R.id.button_start).isEnabled());
    }

    @Test
    public void meanArterialPressureAndItsChecks() throws Exception {
        MAPCalc calc = open(R.id.btn_CardiacScreen, R.id.btn_MAP);
        calc.onClick(null);
        refused(calc, R.id.editText_sap, R.string.errorreq);
        fill(calc, R.id.editText_sap, "120", R.id.editText_dap, "120");
        calc.onClick(null);
        refused(calc, R.id.editText_dap, R.string.highdiastolic);
        fill(calc, R.id.editText_dap, "80");
        calc.onClick(null);  // 80 + (120 - 80) / 3 = 93.3
        assertEquals("93 mmHg", output(calc));
    }

    @Test
    public void pulsePressureVariationAndItsChecks() throws Exception {
        PPVCalc calc = open(R.id.btn_CardiacScreen, R.id.btn_PPV);
        fill(calc, R.id.editText_sapmax, "120", R.id.editText_dapmax, "70", R.id.editText_sapmin, "110");
        calc.onClick(null);
        refused(calc, R.id.editText_dapmin, R.string.errorreq);
        fill(calc, R.id.editText_dapmin, "110");
        calc.onClick(null);
        refused(calc, R.id.editText_dapmin, R.string.highdiastolic);
        fill(calc, R.id.editText_dapmin, "70");
        calc.onClick(null);  // PP 50 and 40: 10 / 45 x 100 = 22.2
        assertEquals("22.2 %", output(calc));
    }

    @Test
    public void echoOfADogAgainstItsWidenedRangesAndOfACat() throws Exception {
        Activity screen = screen(R.id.btn_CardiacScreen);
        CardiacEchoCalc calc = TestApp.tap(screen, R.id.btn_Echo);
        calc.onClick(null);
        refused(calc, R.id.editText_weight, R.string.weightreq);
        // dog 20 kg, mean = coef x 20^exp x 10, range mean x 0.8 to x 1.2 (echoPref 0.2):
        // LVIDd 36.9 -> 30-44, LVIDs 24.4 -> 20-29, IVSd 7.78 -> 6-9, LVWd 8.42 -> 7-10, LA 21.4 -> 17-26, Ao 21.7 -> 17-26
        fill(calc, R.id.editText_weight, "20", R.id.editText_lvidd, "40", R.id.editText_lvids, "30",
                R.id.editText_ivsd, "5", R.id.editText_las, "30", R.id.editText_aod, "20");
        calc.onClick(null);
        Intent out = TestApp.started(calc);
        // LA:Ao 30 / 20 = 1.5, FS (40 - 30) / 40 = 25 %
        assertEquals(Arrays.asList("40", "30", "5", "", "30", "20", "1.5", "25"), out.getStringArrayListExtra("ArrayMid"));
        assertEquals(Arrays.asList(range("30", "44"), range("20", "29"), range("6", "9"), range("7", "10"),
                range("17", "26"), range("17", "26"), range("0.8", "1.6"), range("25", "42")),
                out.getStringArrayListExtra("ArrayTail"));
        int in = color(R.color.darkblue), high = color(R.color.darkred), low = color(R.color.lightred);
        assertEquals(Arrays.asList(in, high, low, in, high, in, in, in), out.getIntegerArrayListExtra("ArrayColor"));

        pref("echoPref", "0.1");  // 36.9 x 0.9 = 33.2, x 1.1 = 40.6
        calc.onClick(null);
        assertEquals(range("33", "41"), TestApp.started(calc).getStringArrayListExtra("ArrayTail").get(0));

        // cat: no weight; fixed ranges LVIDd 10.8-21.4 and LVIDs 4-11.2, shown rounded to whole mm
        calc = TestApp.tap(screen, R.id.btn_Echo);
        pick(calc, R.id.spinner_species, 1);
        fill(calc, R.id.editText_lvidd, "25", R.id.editText_lvids, "10", R.id.editText_aod, "3");
        calc.onClick(null);
        out = TestApp.started(calc);
        assertEquals("60", out.getStringArrayListExtra("ArrayMid").get(9));  // FS (25 - 10) / 25
        assertEquals(Arrays.asList(range("11", "21"), range("4", "11")), out.getStringArrayListExtra("ArrayTail").subList(0, 2));
        assertEquals(Arrays.asList(high, in), out.getIntegerArrayListExtra("ArrayColor").subList(0, 2));
        // aorta 6 to 12.1 mm: 3 mm is below it
        assertEquals(range("6", "12"), out.getStringArrayListExtra("ArrayTail").get(7));
        assertEquals(low, (int) out.getIntegerArrayListExtra("ArrayColor").get(7));
    }

    private static String range(String low, String high) {
        return str(R.string.rangeecho, low, high);
    }
}
