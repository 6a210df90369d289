/*
 * Robolectric tests of four nutrition calculators, driven through the CalculatorSteps helpers.
 * Each test presses calculate with missing or inconsistent inputs to check the refusal messages,
 * then fills in valid inputs and compares the result with numbers worked out by hand. Preferences
 * set with pref before a calculator is opened choose its scale or energy unit. The feed test also
 * chains two activities: AmountFeedCalc asks EnergyCalc for an energy figure, and the test hands
 * EnergyCalc's result back by hand.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.GarviRa.VetCalcPlus.CalculatorSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Dry matter, body condition score, energy requirement and amount to feed. */
@RunWith(RobolectricTestRunner.class)
public class NutritionTest {

    @Test
    public void dryMatterOfEachNutrientAndItsChecks() throws Exception {
        DryMatterCalc calc = open(R.id.btn_NutritionScreen, R.id.btn_DryMatter);
        // With every field empty, the moisture content is the first check to fail.
        calc.onClick(null);
        refused(calc, R.id.editText_h20content, R.string.moistureerror);
        fill(calc, R.id.editText_h20content, "75");
        calc.onClick(null);
        // Moisture alone is not enough; at least one nutrient is expected as well.
        assertEquals(str(R.string.optionalerror), ShadowToast.getTextOfLatestToast());
        fill(calc, R.id.editText_proteincontent, "30");
        calc.onClick(null);  // 75 + 30 > 100
        assertEquals(str(R.string.totaldmerror), ShadowToast.getTextOfLatestToast());
        // None of the refused inputs may open the result screen.
        nothingStarted(calc);
        // dry matter 25 %: protein 8/25 = 32, fat 0 shows "-", fibre 1/25 = 4, ash 2/25 = 8, total 11/25 = 44
        fill(calc, R.id.editText_proteincontent, "8", R.id.editText_fatcontent, "0",
                R.id.editText_fibrecontent, "1", R.id.editText_ashcontent, "2");
        calc.onClick(null);
        // The list runs protein, fat, fibre, ash, an entry expected to be empty, then the total.
        assertEquals(Arrays.asList("32", "-", "4", "8", "", "44"), TestApp.started(calc).getStringArrayListExtra("ArrayTail"));
    }

    @Test
    public void idealWeightOnTheNineAndFivePointScales() throws Exception {
        Activity screen = screen(R.id.btn_NutritionScreen);
        BCSCalc calc = TestApp.tap(screen, R.id.btn_BCS);
        calc.onClick(null);
        refused(calc, R.id.editText_weight, R.string.weightreq);
        // bcsPref 9, preselected 6/9 (remove 0.091): 20 - 1.82 = 18.18 kg = 40.08 lb = 2 st 12.08 lb
        fill(calc, R.id.editText_weight, "20");
        calc.onClick(null);
        // Each figure is rounded to whole units: 18.18 kg to 18, 12.08 lb to 12 and 40.08 lb to
        // 40.
        assertEquals("18 kg or 2 st 12 lb (40 lb)", output(calc));

        pref("bcsPref", "5");
        // A new BCSCalc is opened after the preference changes, so the five-point scale applies
        // from its start.
        calc = TestApp.tap(screen, R.id.btn_BCS);
        // 5/5 (last item, remove 0.286): 20 - 5.72 = 14.28 kg = 31.48 lb = 2 st 3.48 lb (1-10 keeps 1 decimal)
        pick(calc, R.id.spinner_bcsvalue, "5/5 - Grossly obese");
        fill(calc, R.id.editText_weight, "20");
        calc.onClick(null);
        assertEquals("14 kg or 2 st 3.5 lb (31 lb)", output(calc));
    }

