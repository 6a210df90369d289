/*
 * Computes a bicarbonate deficit as 0.3 × (24 − measured HCO3) × body weight, and can also turn it
 * into partial doses and solution volumes. onCreate sets the unit label from mequnitPref, and
 * onClick reuses it in every output string. When the correct box is ticked and there is a deficit,
 * onClick reads the stored sobar solution from the drugs table. Its concentration index picks a
 * value from a resource array, and the dose extras are added before Results starts.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

public class BicarbCalc extends MainActivities {

	private EditText weight;
	private EditText bicarb;
	private CheckBox correct;
	/**
	 * The unit text is chosen once in onCreate and reused as the hint and in the deficit, usage
	 * and dose strings.
	 */
	private String unit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicarbcalc);
		setActionBar(R.string.bicarbdef);
		weight = findViewById(R.id.editText_weight);
		bicarb = findViewById(R.id.editText_bicarb);
		correct = findViewById(R.id.checkBox_correct);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String mequnit = prefs.getString("mequnitPref", "mEq");
		if (mequnit.equalsIgnoreCase("mmol")) {
			unit = getResources().getString(R.string.mmoll);
		} else if (mequnit.equalsIgnoreCase("meq")) {
			unit = getResources().getString(R.string.meql);
		}
		bicarb.setHint(unit);
		weightHint(weight);
	}

	public void onClick(View view) {
		if (weight.getText().toString().length() == 0) {
			OnSetError(weight, getString(R.string.weightreq));
		} else if (bicarb.getText().toString().length() == 0) {
			OnSetError(bicarb, getString(R.string.errorreq));
		} else {
			// Weight is divided by wtd before use, so the deficit is scaled to that converted
			// weight.
			double weightin = localDoubleIn(weight.getText().toString()) / wtd;
			double bicarbin = localDoubleIn(bicarb.getText().toString());
			double bicarbeffect = 24 - bicarbin;
			// Example: 20 kg with HCO3 14 gives 0.3 × (24 − 14) × 20 = 60; an HCO3 of 24 or higher
			// gives zero or a negative value.
			double bicarbout = (0.3 * bicarbeffect) * weightin;
			String bicarboutstr = getString(R.string.valueandunit, round(bicarbout, 0), unit);
			Intent bicarbresults = new Intent(this, Results.class);
			// A deficit of zero or less swaps the output for the no-deficit text and drops the
			// usage comment and the dose block.
			if (bicarbout <= 0.0) {
				bicarboutstr = getResources().getString(R.string.nodeficit);
			} else {
				bicarbresults.putExtra("Comments1", getString(R.string.bicarbuse, unit));
			}
			bicarbresults.putExtra("From", getString(R.string.bicarbdef));
			bicarbresults.putExtra("Header1", getString(R.string.bicarbdef));
			bicarbresults.putExtra("Output1", bicarboutstr);
			// Dose output is added only when the box is ticked and the deficit is positive, so an
			// output of no deficit never gets a dose block.
			if (correct.isChecked() && bicarbout > 0.0) {
				DatabaseHandler db = new DatabaseHandler(this);
				SQLiteDatabase db2 = db.getWritableDatabase();
				// Reads the stored solution row named sobar. With no row, amount stays 1.0 and
				// the unit index stays 3.
				Cursor drugcursor = db2.rawQuery("SELECT _id, drug, drugamount, drugunit, user FROM drugs WHERE drug='sobar'", null);
				drugcursor.moveToFirst();
				double amount = 1.0;
				int location = 3;
				if (drugcursor.getCount() == 0) {
					//No Solution data
				} else {
					amount = drugcursor.getDouble(drugcursor.getColumnIndex("drugamount"));
					location = drugcursor.getInt(drugcursor.getColumnIndex("drugunit"));
				}
				db2.close();
				drugcursor.close();
				String solutionconc;
				String[] solutionvalues = getResources().getStringArray(R.array.criformulation_arrays_values);
				// The stored unit index selects the concentration from the formulation array, so
				// the index and the array must stay in step.
				solutionconc = solutionvalues[location];
				double concentration = localDoubleIn(solutionconc);
				// The dose is offered as a quarter and as a third of the deficit. From 60 that is
				// 15 and 19.8, shown as 15 and 20.
				double amountofmeq25 = bicarbout * 0.25;
				double amountofmeq33 = bicarbout * 0.33;
				// The volume is the dose divided by amount/concentration. When that ratio is 1,
				// the example gives 15 ml and 20 ml.
				double solution25ml = amountofmeq25 / (amount / concentration);
				double solution33ml = amountofmeq33 / (amount / concentration);
				String bicarbdose = getResources().getString(R.string.bicarbinitial, round(amountofmeq25, 0), unit, round(amountofmeq33, 0), round(solution25ml, 0), round(solution33ml, 0));
				// Two line breaks separate the initial dose text from the text for further doses,
				// which repeats the same two volumes.
				bicarbdose = bicarbdose + getResources().getString(R.string.nl) + getResources().getString(R.string.nl) + getResources().getString(R.string.bicarbfurther, round(solution25ml, 0), round(solution33ml, 0));
				bicarbresults.putExtra("Header2", getString(R.string.dose));
				bicarbresults.putExtra("Output2", bicarbdose);
				bicarbresults.putExtra("Comments2", getResources().getString(R.string.bicarbsolution, round(amount, 0), unit));
			}
			bicarbresults.putExtra("RefHead1", getResources().getString(R.string.formula));
			bicarbresults.putExtra("Ref1", getResources().getString(R.string.ettinger));
			startActivity(bicarbresults);
			animationIn();
		}
	}
}
