/*
 * Suggests an ideal body weight from the current weight and a body condition score picked on a 5-
 * or 9-point scale. onCreate fills the score spinner from the string array that matches the
 * bcsPref setting. onClick takes the spinner position and reads the matching fraction from a
 * separate overweight array, then removes that fraction of the weight. It gives the result in
 * kilograms and as stones and pounds, and passes both to Results as extras.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

public class BCSCalc extends MainActivities {
	private EditText cweight;
	private Spinner bcsvalue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bcscalc);
		setActionBar(R.string.bcshead);
		cweight = findViewById(R.id.editText_weight);
		bcsvalue = findViewById(R.id.spinner_bcsvalue);
		TextView bcstitle = findViewById(R.id.textView_bcstot);
		weightHint(cweight);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Defaults to the 9-point scale; a stored value other than "5" or "9" leaves the spinner
		// with no entries.
		String bcspref = prefs.getString("bcsPref", "9");
		ArrayAdapter<CharSequence> bcsadapt = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
		bcsadapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		if (bcspref.equalsIgnoreCase("5")) {
			String[] bcs5values = getResources().getStringArray(R.array.bcs_array_values_5);
			for (String bcs5value : bcs5values) {
				bcsadapt.add(bcs5value);
			}
			bcstitle.setText(R.string.bcstotfive);
		} else if (bcspref.equalsIgnoreCase("9")) {
			String[] bcs9values = getResources().getStringArray(R.array.bcs_array_values_9);
			for (String bcs9value : bcs9values) {
				bcsadapt.add(bcs9value);
			}
			bcstitle.setText(R.string.bcstotnine);
		}
		bcsvalue.setAdapter(bcsadapt);
		// Position 5 is preselected whichever scale was loaded.
		bcsvalue.setSelection(5);
	}
	public void onClick(View view) {
		if (cweight.getText().toString().length() == 0) {
			OnSetError(cweight, getString(R.string.weightreq));
		} else {
			int selected = bcsvalue.getSelectedItemPosition();
			double weightin = localDoubleIn(cweight.getText().toString());
			// The overweight fractions are looked up by spinner position alone, so this array's
			// order must line up with the score array in use.
			String[] bcsowvalues = getResources().getStringArray(R.array.bcs_array_values_ow);
			// Weight entered in pounds is divided by wtd so the sum below works in kilograms;
			// other units are used as entered.
			if (wts.equalsIgnoreCase(getString(R.string.weightlb))) {weightin = weightin / wtd;}
			double bcsowvalue = localDoubleIn(bcsowvalues[selected]);
			// Example: 20 kg with a fraction of 0.2 gives 20 − 4 = 16 kg.
			double suggestedweightkg = weightin - (bcsowvalue * weightin);
			String suggestedWeightOut = getString(R.string.valueandunit, round(suggestedweightkg, 0), getResources().getString(R.string.weightkg));
			double suggestedWeightLb = suggestedweightkg * 2.20462;
			// Continuing: 16 kg × 2.20462 = 35.27 lb, 35.27 / 14 = 2.52, so the floor gives 2
			// stones and the remaining 0.52 × 14 gives 7.27, shown as 7 lb.
			double stones = suggestedWeightLb / 14;
			double roundstones = Math.floor(stones);
			double pounds = (stones - roundstones) * 14;
			String unrounded = getResources().getString(R.string.empty);
			String suggestedlbout = round(pounds, 0) + getResources().getString(R.string.weightlb);
			// Under one stone only the pounds are shown. Otherwise stones and pounds are shown,
			// followed by the total in pounds in brackets, such as "2 st 7 lb (35 lb)".
			if (roundstones != 0) {
				suggestedlbout = getString(R.string.valueandunit, round(roundstones, 0), getResources().getString(R.string.weightst)) + " " + getString(R.string.valueandunit, round(pounds, 0), getResources().getString(R.string.weightlb));
				unrounded = " (" + getString(R.string.valueandunit, round(suggestedWeightLb, 0), getResources().getString(R.string.weightlb) + ")");
			}
			suggestedlbout = suggestedlbout + unrounded;
			Intent bcsresults = new Intent(this, Results.class);
			bcsresults.putExtra("From", getString(R.string.bcshead));
			bcsresults.putExtra("Header1", getString(R.string.idealwt));
			bcsresults.putExtra("Output1", suggestedWeightOut + " " + getResources().getString(R.string.dogcheck2) + " " + suggestedlbout);
			bcsresults.putExtra("Comments1", getString(R.string.bcswarn));
			bcsresults.putExtra("RefHead1", getString(R.string.germanhead));
			bcsresults.putExtra("Ref1", (getString(R.string.german)));
			bcsresults.putExtra("Ref2", (getString(R.string.energyfedref)));
			startActivity(bcsresults);
			animationIn();
		}
	}
}