    @Test
    public void energyOfADogRangeInKilojoulesAndOfALactatingCat() throws Exception {
        pref("energyPref", "1");
        EnergyCalc calc = open(R.id.btn_NutritionScreen, R.id.btn_EnergyCalc);
        calc.onClick(null);
        refused(calc, R.id.editText_weight, R.string.weightreq);
        // dog, obese prone 84 x 1^0.75 = 84 kcal x 4.184 = 351.5 kJ; upper end 351 x 1.166 = 409.3
        pick(calc, R.id.spinner_species, 1);
        pick(calc, R.id.spinner_energy, 3);
        fill(calc, R.id.editText_weight, "1");
        calc.onClick(null);
        // The upper end is worked from the already rounded 351, not from 351.5.
        assertEquals("351 - 409 kJ/day", output(calc));

        pref("energyPref", "0");
        // dog RER 70 x 30^0.75 = 897
        pick(calc, R.id.spinner_energy, 0);
        fill(calc, R.id.editText_weight, "30");
        calc.onClick(null);
        // The expected text has two spaces before the unit in the kcal form.
        assertEquals("897  kcal/day", output(calc));
        // lactation, 5 puppies, week 3 (L 1.1), 20 kg: 132 x 20^0.75 + 20 x (96 + 12) x 1.1 = 1248.4 + 2376
        pick(calc, R.id.spinner_energy, 10);
        pick(calc, R.id.spinner_energyextra, 4);
        pick(calc, R.id.spinner_energystage, 2);
        fill(calc, R.id.editText_weight, "20");
        calc.onClick(null);
        // 1248.4 + 2376 = 3624.4, shown rounded with a grouping comma.
        assertEquals("3,624  kcal/day", output(calc));
        // cat lactation, 3 kittens (factor 60), week 3 (L 1.2), 4 kg: 100 x 4^0.67 + 4 x 60 x 1.2 = 253.15 + 288
        pick(calc, R.id.spinner_species, 0);
        pick(calc, R.id.spinner_energy, 5);
        pick(calc, R.id.spinner_energyextra, 2);
        pick(calc, R.id.spinner_energystage, 2);
        fill(calc, R.id.editText_weight, "4");
        calc.onClick(null);
        // 253.15 + 288 = 541.15, rounded to 541.
        assertEquals("541  kcal/day", output(calc));
    }

    @Test
    public void amountToFeedTakesTheEnergyFromEnergyCalcAndCountsPacks() throws Exception {
        pref("energyPref", "1");
        AmountFeedCalc feed = open(R.id.btn_NutritionScreen, R.id.btn_AmountFeed);
        feed.onClick(null);
        refused(feed, R.id.editText_energydensity, R.string.promptenergydensity);
        fill(feed, R.id.editText_energydensity, "15");
        feed.onClick(null);
        refused(feed, R.id.editText_energyreqdensity, R.string.promptenergyamount);

        // This asks EnergyCalc for a result; the intent it starts is opened by hand, because
        // Robolectric does not run the second activity on its own.
        feed.OnCalculateEnergy(null);
        Intent asked = TestApp.started(feed);
        EnergyCalc energy = TestApp.open(asked);
        pick(energy, R.id.spinner_species, 1);
        pick(energy, R.id.spinner_energy, 5);  // dog, heavy work: 280 x 1^0.75 kcal
        fill(energy, R.id.editText_weight, "1");
        energy.onClick(null);
        ShadowActivity done = shadowOf(energy);
        // EnergyCalc's result code and intent are passed back to AmountFeedCalc as if EnergyCalc
        // had finished.
        shadowOf(feed).receiveResult(asked, done.getResultCode(), done.getResultIntent());
        // 280 kcal x 4.184 = 1171.5 -> 1172 kJ, written back without a grouping separator
        assertEquals("1172", ((EditText) feed.findViewById(R.id.editText_energyreqdensity)).getText().toString());

        // 15 kJ per g (position 1): 1172 / 15 = 78.13 g; packs of 2 oz (position 3, 35.274 oz/kg):
        // 0.07813 kg / (2 / 35.274) = 1.378 packs -> remainder 38 -> a half
        pick(feed, R.id.spinner_energyweightunit, 1);
        fill(feed, R.id.editText_packsize, "2");
        pick(feed, R.id.spinner_packsize, 3);
        feed.onClick(null);
        Intent out = TestApp.started(feed);
        // 78.13 g is shown rounded to 78 g.
        assertEquals("78 g", out.getStringExtra("Output1"));
        assertEquals("1" + str(R.string.half) + str(R.string.asterix) + " " + str(R.string.packs), out.getStringExtra("Output2"));
        // The pack count is expected to be shown in dark red, along with the asterisk marking it.
        assertEquals(color(R.color.darkred), out.getIntExtra("Comments2Color", 0));
    }
}
