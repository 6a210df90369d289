/*
 * Robolectric tests of the blood gas, fluid and haematology calculators, each reached by tapping
 * through the main screen. A test opens its category screen once, keeps it in screen, and opens
 * calculators from it; calc is always the calculator last opened, and the helpers read views,
 * strings and resources through it. Settings are written with pref before a calculator is reopened
 * with open(0, ...), so the new activity starts with them. Each calculation types fields, presses
 * button_calculate and takes the next started intent, comparing its extras with values worked by
 * hand in the comments.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.GarviRa.VetCalcPlus.R.id.*;
import static com.GarviRa.VetCalcPlus.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: blood gas, fluid and haematology calculators, reached from the main screen; answers worked by hand. */
@RunWith(RobolectricTestRunner.class)
public class FluidsTest {

    /**
     * JUnit makes a new instance for each test, so both fields start null at the beginning of
     * every test.
     */
    private Activity screen, calc;

    /** Opens the category from the main screen (first call only), then this calculator. */
    private void open(int category, int button) throws InterruptedException {
        // Once screen is set the category argument is ignored, which is why later calls pass 0.
        if (screen == null) screen = TestApp.tap(TestApp.agreed(), category);
        // Each call starts a fresh calculator with empty fields, so values typed earlier must be
        // typed again.
        calc = TestApp.tap(screen, button);
    }

