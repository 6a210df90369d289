/*
 * Robolectric tests that reach each conversion calculator from the main screen through the
 * CalculatorSteps helpers. Most tests first press calculate with the amount empty to check the
 * required-field error, then fill fields, pick spinner positions and read the extras of the screen
 * the calculator starts. The expected strings are worked by hand beside each assert, so a changed
 * factor or rounding rule in a calculator shows up as a mismatch here.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.GarviRa.VetCalcPlus.CalculatorSteps.*;
import static org.junit.Assert.assertEquals;

/** Temperature, SI and standard units, weight, liquid volume, pressure and suture sizes. */
@RunWith(RobolectricTestRunner.class)
public class ConversionTest {

    @Test
    public void temperatureAgainstTheDogsRange() throws Exception {
        Activity screen = screen(R.id.btn_Conversion);
        TempCalc calc = TestApp.tap(screen, R.id.btn_TempCalc);
        calc.onClick(null);
        refused(calc, R.id.editText_temp, R.string.tempreq);
        // 38.5 C x 1.8 + 32 = 101.3 F; dog 38.3-38.7 C = 100.94-101.66 F: within, green
        fill(calc, R.id.editText_temp, "38.5");
        // The species is picked by the label that sits at the same position as the key "dog", so
        // the test does not hard-code the display text.
        String dog = species("dog");
        pick(calc, R.id.spinner_speciestemp, dog);
        calc.onClick(null);
        Intent out = TestApp.started(calc);
        assertEquals("101.3 °F", out.getStringExtra("Output1"));
        assertEquals(color(R.color.plusgreen), out.getIntExtra("Output1Color", 0));
        // The range is shown to one decimal: 100.94 becomes 100.9 and 101.66 becomes 101.7.
        assertEquals(str(R.string.normalrange, dog, "100.9", "101.7", "°F"), out.getStringExtra("Comments1"));
        // Ref1 is the entry of refs at the position where refsdb holds "welsh"; the two arrays are
        // read as parallel lists.
        assertEquals(array(R.array.refs)[Arrays.asList(array(R.array.refsdb)).indexOf("welsh")], out.getStringExtra("Ref1"));
        // 104 F: (104 - 32) x 0.5555 = 39.996 -> 40 C, above 38.7: dark red
        fill(calc, R.id.editText_temp, "104");
        // Position 1 makes the typed value Fahrenheit, so the result and the range come back in
        // Celsius.
        pick(calc, R.id.spinner_temp, 1);
        calc.onClick(null);
        out = TestApp.started(calc);
        assertEquals("40 °C", out.getStringExtra("Output1"));
        assertEquals(color(R.color.darkred), out.getIntExtra("Output1Color", 0));
        assertEquals(str(R.string.normalrange, dog, "38.3", "38.7", "°C"), out.getStringExtra("Comments1"));
    }

    /** Chooses group, component and direction (0 = standard to SI), types the amount and converts. */
    private static String convert(SItoSTDCalc calc, int group, int component, int unit, String amount) {
        // pick idles the main looper after each selection, so any listener run by the group choice
        // has finished before the component is chosen.
        pick(calc, R.id.Spinner_sitostdgroup, group);
        pick(calc, R.id.spinner_sitostdcompontent, component);
        pick(calc, R.id.spinner_sitostdunit, unit);
        fill(calc, R.id.editText_amount, amount);
        // Output1 of the screen this press started is the converted value with its unit.
        calc.onClick(null);
        return output(calc);
    }

    @Test
    public void siAndStandardUnitsInEachGroup() throws Exception {
        SItoSTDCalc calc = open(R.id.btn_Conversion, R.id.btn_SItoSTD);
        calc.onClick(null);
        refused(calc, R.id.editText_amount, R.string.sitostdamountreq);
        // Arguments are group, component and direction; direction 1 converts SI back to standard,
        // as in the 133 µmol/L to 1.5 mg/dL line.
        assertEquals("120 g/L", convert(calc, 0, 0, 0, "12"));           // haemoglobin 12 g/dL x 10
        assertEquals("133 µmol/L", convert(calc, 1, 9, 0, "1.5"));       // creatinine 1.5 mg/dL x 88.42 = 132.6
        assertEquals("1.5 mg/dL", convert(calc, 1, 9, 1, "133"));        // 133 / 88.42 = 1.504
        assertEquals("26 nmol/L", convert(calc, 2, 9, 0, "2"));          // total T4 2 µg/dL x 12.87 = 25.7
        assertEquals("86 µmol/L", convert(calc, 3, 7, 0, "20"));         // phenobarbital 20 µg/mL x 4.306 = 86.1
    }

