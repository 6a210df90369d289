/*
 * Estimates body surface area from weight and a species coefficient kept in the species table.
 * onCreate fills the species spinner from a map of species name to row id. onClick looks up that
 * row's bsa coefficient, optionally swaps in fixed dog or cat values and a different citation, and
 * applies a power of the weight. It then converts the area into the preferred unit and sends it to
 * Results.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import java.util.SortedMap;

public class BSACalc extends MainActivities {
	private Spinner species;
	/**
	 * Maps each spinner label to its species row _id, and onClick uses it to query the coefficient
	 * for the selected name.
	 */
	private SortedMap<String, Long> spspin;
	private EditText weight;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bsacalc);
		setActionBar(R.string.bsahead);
		species = findViewById(R.id.spinner_species);
		weight = findViewById(R.id.editText_weight);
		weightHint(weight);
		// The extra SQL condition limits the spinner to species whose bsa column is above zero.
		spspin = setSPspin(" AND bsa > '0'");
		species.setAdapter(setSPadapter(spspin, false));
		speciesSpinner(species);
	}
	public void onClick(View view) {
		if (weight.getText().toString().length() == 0) {
			OnSetError(weight, getString(R.string.weightreq));
		} else {
			double weightin = localDoubleIn(weight.getText().toString()) / wtd;

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			String bsapref = prefs.getString("bsaPref", "0");
			String cite = getResources().getString(R.string.hawk);

			DatabaseHandler db = new DatabaseHandler(this);
			SQLiteDatabase db2 = db.getWritableDatabase();
			String speciesdb = String.valueOf(spspin.get(species.getSelectedItem()));
			Cursor speciescursor = db2.rawQuery("SELECT bsa FROM species WHERE _id='" + speciesdb + "'", null);
			speciescursor.moveToFirst();
			double coef = speciescursor.getDouble(speciescursor.getColumnIndex("bsa"));
			speciescursor.close();
			db.close();
			// With bsaPref set to "1", dogs and cats use fixed coefficients of 0.105 and 0.110 and
			// the alternative citation, instead of the value read from the database.
			if (bsapref.contentEquals("1") && species.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.dog))) {
				coef = 0.105;
				cite = getResources().getString(R.string.hillscott);
			} else if (bsapref.contentEquals("1") && species.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cat))) {
				coef = 0.110;
				cite = getResources().getString(R.string.hillscott);
			}
			double bsaout;
			// Under that same setting, a cat over 2.5 kg uses weight^0.4 × 0.143 instead. Example:
			// 4 kg gives 1.741 × 0.143 ≈ 0.249 m².
			if (bsapref.contentEquals("1") && species.getSelectedItem().toString().equalsIgnoreCase(getString(R.string.cat)) && weightin > 2.5) {
				bsaout = (Math.pow(weightin, 0.400) * 0.143);
			} else {
				// Example: a 10 kg dog with bsaPref "1" gives 10^0.6667 ≈ 4.642, and × 0.105 ≈
				// 0.487 m².
				bsaout = (Math.pow(weightin, 0.6667) * coef);
			}
			String areapref = prefs.getString("m2ft2Pref", "m2");
			String areaUnit;
			// Square metres are set first so that an unknown m2ft2Pref value still gets a unit
			// label and the unconverted value.
			areaUnit = getString(R.string.m2);
			if (areapref.equalsIgnoreCase("m2")) {
				areaUnit = getString(R.string.m2);
			} else if (areapref.equalsIgnoreCase("cm2")) {
				// The conversion factors act on the m² value: 0.487 m² becomes about 4874 cm², 5.2
				// ft² or 755 in².
				areaUnit = getString(R.string.cm2); bsaout = bsaout * 10000;
			} else if (areapref.equalsIgnoreCase("ft2")) {
				areaUnit = getString(R.string.ft2); bsaout = bsaout * 10.764;
			} else if (areapref.equalsIgnoreCase("in2")) {
				areaUnit = getString(R.string.in2); bsaout = bsaout * 1550;
			}
			String bsaoptout = getString(R.string.valueandunit, round(bsaout, 1), areaUnit);

			Intent bsaresults = new Intent(this, Results.class);
			bsaresults.putExtra("From", getString(R.string.bsahead));
			bsaresults.putExtra("Header1", getString(R.string.bsahead));
			bsaresults.putExtra("Output1", bsaoptout);
			bsaresults.putExtra("RefHead1", getString(R.string.bsarefhead));
			bsaresults.putExtra("Ref1", (cite));
			startActivity(bsaresults);
			animationIn();
		}
	}
}
