/*
 * Robolectric tests of the main activity's flows: agreeing to or refusing the first-launch
 * disclaimer, the pager and the category buttons that open each screen and calculator, the animal
 * dialog whose weight and species later prefill a calculator, the two-press back exit, and the
 * upgrade dialog. Most tests start from TestApp.agreed(), and later activities in the same test
 * share its storage, so the UserPref preferences and the database seen through main stay valid
 * across relaunch(). The upgrade and second-launch checks depend on that order: commit
 * preferences, relaunch, then inspect the new activity's "dialog" fragment and the shared
 * database.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3, jobs 1-5: first launch, main screen, animal dialog, back twice, upgrade. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE; every assertion on stored user state goes through this file.
     */
    private static SharedPreferences user(Context c) {
        return c.getSharedPreferences("UserPref", 0);
    }

    /**
     * setup() drives a fresh activity through create, start and resume, so whatever the app does
     * at launch, such as showing the disclaimer or the update dialog, has run before the test
     * inspects it.
     */
    private static VetCalcPlusActivity relaunch() {
        return Robolectric.buildActivity(VetCalcPlusActivity.class).setup().get();
    }

    @Test
    public void agreeStoresConsentLoadsTablesAndDefibDefaults() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        boolean progressShown = false;
        // The flags are ORed over every dialog shown so far, so the order of dialogs does not
        // matter; one ProgressDialog that is no longer showing is enough.
        for (Dialog d : ShadowDialog.getShownDialogs())
            progressShown |= d instanceof ProgressDialog && !d.isShowing();
        assertTrue("progress dialog shown, then dismissed", progressShown);
        SharedPreferences user = user(main);
        assertTrue(user.getBoolean("user_agreed", false));
        // The loaded marker is a String while updateVersion is an int, so each is read with its
        // own getter.
        assertEquals("228", user.getString("pref_loaded", null));
        assertEquals(228, user.getInt("updateVersion", 0));
        // 270 createDrug calls (10 names twice), 32 cri rows, 19 rows in each cpr table
        assertEquals(270, TestApp.count(main, "SELECT _id FROM drugs"));
        assertEquals(32, TestApp.count(main, "SELECT _id FROM cri"));
        for (String table : new String[]{"cprdog", "cprcat", "cprhorse"})
            assertEquals(table, 19, TestApp.count(main, "SELECT _id FROM " + table));
        assertEquals("0.25", TestApp.row(main, "SELECT cpramount FROM cprcat WHERE _id = 18")[0]);
        // Mend: the defib defaults go to the default preferences, where CPRCalc and PrefDefib read them
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertTrue(prefs.getBoolean("defibPref", false));
        assertEquals("0.5", prefs.getString("defibintamountPref", null));
        assertEquals("4", prefs.getString("defibextamountPref", null));
        assertFalse(user.contains("defibintamountPref"));

        // With user_agreed already stored, a new launch must not offer the disclaimer again.
        assertNull("second launch: no disclaimer", TestApp.disclaimer(relaunch()));
    }

    @Test
    public void disagreeEndsTheApp() {
        VetCalcPlusActivity main = TestApp.launch();
        SecurityManager before = System.getSecurityManager();
        // checkPermission is a no-op so that every other permission check passes, including the
        // one for setSecurityManager in the finally block that restores the previous manager.
        System.setSecurityManager(new SecurityManager() { // stops System.exit, so that the test can see it
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        Throwable exit = null;
        try {
            TestApp.disclaimer(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            // The SecurityException may reach the test wrapped in other RuntimeExceptions, so the
            // cause chain is walked down to it; if none is found, the outermost exception's
            // message fails the assertion.
            exit = e;
            while (!(exit instanceof SecurityException) && exit.getCause() != null) exit = exit.getCause();
        } finally {
            System.setSecurityManager(before);
        }
        // "exit 0" means refusing must call System.exit(0); null means exit was never called.
        assertEquals("exit 0", exit == null ? null : exit.getMessage());
        assertFalse(user(main).contains("user_agreed"));
        // Refusing must leave no consent flag and no vcdb database behind.
        assertFalse(main.getDatabasePath("vcdb").exists());
    }

    @Test
    public void mainPagesAndCategoryButtonsOpenTheirScreens() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tabDots)).getTabCount());
        // main button, screen, then the screen's buttons and the calculators they open
        String[] screens = {"BloodGas BloodGasScreen AaGradient AaGradientCalc AcidBase AcidBaseCalc AnionGap AnionGapCalc Bicarb BicarbCalc",
                "CPR CPRCalc", "CardiacScreen CardiacScreen Beat CounterCalc MAP MAPCalc PPV PPVCalc Echo CardiacEchoCalc",
                "Conversion ConversionScreen TempCalc TempCalc SItoSTD SItoSTDCalc LiquidConvert ConvertCalc WeightConvert ConvertCalc Pressure PressureCalc Suture SutureCalc",
                "Date DateScreen DoB AgeCalc Gest GestationCalc", "Dilution DilutionScreen Dilution_Conc DilutionCalc Dilution_Vol DilutionVolCalc",
                "FlowRate FlowRates", "FluidScreen FluidScreen BasicFluid BasicFluidCalc CompFluid CompFluidCalc Drop DropCounterCalc FreeWater FreeWaterCalc KFluid PotFluidCalc Osm OsmolalityCalc",
                "HaemScreen HaemScreen MCV MCVCalc Phleb PhlebCalc Sample SampleCalc Transfusion TransfusionCalc Volume VolumeCalc",
                "NutritionScreen NutritionScreen DryMatter DryMatterCalc BCS BCSCalc EnergyCalc EnergyCalc AmountFeed AmountFeedCalc",
                "PharmScreen PharmScreen Drugs DrugCalc Bsa BSACalc CRI CRICalc", "Score ScoreScreen Coma ComaScoreCalc Pain PainScoreCalc"};
        for (String line : screens) {
            // s[0] is the main-screen button, s[1] the expected screen class, then pairs of button
            // and calculator class follow; "CPR CPRCalc" has no pairs, so its inner loop never
            // runs.
            String[] s = line.split(" ");
            Activity screen = TestApp.tap(main, id(main, s[0]));
            assertEquals(s[1], screen.getClass().getSimpleName());
            for (int i = 2; i < s.length; i += 2) {
                screen.findViewById(id(main, s[i])).performClick();
                Intent started = TestApp.started(screen);
                // getShortClassName gives ".CPRCalc" for a class in the app's package, and
                // substring(1) drops the dot.
                assertEquals(s[i + 1], started.getComponent().getShortClassName().substring(1));
                // Both conversion buttons open ConvertCalc, so they are told apart by the Type
                // extra: 2 for LiquidConvert and 1 for WeightConvert.
                if (s[i].endsWith("Convert")) assertEquals(s[i].startsWith("Liquid") ? 2 : 1, started.getIntExtra("Type", 0));
            }
        }
    }

    private static int id(Context c, String name) {
        // getIdentifier returns 0 for a name with no matching id, and the following findViewById
        // then finds no button, so a misspelt entry in screens fails the test.
        return c.getResources().getIdentifier("btn_" + name, "id", c.getPackageName());
    }
    @Test
    public void animalDialogStoresWeightAndSpeciesThatCalculatorsPrefill() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        shadowOf(main).clickMenuItem(R.id.menu_animal);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(main.getString(R.string.animal_weight, main.getString(R.string.weightkg)),
                ((TextView) dialog.findViewById(R.id.textView_weight)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText_weight)).setText("12,5");
        // pref_species holds the displayed names and pref_speciesdb the stored keys at the same
        // positions, so the index of "dog" in the keys gives its displayed name.
        String dog = main.getResources().getStringArray(R.array.pref_species)[
                Arrays.asList(main.getResources().getStringArray(R.array.pref_speciesdb)).indexOf("dog")];
        Spinner species = dialog.findViewById(R.id.spinner_species_dialog);
        for (int i = 0; i < species.getCount(); i++)
            if (dog.equals(species.getItemAtPosition(i))) species.setSelection(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("12,5", user(main).getString("animal_weight", null));
        assertEquals(dog, user(main).getString("species", null));

        // BSACalc is reached through the pharmacology screen, the way a user would get there, to
        // show that the values saved from the dialog are what it prefills.
        Activity pharm = TestApp.tap(main, R.id.btn_PharmScreen);
        BSACalc bsa = TestApp.tap(pharm, R.id.btn_Bsa);
        assertEquals("12,5", ((EditText) bsa.findViewById(R.id.editText_weight)).getText().toString());
        assertEquals(dog, ((Spinner) bsa.findViewById(R.id.spinner_species)).getSelectedItem());
    }

    @Test
    @Config(instrumentedPackages = "com.GarviRa.VetCalcPlus") // the app then reads Robolectric's clock
    public void backTwiceWithinFourSecondsLeaves() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        String closeapp = main.getString(R.string.closeapp);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // Robolectric's clock starts near 0, a device's far later
        main.onBackPressed();
        assertEquals(closeapp, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Times: first press at about 10000 ms, second at 14001 ms, a gap of 4001 ms, which only
        // shows the toast again and becomes the new reference.
        ShadowLooper.idleMainLooper(4001, TimeUnit.MILLISECONDS);
        // Clearing the toasts makes sure the next check sees a toast from the second press, not
        // the first.
        ShadowToast.reset();
        main.onBackPressed(); // more than 4 s after the first: only the toast again
        assertEquals(closeapp, ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The third press comes exactly 4000 ms after the second, so a gap of 4000 ms still counts
        // as within the window.
        ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);
        main.onBackPressed(); // 4 s after: leaves
        assertTrue(main.isFinishing());
    }

    @Test
    public void upgradeRunsItsStepsAndOnlyOkStopsTheDialog() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        // commit writes synchronously, so the next launch reads the faked older version.
        user(main).edit().putString("pref_loaded", "224").putInt("updateVersion", 0).commit(); // an upgrade from 224
        VetCalcPlusActivity second = relaunch();
        DialogUpdate update = (DialogUpdate) second.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals(270, TestApp.count(main, "SELECT _id FROM drugs")); // 224: no step runs
        // updateVersion already reads 228 while the dialog is still open, which is what keeps the
        // steps from running on later launches.
        assertEquals(228, user(main).getInt("updateVersion", 0));
        ((AlertDialog) update.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // no store app here
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.notavail), ShadowToast.getTextOfLatestToast());
        // The neutral button only shows the notavail toast here and leaves pref_loaded at 224, so
        // the upgrade is not marked as done.
        assertEquals("224", user(main).getString("pref_loaded", null));

        user(main).edit().putString("pref_loaded", "218").putInt("updateVersion", 0).commit(); // an upgrade from 218
        relaunch();
        // below 219: update219 adds 8 species and drug219 204 drugs
        assertEquals(270 + 204, TestApp.count(main, "SELECT _id FROM drugs"));
        assertEquals(17 + 8, TestApp.count(main, "SELECT _id FROM species"));
        // left without OK, the dialog shows again on the next launch, but the steps do not run again
        VetCalcPlusActivity third = relaunch();
        // The count is unchanged because updateVersion is already 228, even though pref_loaded is
        // still below it and the dialog shows again.
        assertEquals(270 + 204, TestApp.count(main, "SELECT _id FROM drugs"));
        ((AlertDialog) ((DialogUpdate) third.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("228", user(main).getString("pref_loaded", null));
        // Only the positive button stores 228 in pref_loaded, and after that a launch shows no
        // update dialog.
        assertNull(relaunch().getSupportFragmentManager().findFragmentByTag("dialog"));
    }
}