    @Test
    public void weightAndLiquidVolumeByTheTypeOfTheirButtons() throws Exception {
        Activity screen = screen(R.id.btn_Conversion);
        // Weight and liquid share ConvertCalc; the button pressed decides the unit set, which the
        // From extra names.
        ConvertCalc weight = TestApp.tap(screen, R.id.btn_WeightConvert);
        weight.onClick(null);
        refused(weight, R.id.editText_convert, R.string.quantityreq);
        fill(weight, R.id.editText_convert, "2.5");
        weight.onClick(null);  // defaults kg -> g: 2.5 / 1 x 1000
        Intent out = TestApp.started(weight);
        // Large results are grouped with a comma: 2500 is shown as "2,500".
        assertEquals("2,500 g", out.getStringExtra("Output1"));
        assertEquals(str(R.string.weightconvert), out.getStringExtra("From"));
        pick(weight, R.id.spinner_convertinitial, 3);  // 2.5 lb -> g: 2.5 / 2.20462262 x 1000 = 1134.0
        weight.onClick(null);
        assertEquals("1,134 g", output(weight));

        ConvertCalc liquid = TestApp.tap(screen, R.id.btn_LiquidConvert);
        fill(liquid, R.id.editText_convert, "0.25");
        liquid.onClick(null);  // defaults L -> mL
        out = TestApp.started(liquid);
        assertEquals("250 mL", out.getStringExtra("Output1"));
        assertEquals(str(R.string.liquidconvert), out.getStringExtra("From"));
    }

    @Test
    public void pressure() throws Exception {
        PressureCalc calc = open(R.id.btn_Conversion, R.id.btn_Pressure);
        calc.onClick(null);
        refused(calc, R.id.editText_convert, R.string.quantityreq);
        fill(calc, R.id.editText_convert, "10");
        // Pressure is shown to one decimal: 13.595 becomes 13.6.
        calc.onClick(null);  // defaults mmHg -> cmH2O: 10 / 760 x 1033.22745 = 13.595
        assertEquals("13.6 cmH2O", output(calc));
    }

    @Test
    public void sutureSizesInTheFourTables() throws Exception {
        SutureCalc calc = open(R.id.btn_Conversion, R.id.btn_Suture);
        // default: synthetic row 10 = metric 3.5, 0.35-0.399 mm, collagen row 10 - 4 = 6 (2-0), synthetic 0
        calc.onClick(null);
        // ArrayHead carries the four group names in the order of R.array.suture_groups; ArrayTail
        // gives the matching size in each group.
        Intent out = TestApp.started(calc);
        assertEquals(Arrays.asList(array(R.array.suture_groups)), out.getStringArrayListExtra("ArrayHead"));
        assertEquals(Arrays.asList("3.5", "0.35–0.399", "2-0", "0"), out.getStringArrayListExtra("ArrayTail"));
        pick(calc, R.id.spinner_suturegroup, 2);  // collagen, default row 6: the same size
        calc.onClick(null);
        // Matching the first ArrayTail shows that collagen row 6 and synthetic row 10 are the same
        // size.
        assertEquals(out.getStringArrayListExtra("ArrayTail"), TestApp.started(calc).getStringArrayListExtra("ArrayTail"));
        pick(calc, R.id.spinner_suturegroup, 3);
        pick(calc, R.id.spinner_suturesize, 2);  // synthetic 9-0 has no collagen size
        calc.onClick(null);
        // A size that one table lacks is shown as the dash string in that column.
        assertEquals(Arrays.asList("0.3", "0.030–0.039", str(R.string.dash), "9-0"), TestApp.started(calc).getStringArrayListExtra("ArrayTail"));
    }
}
