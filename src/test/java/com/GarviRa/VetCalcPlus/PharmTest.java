package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: drug dose, BSA, CRI, CPR, dilutions and flow rates, each reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PharmTest {

    @Test
    public void drugDoseFromTheListAndTablets() throws Exception {
        DrugCalc calc = TestApp.tap(TestApp.tap(TestApp.agreed(), R.id.btn_PharmScreen), R.id.btn_Drugs);
        refused(calc, R.id.editText_weight, R.string.weightreq); // empty weight

        // picking heparin fills in "1000" (no grouping) and IU on both spinners: 100 IU/kg x 10 kg / 1000 IU/ml = 1 ml
        AutoCompleteTextView auto = calc.findViewById(R.id.autocomplete_drugs);
        ListView list = new ListView(calc);
        list.setAdapter(auto.getAdapter());
        int heparin = 0;
        while (!"Heparin".equals(auto.getAdapter().getItem(heparin))) heparin++;
        auto.getOnItemClickListener().onItemClick(list, null, heparin, heparin);
        assertEquals("1000", ((EditText) calc.findViewById(R.id.editText_formulation)).getText().toString());
        TestApp.type(calc, R.id.editText_weight, "10");
        TestApp.type(calc, R.id.editText_amount, "100");
        Intent out = press(calc);
        assertEquals("1 ml", out.getStringExtra("Output1"));
        assertEquals("1,000 IU in total", out.getStringExtra("Comments1"));

        // 2 mg/kg x 10 kg / 25 mg tablets = 0.8 -> 3/4 tablet = 18.75 mg (half-down 18.7); 0.75/0.8 within 10 %: no note
        spin(calc, R.id.spinner_amount, 1);
        spin(calc, R.id.spinner_formulation, 10);
        TestApp.type(calc, R.id.editText_amount, "2");
        TestApp.type(calc, R.id.editText_formulation, "25");
        out = press(calc);
        assertEquals("¾ tablet", out.getStringExtra("Output1"));
        assertEquals("18.7 mg in total" + calc.getString(R.string.nl) + calc.getString(R.string.desired) + " 20 mg in total",
                out.getStringExtra("Comments1"));
    }

    @Test
    public void bodySurfaceAreaAndItsSettings() throws Exception {
        BSACalc calc = TestApp.tap(TestApp.tap(TestApp.agreed(), R.id.btn_PharmScreen), R.id.btn_Bsa);
        refused(calc, R.id.editText_weight, R.string.weightreq);

        Spinner species = calc.findViewById(R.id.spinner_species);
        select(species, "Dog");
        TestApp.type(calc, R.id.editText_weight, "10");
        Intent out = press(calc); // 10^0.6667 = 4.6421 x 0.101 = 0.4688 m2
        assertEquals("0.469 m²", out.getStringExtra("Output1"));
        assertEquals(calc.getString(R.string.hawk), out.getStringExtra("Ref1"));

        // Hill/Scott: dog 4.6421 x 0.105 = 0.48742 m2 = 4874 cm2
        prefs(calc).putString("bsaPref", "1").putString("m2ft2Pref", "cm2").commit();
        out = press(calc);
        assertEquals("4,874 cm²", out.getStringExtra("Output1"));
        assertEquals(calc.getString(R.string.hillscott), out.getStringExtra("Ref1"));
        // cat over 2.5 kg: 4^0.4 = 1.7411 x 0.143 = 0.24898 m2
        prefs(calc).putString("m2ft2Pref", "m2").commit();
        select(species, "Cat");
        TestApp.type(calc, R.id.editText_weight, "4");
        assertEquals("0.249 m²", press(calc).getStringExtra("Output1"));
    }

    @Test
    public void criGenericDrugInABag() throws Exception {
        CRICalc calc = TestApp.tap(TestApp.tap(TestApp.agreed(), R.id.btn_PharmScreen), R.id.btn_CRI);
        firstUse(calc, DialogInterface.BUTTON_POSITIVE, PrefCRIDrugs.class);

        TestApp.type(calc, R.id.editText_weight, "20");
        refused(calc, R.id.editText_criamount, R.string.promptAmount);

        TestApp.type(calc, R.id.editText_criamount, "2");
        spin(calc, R.id.spinner_criamount, 6); // mg/kg/hr
        TestApp.type(calc, R.id.editText_criformulation, "20");
        spin(calc, R.id.spinner_criformulation, 1); // mg/ml
        TestApp.type(calc, R.id.editText_crirate, "10");
        spin(calc, R.id.spinner_giving, 0);
        Intent out = press(calc);
        // 2 mg/kg/hr x 20 kg x 500 ml / (20 mg/ml x 10 ml/hr) = 100 ml in 400 ml: 20 x 100 / 500 = 4 mg/ml; 500/10 = 50 h
        assertEquals(calc.getString(R.string.criaddtext, "100 ml", "20 mg/ml", "400", "4 mg/ml"), out.getStringExtra("Output1"));
        assertEquals(calc.getString(R.string.rateout), out.getStringExtra("Header2"));
        String nl = calc.getString(R.string.nl);
        assertEquals("Run at 10 ml/hr" + nl + "This gives 2 mg/kg/hr" + nl + "The volume lasts 50 h 0 min 0 s",
                out.getStringExtra("Output2"));
        assertNull(out.getStringArrayExtra("Drip2"));
        assertNull(out.getStringExtra("Ref1"));
        // the bag's strength takes the typed drug's unit: IU/kg/hr of 20 IU/ml gives 4 IU/ml
        spin(calc, R.id.spinner_criamount, 9);
        spin(calc, R.id.spinner_criformulation, 4);
        assertEquals(calc.getString(R.string.criaddtext, "100 ml", "20 IU/ml", "400", "4 IU/ml"),
                press(calc).getStringExtra("Output1"));
    }

    @Test
    public void criListedDrugTypedDosesDripAndReference() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        DataCRISource added = new DataCRISource(main); // a drug of the user's, listed first
        added.open();
        added.createCRIDrug(new DataDrugsSource(main).createDrug("Aaa", 1, 1, 1).getId(), 1, 2, 1, 1, 2, 1, null);
        added.close();
        CRICalc calc = TestApp.tap(TestApp.tap(main, R.id.btn_PharmScreen), R.id.btn_CRI);
        firstUse(calc, DialogInterface.BUTTON_NEGATIVE, null);
        select(calc.findViewById(R.id.spinner_cridrugs), "Diazepam"); // 5 mg/ml; LD 5-10 mg/kg, CRI 0.1-0.5 mg/kg/hr, ettinger
        typeDose(calc, false, "0.5");
        typeDose(calc, true, "1");
        TestApp.type(calc, R.id.editText_weight, "10");
        TestApp.type(calc, R.id.editText_crirate, "10");
        spin(calc, R.id.spinner_giving, 4); // 60 drops/ml
        // 0.5 mg/kg/hr x 10 kg x 500 ml / (5 mg/ml x 10 ml/hr) = 50 ml in 450 ml: 5 x 50 / 500 = 0.5 mg/ml
        // LD 1 mg/kg x 10 kg = 10 mg / 0.5 mg/ml = 20 ml; (500 - 20) / 10 = 48 h; 10 ml/hr x 60 / 60 = 10 drops/min
        Intent out = press(calc);
        assertEquals(calc.getString(R.string.criaddtext, "50 ml", "5 mg/ml", "450", "0.5 mg/ml"), out.getStringExtra("Output1"));
        assertEquals(calc.getString(R.string.and, calc.getString(R.string.loadingdose), calc.getString(R.string.rateout)),
                out.getStringExtra("Header2"));
        String nl = calc.getString(R.string.nl);
        assertEquals(calc.getString(R.string.loadingdose) + ": 20 ml" + nl + "then" + nl + "Run at 10 ml/hr" + nl
                + "This gives 0.5 mg/kg/hr" + nl + "The volume lasts 48 h 0 min 0 s", out.getStringExtra("Output2"));
        assertArrayEquals(new String[]{"10 drops/min", "1 drop every 6 seconds", "1.7 drops every 10 seconds"},
                out.getStringArrayExtra("Drip2"));
        // mend: the reference is handed to Results
        assertEquals(calc.getString(R.string.calcrefbutton), out.getStringExtra("RefHead1"));
        String[] refs = calc.getResources().getStringArray(R.array.refs);
        assertEquals(refs[Arrays.asList(calc.getResources().getStringArray(R.array.refsdb)).indexOf("ettinger")], out.getStringExtra("Ref1"));
        // propofol, found by its own name however the list is sorted, runs undiluted
        select(calc.findViewById(R.id.spinner_cridrugs), "Propofol");
        assertFalse(((CheckBox) calc.findViewById(R.id.checkBox_dilute)).isChecked());
    }

    @Test
    public void cprDogTableDefibrillationAndDoseUnit() throws Exception {
        CPRCalc calc = TestApp.tap(TestApp.agreed(), R.id.btn_CPR);
        firstUse(calc, DialogInterface.BUTTON_POSITIVE, PrefCPRDrugs.class);
        refused(calc, R.id.editText_weight, R.string.weightreq);

        spin(calc, R.id.spinner_species, 1); // dog
        TestApp.type(calc, R.id.editText_weight, "10");
        Intent out = press(calc);
        List<String> head = out.getStringArrayListExtra("ArrayHead"), mid = out.getStringArrayListExtra("ArrayMid");
        List<String> tail = out.getStringArrayListExtra("ArrayTail");
        // 9 shown dog drugs, sorted, then the spacer and the two energies: 0.5 and 4 J/kg x 10 kg
        assertEquals(Arrays.asList(calc.getString(R.string.routenoniv), calc.getString(R.string.defibint),
                calc.getString(R.string.defibext)), head.subList(9, 12));
        assertEquals(Arrays.asList("", "5 J", "40 J"), mid.subList(9, 12));
        // amiodarone 5 mg/kg x 10 = 50 mg / 50 mg/ml = 1 ml; atropine 0.04 x 10 = 0.4 mg = 400 µg / 0.54 = 0.74 ml;
        // vasopressin 0.8 IU/kg x 10 = 8 IU / 20 IU/ml = 0.4 ml
        assertRow(head, mid, tail, "Amiodarone", "1 ml", "50mg");
        assertRow(head, mid, tail, "Atropine", "0.74 ml", "400µg");
        assertRow(head, mid, tail, "Vasopressin", "0.4 ml", "8IU");

        // mend: mannitol 0.5 g/kg (cprunit g) x 10 kg = 5 g = 5000 mg / 250 mg/ml = 20 ml
        new DatabaseHandler(calc).getWritableDatabase().execSQL(
                "UPDATE cprdog SET cprshow = 1 WHERE _id = (SELECT _id FROM drugs WHERE drug = 'mannitol')");
        prefs(calc).putBoolean("defibPref", false).commit();
        out = press(calc);
        head = out.getStringArrayListExtra("ArrayHead");
        assertEquals(10, head.size()); // no defibrillation rows
        assertRow(head, out.getStringArrayListExtra("ArrayMid"), out.getStringArrayListExtra("ArrayTail"), "Mannitol", "20 ml", "5g");
    }

    @Test
    public void dilutionFinalConcentrationAndVolumeToAdd() throws Exception {
        Activity screen = TestApp.tap(TestApp.agreed(), R.id.btn_Dilution);
        DilutionCalc conc = TestApp.tap(screen, R.id.btn_Dilution_Conc);
        TestApp.type(conc, R.id.editText_conc, "50");
        spin(conc, R.id.spinner_conc, 1); // mg/ml
        TestApp.type(conc, R.id.editText_volume, "20");
        TestApp.type(conc, R.id.editText_diluent, "10");
        ((CheckBox) conc.findViewById(R.id.checkBox_remove)).setChecked(true); // 20 ml of drug in a 10 ml total
        refused(conc, R.id.editText_diluent, R.string.dilerror);

        ((CheckBox) conc.findViewById(R.id.checkBox_remove)).setChecked(false);
        TestApp.type(conc, R.id.editText_volume, "2");
        TestApp.type(conc, R.id.editText_diluent, "8");
        Intent out = press(conc); // 50 x 2 / (2 + 8) = 10 mg/ml in 10 ml
        assertEquals("10 mg/ml", out.getStringExtra("Output1"));
        assertEquals("10 ml", out.getStringExtra("Output2"));
        // 0.002 L x 1000 ml/L + 8 ml = 10 ml at 10 mg/ml, shown in L (the larger unit): 0.01 L
        TestApp.type(conc, R.id.editText_volume, "0.002");
        spin(conc, R.id.spinner_volume, 1);
        out = press(conc);
        assertEquals("10 mg/ml", out.getStringExtra("Output1"));
        assertEquals("0.01 L", out.getStringExtra("Output2"));

        DilutionVolCalc vol = TestApp.tap(screen, R.id.btn_Dilution_Vol);
        TestApp.type(vol, R.id.editText_dilvolformconc, "10"); // mg/ml, both spinners
        spin(vol, R.id.spinner_dilvolformconc, 1);
        spin(vol, R.id.spinner_dilvolconc, 1);
        TestApp.type(vol, R.id.editText_diluentvol, "8");
        TestApp.type(vol, R.id.editText_dilvolconc, "50");
        click(vol); // target above stock: a toast, nothing started
        assertEquals(vol.getString(R.string.dilerror2), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vol).getNextStartedActivity());

        TestApp.type(vol, R.id.editText_dilvolformconc, "50");
        TestApp.type(vol, R.id.editText_dilvolconc, "10");
        out = press(vol); // 8 ml x 10 / (50 - 10) = 2 ml
        assertEquals("2 ml", out.getStringExtra("Output1"));
        assertNull(out.getStringExtra("Comments1"));
        // mend: 1 L = 1000 ml x 10 / 40 = 250 ml
        TestApp.type(vol, R.id.editText_diluentvol, "1");
        spin(vol, R.id.spinner_diluentvol, 1);
        assertEquals("250 ml", press(vol).getStringExtra("Output1"));
        // removing: total 1000 ml x 10 / 50 = 200 ml
        ((CheckBox) vol.findViewById(R.id.checkBox_removevol)).setChecked(true);
        out = press(vol);
        assertEquals("200 ml", out.getStringExtra("Output1"));
        assertEquals(vol.getString(R.string.dilrememb, "200"), out.getStringExtra("Comments1"));
    }

    @Test
    public void circuitFlowRates() throws Exception {
        FlowRates calc = TestApp.tap(TestApp.agreed(), R.id.btn_FlowRate);
        Spinner circuit = calc.findViewById(R.id.spinner_circuit);
        circuit.setSelection(0);
        TestApp.type(calc, R.id.editText_weight, "12");
        refused(calc, R.id.editText_resprate, R.string.respratereq);

        TestApp.type(calc, R.id.editText_resprate, "20");
        Intent out = press(calc); // 12 kg x 15 ml x 20 x 1 / 1000 = 3.6 L/min, up to x 1.5 = 5.4
        assertEquals("3.6 to 5.4 L/min", out.getStringExtra("Output1"));
        assertNull(out.getStringExtra("Comments1"));
        // Bain: 8 kg x 15 ml x 24 x 2.5 / 1000 = 7.2 L/min, up to x 1.2 = 8.6
        circuit.setSelection(2);
        TestApp.type(calc, R.id.editText_weight, "8");
        TestApp.type(calc, R.id.editText_resprate, "24");
        assertEquals("7.2 to 8.6 L/min", press(calc).getStringExtra("Output1"));

        circuit.setSelection(1); // closed circle: 0.2 + 20 x 10 / 1000 = 0.4 L/min, first 4 L/min
        TestApp.type(calc, R.id.editText_weight, "20");
        out = press(calc);
        assertEquals("0.4 L/min", out.getStringExtra("Output1"));
        String nl = calc.getString(R.string.nl);
        assertEquals(calc.getString(R.string.initalflow, "4") + nl + nl + calc.getString(R.string.underfive),
                out.getStringExtra("Comments1"));
    }

    /** Runs the calculate handler (android:onClick="onClick") and returns the Results intent it started. */
    private static Intent press(Activity calc) {
        click(calc);
        Intent intent = TestApp.started(calc);
        assertEquals(Results.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(Activity calc) {
        try {
            calc.getClass().getMethod("onClick", View.class).invoke(calc, (View) null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the first-use dialog; the positive button opens the drug settings. */
    private static void firstUse(Activity calc, int button, Class<?> opens) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        if (opens != null) assertEquals(opens.getName(), TestApp.started(calc).getComponent().getClassName());
    }

    private static SharedPreferences.Editor prefs(Activity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).edit();
    }

    private static void spin(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
    }

    /** The handler set this error on the field and started nothing. */
    private static void refused(Activity activity, int id, int error) {
        click(activity);
        assertEquals(activity.getString(error), ((EditText) activity.findViewById(id)).getError());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void select(Spinner spinner, String label) {
        int i = 0;
        while (!label.equals(spinner.getAdapter().getItem(i).toString())) i++;
        spinner.setSelection(i);
        ShadowLooper.idleMainLooper();
    }

    /** Taps the dose label of the load dose (ldSeek) or the CRI dose (criSeek) and types the dose. */
    private static void typeDose(CRICalc calc, boolean load, String dose) {
        if (load) calc.ldSeek(null);
        else calc.criSeek(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText_userinput)).setText(dose);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void assertRow(List<String> head, List<String> mid, List<String> tail, String name, String volume, String amount) {
        assertEquals(volume + " | " + amount, mid.get(head.indexOf(name)) + " | " + tail.get(head.indexOf(name)));
    }
}
