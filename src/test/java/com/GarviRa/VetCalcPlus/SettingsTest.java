/*
 * Drives the settings screen and the data screens it opens, always starting from a first launch
 * where the disclaimer is accepted, so the preferences and tables hold their loaded values.
 * Private helpers open the preference fragment from the main menu, walk its preference tree to tap
 * the row for a target class, answer the newest alert dialog, map a database key to its shown
 * label, and tap a list row by that label. The tests then check results in shared preferences, in
 * SQL counts and rows, or in the extras of intents the screens record.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ActionMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, jobs 6-12: the settings and the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicking the menu item only records an intent; TestApp.next builds that Preferences
     * activity, and the fragment is then looked up in the content container, where it must have
     * been added during setup.
     */
    private static PreferenceFragmentCompat settings(Activity main) {
        shadowOf(main).clickMenuItem(R.id.menu_pref);
        Preferences settings = (Preferences) TestApp.next(main);
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Depth-first walk: each preference is added before its own children, so preferences inside
     * categories are reached in tree order; the caller's list is filled and also returned.
     */
    private static List<Preference> all(PreferenceGroup group, List<Preference> into) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            into.add(p);
            if (p instanceof PreferenceGroup) all((PreferenceGroup) p, into);
        }
        return into;
    }

    /** Taps the settings row that opens this class and returns the intent it started. */
    private static Intent row(PreferenceFragmentCompat settings, String screen) {
        // The "." prefix stops a longer class name from matching, e.g. screen "PrefDrugs" does not
        // match PrefCRIDrugs; rows without an intent are skipped before their component is read.
        for (Preference p : all(settings.getPreferenceScreen(), new ArrayList<>()))
            if (p.getIntent() != null && p.getIntent().getComponent().getClassName().endsWith("." + screen))
                p.performClick();
        // The intent is returned but not started, so a caller can build the activity itself, as
        // the defib test does to call pause.
        return TestApp.started(settings.requireActivity());
    }

    /**
     * The result type comes from the assignment target, so a screen whose class differs from the
     * declared variable fails with a cast error at the call.
     */
    private static <T extends Activity> T open(PreferenceFragmentCompat settings, String screen) {
        return TestApp.open(row(settings, screen));
    }

    /** The dialog shown last: types the text into its view (if any) and taps its positive button. */
    private static void answer(String text) {
        // Only the most recently created alert dialog is reached, so callers must answer dialogs
        // in the order they appear.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null leaves the field as it is, used to submit an empty name or to confirm a yes/no
        // dialog; otherwise the dialog's view must be the EditText itself.
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the button's handler run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The label sits at the same index as the key in its parallel array; a key not in the array
     * gives index -1 and the lookup throws.
     */
    private static String label(Activity a, int labels, int keys, String key) {
        return a.getResources().getStringArray(labels)[Arrays.asList(a.getResources().getStringArray(keys)).indexOf(key)];
    }

    private static void tapRow(Activity list, String label) {
        ListView lv = list.findViewById(R.id.listView);
        // The row is found by the adapter's equals-based getPosition and the click goes through
        // the list's item click listener.
        shadowOf(lv).performItemClick(((ArrayAdapter<String>) lv.getAdapter()).getPosition(label));
    }

    @Test
    public void settingsHoldEveryKeyWithTheCodesDefaultsAndOpenTheDataScreens() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        PreferenceFragmentCompat settings = settings(main);
        // XML defaults stored on agreeing (plus loadPrefs' defib keys): the code's fallbacks, echoPref a fraction
        Map<String, Object> defaults = new HashMap<>();
        // Keys and values alternate; the value types must match what was stored, since a Boolean
        // false and the string "false" are not equal in the map comparison.
        Object[] pairs = {"themePref", "2", "weightPref", false, "kpammhgPref", "kpa", "mequnitPref", "mEq",
                "mmolmgdlPref", "mgdl", "m2ft2Pref", "m2", "bsaPref", "0", "bcsPref", "9", "energyPref", "0",
                "echoPref", "0.2", "bagsizePref", "500", "givingsetPref", true, "givingsettypePref", "",
                "maintenancePref", false, "potshowPref", false,
                "defibPref", true, "defibintamountPref", "0.5", "defibextamountPref", "4"};
        // Steps by two, so the array needs an even length (17 keys, 34 entries).
        for (int i = 0; i < pairs.length; i += 2) defaults.put((String) pairs[i], pairs[i + 1]);
        // Whole-map equality also fails if any extra key is stored.
        assertEquals(defaults, PreferenceManager.getDefaultSharedPreferences(main).getAll());
        // the values each list offers are the ones the code compares
        String[][] values = {{"themePref", "0", "1", "2"}, {"kpammhgPref", "kpa", "mmhg"}, {"mequnitPref", "mEq", "mmol"},
                {"mmolmgdlPref", "mmol", "mgdl"}, {"m2ft2Pref", "m2", "cm2", "ft2", "in2"}, {"bsaPref", "0", "1"},
                {"bcsPref", "5", "9"}, {"echoPref", "0.1", "0.2", "0.3"}, {"energyPref", "0", "1"}};
        // Compared as sets, so the order of list entries is not checked; the key is the failure
        // message.
        for (String[] v : values)
            assertEquals(v[0], new HashSet<>(Arrays.asList(v).subList(1, v.length)),
                    new HashSet<>(Arrays.asList(((ListPreference) settings.findPreference(v[0])).getEntryValues())));
        // Exactly two entries, matching the two energyPref values 0 and 1.
        assertEquals(2, main.getResources().getStringArray(R.array.energydensityunit_arrays).length); // energyPref indexes it
        // Only a subset check: each bag size offered must be a fluid size entry, but not every
        // fluid size needs to be offered.
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.fluidsize_arrays)).containsAll(
                Arrays.asList(((ListPreference) settings.findPreference("bagsizePref")).getEntryValues())));
        assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.giving_arrays)).containsAll(
                Arrays.asList(((ListPreference) settings.findPreference("givingsettypePref")).getEntryValues())));

        // Each screen is opened from the same fragment; not finishing means it did not close
        // itself during setup.
        for (String screen : new String[]{"PrefSpecies", "PrefDrugs", "PrefCRIDrugs", "PrefCPRDrugs", "PrefDefib", "Protocols", "Help"})
            assertFalse(screen, open(settings, screen).isFinishing());
        // Help is opened a second time to read the title its action bar shows.
        assertEquals(main.getString(R.string.help), ((Help) open(settings, "Help")).getSupportActionBar().getTitle());

    }

    @Test
    public void echoRangesUseTheFractionFallbackWhenNoSettingIsStored() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        // commit writes synchronously, so the key is gone before the calculator reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit().remove("echoPref").commit();
        // Each tap starts the screen that the previous one asked for: first the cardiac screen,
        // then the echo calculator.
        CardiacEchoCalc echo = TestApp.tap(TestApp.tap(main, R.id.btn_CardiacScreen), R.id.btn_Echo);
        TestApp.type(echo, R.id.editText_weight, "20");
        TestApp.type(echo, R.id.editText_lvidd, "40");
        // Runs the click handler directly, with a null view.
        echo.onClick(null);
        // dog LVIDd mean 1.53 * 20^0.294 * 10 = 36.91 mm; * (1 - 0.2) = 29.5 -> 30, * 1.2 = 44.3 -> 44
        assertEquals("30 to 44", TestApp.started(echo).getStringArrayListExtra("ArrayTail").get(0));
    }

    @Test
    public void speciesValuesAreCheckedAndSaved() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        PrefSpecies species = open(settings(main), "PrefSpecies");
        // Seventeen rows, one per species row loaded on agreeing.
        assertEquals(17, ((ListView) species.findViewById(R.id.listView)).getCount());
        tapRow(species, label(main, R.array.pref_species, R.array.pref_speciesdb, "dog"));
        PrefSpecieOption dog = (PrefSpecieOption) TestApp.next(species);
        EditText gestave = dog.findViewById(R.id.editText_gestave);
        assertEquals("63", gestave.getText().toString());
        gestave.setText("64");
        TestApp.type(dog, R.id.editText_tempmin, "40"); // above the maximum 38.7: refused
        shadowOf(dog).clickMenuItem(R.id.menu_save);
        // The field error shows the save was refused.
        assertNotNull(((EditText) dog.findViewById(R.id.editText_tempmin)).getError());
        // Still 63, so the valid gestation edit was not written either: a refused save writes
        // nothing.
        assertEquals("63", TestApp.row(main, "SELECT gestave FROM species WHERE type = 'dog'")[0]);
        dog.onBackPressed(); // the edits are still unsaved: back asks first
        // Not finishing: a question is shown instead of closing.
        assertFalse(dog.isFinishing());
        TestApp.type(dog, R.id.editText_tempmin, "38.3");
        shadowOf(dog).clickMenuItem(R.id.menu_save);
        // With every value valid, the save writes the new gestation value 64.
        assertEquals("64", TestApp.row(main, "SELECT gestave FROM species WHERE type = 'dog'")[0]);
    }

    @Test
    public void drugsAreAddedAndEditedWithTheirCriAndCprValues() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        PrefDrugs drugs = open(settings(main), "PrefDrugs");
        shadowOf(drugs).clickMenuItem(R.id.menu_add);
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        answer(null); // no name: error, nothing opens
        // The error is read from the first dialog's view, held in add, since answer always takes
        // the newest dialog.
        assertEquals(main.getString(R.string.errorreq), ((EditText) shadowOf(add).getView()).getError().toString());
        // No intent was recorded by the refused submit.
        assertNull(shadowOf(drugs).getNextStartedActivity());
        answer("Mydrug");
        assertTrue(TestApp.next(drugs) instanceof PrefDrugOption);
        // A new drug row starts with amount 1, unit 1 and the user flag 1.
        assertEquals(1, TestApp.count(main, "SELECT _id FROM drugs WHERE drug = 'Mydrug' AND drugamount = 1 AND drugunit = 1 AND user = 1"));

        tapRow(drugs, label(main, R.array.alldrugs, R.array.alldrugsdb, "lidocaine"));
        PrefDrugOption lido = (PrefDrugOption) TestApp.next(drugs);
        // Crimin 10 is the loaded lidocaine CRI value; the dog field holds its dog CPR amount,
        // which the final query reads as cpramount.
        assertEquals("10", ((EditText) lido.findViewById(R.id.editText_crimin)).getText().toString());
        assertEquals("2", ((EditText) lido.findViewById(R.id.editText_prefdog)).getText().toString());
        TestApp.type(lido, R.id.editText_prefdog, "3");
        TestApp.type(lido, R.id.editText_prefconc, ""); // refused: back still asks before the edits are lost
        shadowOf(lido).clickMenuItem(R.id.menu_save);
        lido.onBackPressed();
        assertFalse(lido.isFinishing());
        TestApp.type(lido, R.id.editText_prefconc, "20");
        shadowOf(lido).clickMenuItem(R.id.menu_save);
        // The edited dog field 3 lands in cprdog for lidocaine once the concentration is valid.
        assertEquals(1, TestApp.count(main, "SELECT c._id FROM cprdog c JOIN drugs d ON d._id = c._id WHERE d.drug = 'lidocaine' AND cpramount = 3"));
    }

    @Test
    public void criAndCprListsAddDrugsAndDeleteRemovesEveryRow() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        CRICalc cri = TestApp.tap(TestApp.tap(main, R.id.btn_PharmScreen), R.id.btn_CRI);
        answer(null); // first-use dialog: check the drugs
        // Confirming the first-use dialog started the CRI drug list.
        PrefCRIDrugs criList = (PrefCRIDrugs) TestApp.next(cri);
        shadowOf(criList).clickMenuItem(R.id.menu_add);
        answer("MyCRI");
        assertTrue(TestApp.next(criList) instanceof PrefDrugOption);
        // A drug added from the CRI list gets default loading and CRI ranges 1 to 2 with unit 1
        // and no reference.
        assertEquals(1, TestApp.count(main, "SELECT c._id FROM cri c JOIN drugs d ON d._id = c._id WHERE d.drug = 'MyCRI'"
                + " AND ldmin = 1 AND ldmax = 2 AND ldu = 1 AND crimin = 1 AND crimax = 2 AND criu = 1 AND criref IS NULL"));

        CPRCalc cpr = TestApp.tap(main, R.id.btn_CPR);
        answer(null);
        PrefCPRDrugs cprList = (PrefCPRDrugs) TestApp.next(cpr);
        shadowOf(cprList).clickMenuItem(R.id.menu_add);
        answer("TestDrug");
        // The new id, read as text, is bound to each table query.
        String id = TestApp.row(main, "SELECT _id FROM drugs WHERE drug = 'TestDrug'")[0];
        String[] tables = {"drugs", "cprdog", "cprcat", "cprhorse"};
        // Adding from the CPR list creates the drug row and one CPR row per species table, all
        // under the same _id.
        for (String t : tables) assertEquals(t, 1, TestApp.count(main, "SELECT _id FROM " + t + " WHERE _id = ?", id));
        PrefDrugOption option = (PrefDrugOption) TestApp.next(cprList);
        shadowOf(option).clickMenuItem(R.id.menu_delete);
        answer(null); // Yes
        // Mend: the cprhorse row goes too, so CPRCalc for a horse finds no orphan row
        for (String t : tables) assertEquals(t, 0, TestApp.count(main, "SELECT _id FROM " + t + " WHERE _id = ?", id));
        cpr = TestApp.tap(main, R.id.btn_CPR);
        ((Spinner) cpr.findViewById(R.id.spinner_species)).setSelection(2);
        // Species at position 2 with 500 kg, the case that reads the horse table.
        TestApp.type(cpr, R.id.editText_weight, "500");
        cpr.onClick(null);
        // The head extra shows the calculation ran and started its results.
        assertNotNull(TestApp.started(cpr).getStringArrayListExtra("ArrayHead"));
    }

    @Test
    public void defibSettingsAreSavedOnLeavingAndUsedByCpr() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        PreferenceFragmentCompat settings = settings(main);
        // Built through a controller so the test can pause it; row only records the intent.
        ActivityController<PrefDefib> leave = Robolectric.buildActivity(PrefDefib.class, row(settings, "PrefDefib")).setup();
        PrefDefib defib = leave.get();
        assertTrue(((CheckBox) defib.findViewById(R.id.checkBox_showdefib)).isChecked());
        assertEquals("0.5", ((EditText) defib.findViewById(R.id.editText_defibint)).getText().toString());
        assertEquals("4", ((EditText) defib.findViewById(R.id.editText_defibext)).getText().toString());
        TestApp.type(defib, R.id.editText_defibext, "5");
        // Pausing runs the activity's onPause, where the values are written.
        leave.pause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("5", prefs.getString("defibextamountPref", null));
        // dog of 10 kg: internal 0.5 J/kg * 10 = 5 J, external 5 J/kg * 10 = 50 J, last rows of the table
        List<String> mid = cpr(main);
        String j = main.getString(R.string.j);
        // The last two entries of the middle list hold the internal and external doses.
        assertEquals(Arrays.asList("5" + j, "50" + j), mid.subList(mid.size() - 2, mid.size()));

        leave = Robolectric.buildActivity(PrefDefib.class, row(settings, "PrefDefib")).setup();
        ((CheckBox) leave.get().findViewById(R.id.checkBox_showdefib)).setChecked(false);
        // Pausing again stores the cleared box.
        leave.pause();
        // With the setting off, the 50 J external dose no longer appears.
        assertFalse(cpr(main).contains("50" + j));
    }

    /**
     * Species position 1 at 10 kg; returns the middle list of the results intent without opening
     * it.
     */
    private static List<String> cpr(Activity main) {
        CPRCalc cpr = TestApp.tap(main, R.id.btn_CPR);
        ((Spinner) cpr.findViewById(R.id.spinner_species)).setSelection(1);
        TestApp.type(cpr, R.id.editText_weight, "10");
        cpr.onClick(null);
        return TestApp.started(cpr).getStringArrayListExtra("ArrayMid");
    }

    @Test
    public void protocolsAreAddedOpenedDeletedAndRestored() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        Protocols protocols = open(settings(main), "Protocols");
        shadowOf(protocols).clickMenuItem(R.id.menu_add);
        answer("Sedation");
        ListView list = protocols.findViewById(R.id.listView);
        assertEquals(1, list.getCount());
        // Creates the row views so the check box can be found by id 0, the first row's.
        shadowOf(list).populateItems();
        ((CheckBox) list.findViewById(0)).setChecked(true);
        shadowOf(protocols).clickMenuItem(R.id.menu_delete);
        // The ticked row is removed and the undo bar offered.
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, protocols.findViewById(R.id.undobar).getVisibility());
        protocols.onUndo(null);
        assertEquals(1, list.getCount());
        // a tick stays with its row while it scrolls out of view and back; closing the bar then unticks it
        for (int i = 0; i < 11; i++) {
            shadowOf(protocols).clickMenuItem(R.id.menu_add);
            answer("P" + i);
        }
        ((CheckBox) TestApp.scrollTo(protocols, 0).findViewById(1)).setChecked(true);
        TestApp.scrollTo(protocols, 5);
        // The row view is reused for another row, so the tick must be kept apart from the view.
        TestApp.scrollTo(protocols, 10); // its row view now shows another row
        assertTrue(((CheckBox) TestApp.scrollTo(protocols, 0).findViewById(1)).isChecked());
        shadowOf(protocols).clickMenuItem(R.id.menu_delete);
        // One ticked row removed: 12 - 1 = 11.
        assertEquals(11, list.getCount());
        ((CheckBox) TestApp.scrollTo(protocols, 0).findViewById(1)).setChecked(true);
        TestApp.scrollTo(protocols, 5);
        ((ActionMode) protocols.mActionMode).finish();
        // Closing the action mode clears the ticks kept for rows.
        assertFalse(((CheckBox) TestApp.scrollTo(protocols, 0).findViewById(1)).isChecked());
        shadowOf(list).populateItems();
        // The first row is still Sedation, since only the second row was deleted.
        list.getChildAt(0).findViewById(R.id.saved_linear).performClick();
        Intent tap = TestApp.started(protocols);
        assertEquals("Sedation", tap.getStringExtra("Header1"));
        // A protocol with nothing saved in it gives empty output.
        assertEquals("", tap.getStringExtra("Output1"));
        assertTrue(TestApp.open(tap) instanceof Results);
    }
}