    private static void pref(String key, Object value) {
        // commit writes synchronously, so the value is stored before the next calculator reads it.
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Booleans go in with putBoolean; any other value is cast to String, and a different type
        // would throw ClassCastException.
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value); else e.putString(key, (String) value);
        e.commit();
    }

    private String s(int id, Object... args) {
        // With arguments the string is formatted from calc's resources; without them it is
        // returned as it is.
        return args.length == 0 ? calc.getString(id) : calc.getString(id, args);
    }

    /** Types (id, text) pairs, presses Calculate; the Results intent, or null. */
    private Intent calculate(Object... fields) {
        // No pairs means the press reuses whatever the fields already hold, as the later
        // calculate() calls do.
        for (int i = 0; i < fields.length; i += 2) TestApp.type(calc, (Integer) fields[i], (String) fields[i + 1]);
        // The real calculate button is clicked, so its click listener runs just as a tap would.
        calc.findViewById(button_calculate).performClick();
        // getNextStartedActivity removes the intent it returns, so each press is checked alone;
        // null means the press was refused.
        return shadowOf(calc).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private void select(int spinner, Object item) {
        Spinner sp = calc.findViewById(spinner);
        // An Integer is used as a position; a String is looked up with getPosition, which gives -1
        // when the adapter lacks it.
        sp.setSelection(item instanceof Integer ? (Integer) item : ((ArrayAdapter<String>) sp.getAdapter()).getPosition((String) item));
        ShadowLooper.idleMainLooper();
    }

    private void error(int field, String message, Object... fields) {
        // A refused press starts nothing; the message is then read back from the field's error.
        assertNull(calculate(fields));
        assertEquals(message, String.valueOf(((EditText) calc.findViewById(field)).getError()));
    }

    private static void check(Intent i, String... extras) {
        // Extras come as key and expected pairs; the key doubles as the assert message, so a
        // failure names the extra.
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
    }

    private String ref(String key) {
        // refs and refsdb are read as parallel arrays: the index of the key in refsdb picks the
        // display text in refs.
        String[] keys = calc.getResources().getStringArray(R.array.refsdb);
        return calc.getResources().getStringArray(R.array.refs)[Arrays.asList(keys).indexOf(key)];
    }

    private void color(Intent i, int id) {
        // A missing Output1Color reads as 0, which fails against any real colour.
        assertEquals(calc.getResources().getColor(id), i.getIntExtra("Output1Color", 0));
    }

    @Test
    public void aaGradientInKpaThenMmHg() throws Exception {
        open(btn_BloodGas, btn_AaGradient);
        error(editText_PaO2, s(pao2error));
        select(Spinner_FiO2, 1);
        // kPa: PaO2 12 = 90 mmHg, PaCO2 5.4 = 40.5; expected 0.21 x (760 - 47) - 40.5 / 0.8 = 99.105 mmHg,
        // gradient 9.105 mmHg = 1.214 kPa
        String kp = s(kpa), mm = s(mmhg);
        // Output1 gives the gradient in the preferred unit with the other in brackets: 9.105 mmHg
        // becomes 9.1, and 9.105 / 7.5 = 1.214 kPa becomes 1.2.
        check(calculate(editText_PaO2, "12", editText_PaCO2, "5.4"),
                "Output1", s(valueandunitbracket, "1.2", kp, "9.1", mm),
                "Comments1", s(valueandunit, s(expectedpao2, "99.1"), mm), "Ref1", s(seymour));
        // 1000 m stays in metres: 760 x e^(-1000 / 7924) = 669.89; expected 0.21 x 622.89 - 50.625 = 80.18
        select(spinner_atmos, 2);
        // Choosing this altitude option without a value is refused with atmoserror on the altitude
        // field.
        error(editText_atmos, s(atmoserror));
        check(calculate(editText_atmos, "1000"), "Output1", s(valueandunitbracket, "-1.3", kp, "-9.8", mm),
                "Comments1", s(valueandunit, s(expectedpao2, "80.2"), mm));
        // a typed pressure is in kPa: 90 x 7.5 = 675; expected 0.21 x 628 - 50.625 = 81.255, gradient -8.745
        select(spinner_atmos, 1);
        check(calculate(editText_atmos, "90"), "Output1", s(valueandunitbracket, "-1.2", kp, "-8.7", mm),
                "Comments1", s(valueandunit, s(expectedpao2, "81.3"), mm));
        // mmHg: PaO2 95, PaCO2 40; expected 149.73 - 50 = 99.73, gradient 4.73 mmHg = 0.631 kPa
        pref("kpammhgPref", "mmhg");
        // Reopened so the calculator starts in mmHg; FiO2 is picked again because the new activity
        // starts at its default.
        open(0, btn_AaGradient);
        select(Spinner_FiO2, 1);
        // In mmHg the order swaps: 4.73 mmHg first, then 0.631 kPa rounded to 0.63 in brackets.
        check(calculate(editText_PaO2, "95", editText_PaCO2, "40"), "Output1", s(valueandunitbracket, "4.7", mm, "0.63", kp),
                "Comments1", s(valueandunit, s(expectedpao2, "99.7"), mm));
    }

    @Test
    public void acidBaseAgainstDogRanges() throws Exception {
        open(btn_BloodGas, btn_AcidBase);
        // Picked by the English label through the adapter's getPosition.
        select(spinner_species, "Dog");
        error(editText_ph, s(pherror));
        // dog pH 7.35 - 7.46, PCO2 mean 36.8, HCO3 mean 22.2. pH 7.25, PCO2 4 kPa = 30, HCO3 13: metabolic
        // acidosis; expected PCO2 13 + 36.8 - 22.2 = 27.6, and 30 > 27.6 + 2
        check(calculate(editText_ph, "7.25", editText_pco2, "4", editText_hco3, "13"),
                "Output1", s(primetacid) + s(superrespacid), "Ref1", ref("dibartola"));
        // pH 7.40, PCO2 5 kPa = 37.5, HCO3 22: all inside
        check(calculate(editText_ph, "7.40", editText_pco2, "5", editText_hco3, "22"),
                "Output1", s(normalabg));
    }

    @Test
    public void anionGapWithPotassiumWhenShown() throws Exception {
        open(btn_BloodGas, btn_AnionGap);
        // Potassium stays hidden until potshowPref is set.
        assertEquals(View.GONE, calc.findViewById(editText_K).getVisibility());
        error(editText_Na, s(anionerror));
        // 145 - (110 + 20) = 15
        check(calculate(editText_Na, "145", editText_Cl, "110", editText_hco3, "20"),
                "Output1", "15");
        pref("potshowPref", true);
        open(0, btn_AnionGap);
        // Once shown, potassium is required too: the other three values filled still leave
        // anionerror on it.
        error(editText_K, s(anionerror), editText_Na, "145", editText_Cl, "110", editText_hco3, "20");
        // (145 + 4) - 130 = 19
        check(calculate(editText_K, "4"), "Output1", "19");
    }

    @Test
    public void bicarbonateDoseFromStoredSodiumBicarbonate() throws Exception {
        open(btn_BloodGas, btn_Bicarb);
        // Weight alone is refused, with the error on the bicarbonate field.
        error(editText_bicarb, s(errorreq), editText_weight, "20");
        ((CheckBox) calc.findViewById(checkBox_correct)).setChecked(true);
        // 0.3 x (24 - 14) x 20 kg = 60; a quarter 15, a third 19.8; sobar holds 1 per ml, unit 3 (x 1)
        String u = s(meql), br = s(nl);
        check(calculate(editText_bicarb, "14"),
                "Output1", s(valueandunit, "60", u), "Comments1", s(bicarbuse, u),
                "Output2", s(bicarbinitial, "15", u, "20", "15", "20") + br + br + s(bicarbfurther, "15", "20"),
                "Comments2", s(bicarbsolution, "1", u));
        // the user stores 2 per ml: 15 / 2 = 7.5 ml, 19.8 / 2 = 9.9 ml
        new DatabaseHandler(calc).getWritableDatabase().execSQL("UPDATE drugs SET drugamount = 2 WHERE drug = 'sobar'");
        // Nothing is typed: weight and bicarbonate still hold 20 and 14.
        check(calculate(),
                "Output2", s(bicarbinitial, "15", u, "20", "7.5", "9.9") + br + br + s(bicarbfurther, "7.5", "9.9"),
                "Comments2", s(bicarbsolution, "2", u));
        // mmol labels the deficit; HCO3 24 or more: no deficit
        pref("mequnitPref", "mmol");
        open(0, btn_Bicarb);
        // The new activity has empty fields, so the weight is typed again.
        check(calculate(editText_weight, "20", editText_bicarb, "14"), "Output1", s(valueandunit, "60", s(mmoll)));
        Intent none = calculate(editText_bicarb, "30");
        check(none, "Output1", s(nodeficit));
        // No deficit leaves Comments1 out entirely.
        assertFalse(none.hasExtra("Comments1"));
        // no deficit with the dose ticked: no dose either, where it gave negative ones
        ((CheckBox) calc.findViewById(checkBox_correct)).setChecked(true);
        assertFalse(calculate().hasExtra("Output2"));
    }

    @Test
    public void basicFluidRateWithGivingSetSettings() throws Exception {
        // Set before the first open so the giving set spinner starts on 15 drops/ml.
        pref("givingsettypePref", "15 drops/ml");
        open(btn_FluidScreen, btn_BasicFluid);
        error(editText_rate, s(ratereq), editText_weight, "10");
        // 10 x 2 = 20 ml/hr; 20 x 15 / 60 = 5 drops/min, one every 12 s, 5 / 6 = 0.83 per 10 s
        Intent i = calculate(editText_rate, "2");
        check(i, "Output1", s(valueandunit, "20", s(mlhr)));
        // Drip1 holds three lines: drops per minute, seconds per drop and drops per 10 seconds.
        assertArrayEquals(new String[]{s(dropmin, "5", ""), s(dripdropone, "12"), s(dripdropten, "0.83")},
                i.getStringArrayExtra("Drip1"));
        // With giving sets turned off the spinner is hidden and no Drip1 extra is sent.
        pref("givingsetPref", false);
        open(0, btn_BasicFluid);
        assertEquals(View.GONE, calc.findViewById(spinner_giving).getVisibility());
        assertNull(calculate(editText_weight, "10", editText_rate, "2").getStringArrayExtra("Drip1"));
    }

    @Test
    public void fluidPlanAndMaintenanceSetting() throws Exception {
        open(btn_FluidScreen, btn_CompFluid);
        // The other fields are filled so the over-time of 0 is the only error, refused with
        // overzero.
        error(editText_overtime, s(overzero), editText_weight, "10", editText_dehydrate, "5", editText_ongoingloss, "0",
                editText_overtime, "0");
        // Position 3 is the 20 drops/ml set used in the working below.
        select(spinner_giving, 3);
        // 10 kg x 5 % = 500 ml / 24 h = 20.83 ml/hr, + 2 x 10 = 40.83. 20 drops/ml: 40.83 x 20 / 60 = 13.6
        // -> 14/min, every 4 s, 2.3 per 10 s; 20 ml/hr: 6.67 -> 7/min, every 9 s, 1.1
        String[] time = calc.getResources().getStringArray(R.array.atime);
        Intent i = calculate(editText_overtime, "24");
        // Output1 rounds 40.83 to 41 and names the period with the first atime label; Output2 is
        // the maintenance rate alone.
        check(i, "Output1", s(mlhrf, "41", "24", time[0]), "Output2", s(valueandunit, "20", s(mlhr)));
        assertArrayEquals(new String[]{s(dropmin, "14", ""), s(dripdropone, "4"), s(dripdropten, "2.3")},
                i.getStringArrayExtra("Drip1"));
        assertArrayEquals(new String[]{s(dropmin, "7", ""), s(dripdropone, "9"), s(dripdropten, "1.1")},
                i.getStringArrayExtra("Drip2"));
        // Without maintenancePref no reference heading is sent; with it Ref1 names mensack.
        assertFalse(i.hasExtra("RefHead1"));
        // (30 x 10 + 70) / 24 = 15.42 ml/hr; over 120 minutes (2 hours): 250 + 15.42 = 265.4
        pref("maintenancePref", true);
        open(0, btn_CompFluid);
        // Position 1 takes the over-time in the second atime unit, so 120 stands for 2 hours.
        select(spinner_overtime, 1);
        check(calculate(editText_weight, "10", editText_dehydrate, "5", editText_ongoingloss, "0",
                editText_overtime, "120"), "Output1", s(mlhrf, "265", "120", time[1]),
                "Output2", s(valueandunit, "15", s(mlhr)), "Ref1", s(mensack));
    }

    /** The app's classes are instrumented so that its System.currentTimeMillis follows Robolectric's clock. */
    @Test
    @Config(instrumentedPackages = "com.GarviRa.VetCalcPlus")
    public void dropCounterGivesRateFromTaps() throws Exception {
        open(btn_FluidScreen, btn_Drop);
        View tap = calc.findViewById(button_start);
        // set 20 drops/ml (preselected); 11 taps 3 s apart: 10 drops = 0.5 ml in 30 s = 60 ml/hr
        for (int n = 0; n < 11; n++) {
            // The wait comes before each tap except the first, so 11 taps span 10 x 3 = 30 s.
            if (n > 0) ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            tap.performClick();
        }
        assertEquals(s(count_info, 10, "30"), text(textView_info));
        assertEquals(s(count_vol, "0.5"), text(textView_moment));
        assertEquals(s(valueandunit, "60", s(mlhr)), text(textView_velocity));
        // A long press starts the count again, and the rate shows the waiting text.
        tap.performLongClick();
        assertEquals(s(mlhr_wait), text(textView_velocity));
    }

    private String text(int id) {
        return String.valueOf(((TextView) calc.findViewById(id)).getText());
    }

    @Test
    public void freeWaterDeficitOnlyWhenSodiumIsHigh() throws Exception {
        open(btn_FluidScreen, btn_FreeWater);
        // Weight without sodium is refused on the current sodium field.
        error(editText_currentsodium, s(errorreq), editText_weight, "10");
        // 0.6 x 10 x (160 / 150 - 1) = 0.4 l = 400 ml; 30 kg: 1.2 l; Na 140 of 150 gives below 0: no deficit
        check(calculate(editText_currentsodium, "160", editText_idealsodium, "150"),
                "Output1", s(volumeinml, "400"));
        // 1200 ml is shown in litres as 1.2, while 400 ml stays in millilitres.
        check(calculate(editText_weight, "30"), "Output1", s(volumeinlitres, "1.2"));
        // 140 of 150 gives a negative deficit, reported as nodeficit.
        check(calculate(editText_currentsodium, "140"), "Output1", s(nodeficit));
    }

    @Test
    public void potassiumPerBagAndRateInKgAndLb() throws Exception {
        open(btn_FluidScreen, btn_KFluid);
        // This position needs a typed volume; left empty it is refused with volerror on
        // editText_fluidsize.
        select(spinner_fluidsize, 4);
        error(editText_fluidsize, s(volerror));
        // Then a listed size is picked by its "500" label.
        select(spinner_fluidsize, "500");
        // K 3.6 - 5.0: 20 per litre, 10 in 500 ml; 0.5 per kg per hr at 20 / 1000 per ml is 25 ml/kg/hr
        String k = s(meq), br = s(nl), kg = s(weightkg), lb = s(weightlb);
        // With no weight the maximum rate is per kg; typing 10 kg turns it into 250 ml/hr.
        check(calculate(), "Output1", s(potaddto, "10", k, "500"),
                "Comments1", s(potmaxrate, "25" + s(mlkghrpot, kg), "0.5", k, kg) + br + br
                        + s(potdontexceed, "0.5", k, kg), "Ref1", s(boysen));
        // 10 kg: 250 ml/hr
        assertTrue(calculate(editText_weight, "10").getStringExtra("Comments1").startsWith(s(potmaxrate, "250" + s(mlhr), "0.5", k, kg)));
        // lb and a 250 ml bag: 5 in 250 ml; 25 / 2.20462 = 11.3 ml/lb/hr, 0.5 / 2.20462 = 0.227 per lb per hr
        pref("weightPref", true);
        // weightPref true switches to pounds and bagsizePref preselects the 250 ml bag.
        pref("bagsizePref", "250");
        open(0, btn_KFluid);
        // The maximum rate shows 0.23 while the limit line keeps three places, 0.227.
        check(calculate(), "Output1", s(potaddto, "5", k, "250"),
                "Comments1", s(potmaxrate, "11.3" + s(mlkghrpot, lb), "0.23", k, lb) + br + br
                        + s(potdontexceed, "0.227", k, lb));
    }

    @Test
    public void osmolalityInMgdlAndMmol() throws Exception {
        open(btn_FluidScreen, btn_Osm);
        // A press with every field empty is refused on sodium.
        error(editText_na, s(errorreq));
        // mg/dl: 2 x 140 + 28 / 2.8 + 90 / 18 = 295
        check(calculate(editText_na, "140", editText_bun, "28", editText_glucose, "90"),
                "Output1", "295" + s(mosmkg));
        // mmol/l: 2 x 140 + 28 + 90 = 398
        pref("mmolmgdlPref", "mmol");
        open(0, btn_Osm);
        // In mmol the BUN and glucose are added without the 2.8 and 18 divisors.
        check(calculate(editText_na, "140", editText_bun, "28", editText_glucose, "90"),
                "Output1", "398" + s(mosmkg));
    }

    @Test
    public void redCellIndicesAgainstDogRanges() throws Exception {
        open(btn_HaemScreen, btn_MCV);
        // Missing PCV is refused with unierror, which names the PCV field.
        error(editText_pcv, s(unierror, s(pcv)), editText_rbc, "7");
        // MCV 45 x 10 / 7 = 64.3; no species: plain colour
        Intent i = calculate(editText_pcv, "45");
        check(i, "Output1", "64.3" + s(fl));
        // No species chosen: no range is shown and the value is dark blue.
        color(i, R.color.darkblue);
        // dog MCV 60 - 77: inside
        select(spinner_species, "Dog");
        i = calculate();
        // With a species the range follows in brackets; inside it the colour is plusgreen and Ref2
        // names cotter.
        check(i, "Output1", "64.3" + s(fl) + " (60 - 77)", "Ref2", ref("cotter"));
        color(i, R.color.plusgreen);
        // MCH 12 x 10 / 7 = 17.1, below the dog's 19 - 24
        select(spinner_mcv, 1);
        i = calculate(editText_hgb, "12");
        check(i, "Output1", "17.1" + s(pg) + " (19 - 24)", "Header1", s(mch));
        // Below the range the colour is lightestblue; above it, as in the MCHC case, darkred.
        color(i, R.color.lightestblue);
        // readable as text on white and as a stripe under dark blue text
        int low = calc.getResources().getColor(R.color.lightestblue);
        // ColorUtils.calculateContrast gives the contrast ratio of the two colours.
        assertTrue(ColorUtils.calculateContrast(low, Color.WHITE) > 2.5);
        assertTrue(ColorUtils.calculateContrast(calc.getResources().getColor(R.color.darkblue), low) > 3.5);
        // MCHC 18 x 100 / 45 = 40, above the dog's 32 - 36
        select(spinner_mcv, 2);
        i = calculate(editText_hgb, "18");
        check(i, "Output1", "40" + s(gdl) + " (32 - 36)", "Header1", s(mchc));
        color(i, R.color.darkred);
    }

    @Test
    public void phlebotomyVolume() throws Exception {
        open(btn_HaemScreen, btn_Phleb);
        select(spinner_species, "Dog");
        // A desired PCV equal to the current one is refused with the desiredhi toast.
        assertNull(calculate(editText_weight, "20", editText_currentpcv, "45", editText_desiredpcv, "45"));
        assertEquals(s(desiredhi), ShadowToast.getTextOfLatestToast());
        // dog 86 ml/kg x 20 kg x (60 - 45) / 60 = 430 ml
        check(calculate(editText_currentpcv, "60"), "Output1", s(volumeinml, "430"));
    }

    @Test
    public void safeSampleVolumeByShareOfBloodVolume() throws Exception {
        open(btn_HaemScreen, btn_Sample);
        select(spinner_speciessam, "Dog");
        error(editText_weight, s(weightreq));
        // dog sv 9.9 of bv 86 ml/kg = 11.5 %: 99 ml from 10 kg, 4 weeks
        String disc = s(nl) + s(nl) + s(samdisc);
        // Comments1 gives the bleed interval, then the disclaimer after a blank line.
        check(calculate(editText_weight, "10"), "Output1", s(volumeinml, "99"),
                "Comments1", s(bleedtime, s(four)) + disc);
        // rat 5.5 / 64 = 8.6 %: 2 weeks
        select(spinner_speciessam, "Rat");
        check(calculate(), "Comments1", s(bleedtime, s(two)) + disc);
        // chicken 9.9 / 60 = 16.5 %: unsafe
        select(spinner_speciessam, "Chicken");
        Intent i = calculate();
        // An unsafe share gives bleedunsafe in dark red and the empty string as Comments1.
        check(i, "Output1", s(bleedunsafe), "Comments1", s(empty));
        color(i, R.color.darkred);
    }

    @Test
    public void transfusionVolumeAndDonorCap() throws Exception {
        open(btn_HaemScreen, btn_Transfusion);
        select(spinner_species, "Dog");
        assertNull(calculate(editText_weight, "10", editText_currentpcv, "15", editText_desiredpcv, "15",
                editText_donorpcv, "45"));
        // A desired PCV not above the current one is refused with the desiredlow toast.
        assertEquals(s(desiredlow), ShadowToast.getTextOfLatestToast());
        // dog 86 ml/kg: 860 ml; (25 - 15) / 45 x 860 = 191.1 ml; donor 191.1 / (1.3 x 9.9 / 86) / 86 = 14.8 kg
        check(calculate(editText_desiredpcv, "25"), "Output1", s(volumeinml, "191"), "Comments1", s(donorsize, "15", s(weightkg)));
        // 10 kg donor: capped at 0.15 x 860 = 129 ml; recipient 15 + 129 / 860 x 45 = 21.75, donor 45 - 6.75 = 38.25
        String pv = s(pcv), pc = s(percentage);
        // Output2 rounds the recipient's 21.75 to 22 and the donor's 38.25 to 38.
        check(calculate(editText_donorweight, "10"), "Output1", s(volumeinml, "129"),
                "Output2", s(recipient) + " " + pv + ": 22" + pc + s(nl) + s(donorpcv) + ": 38" + pc);
    }

    @Test
    public void bloodVolume() throws Exception {
        open(btn_HaemScreen, btn_Volume);
        select(spinner_speciesvol, "Dog");
        error(editText_weight, s(weightreq));
        // 86 ml/kg x 20 kg = 1720 ml
        check(calculate(editText_weight, "20"), "Output1", s(volumeinml, "1,720"), "Ref2", s(suckow));
    }
}
