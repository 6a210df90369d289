package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the tests of the nutrition, cardiac, conversion, date and score calculators. */
final class CalculatorSteps {

    private CalculatorSteps() {
    }

    /** Opens a calculator from the main screen: its category button, then its own button. */
    static <T extends Activity> T open(int category, int calculator) throws InterruptedException {
        return TestApp.tap(screen(category), calculator);
    }

    /** The category screen reached from the main screen. */
    static Activity screen(int category) throws InterruptedException {
        return TestApp.tap(TestApp.agreed(), category);
    }

    static String str(int id, Object... args) {
        return args.length == 0 ? RuntimeEnvironment.getApplication().getString(id)
                : RuntimeEnvironment.getApplication().getString(id, args);
    }

    static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    static int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    static String[] array(int id) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }

    /** The display text of a species that the tables know by this key. */
    static String species(String key) {
        return array(R.array.pref_species)[Arrays.asList(array(R.array.pref_speciesdb)).indexOf(key)];
    }

    static void pick(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    static void pick(Activity activity, int spinner, String item) {
        Spinner view = activity.findViewById(spinner);
        pick(activity, spinner, ((ArrayAdapter<Object>) view.getAdapter()).getPosition(item));
    }

    /** Types into fields: id, text, id, text ... */
    static void fill(Activity activity, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2)
            TestApp.type(activity, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
    }

    static String output(Activity activity) {
        return TestApp.started(activity).getStringExtra("Output1");
    }

    /** The field shows this error and no screen was started. */
    static void refused(Activity activity, int field, int error) {
        assertEquals(str(error), String.valueOf(((EditText) activity.findViewById(field)).getError()));
        nothingStarted(activity);
    }

    static void nothingStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNull(String.valueOf(next), next);
    }
}
