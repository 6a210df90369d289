/*
 * Works out how much blood to transfuse into an animal from its weight, current PCV, desired PCV
 * and donor PCV. If a donor weight is given, it also caps that volume and predicts both animals'
 * PCVs afterwards. onCreate fills the species spinner and keeps the name-to-id map in spspin.
 * onClick checks the fields, reads bv and sv for the chosen species id, and passes finished
 * strings to Results as intent extras.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.SortedMap;

public class TransfusionCalc extends MainActivities {

	private Spinner species;
	private EditText weight;
	private EditText current;
	private EditText desired;
	private EditText donorweight;
	private EditText donor;
	/**
	 * Maps each displayed species name to its database _id; onClick uses it to turn the spinner's
	 * selected label back into the id it queries.
	 */
	private SortedMap<String, Long> spspin;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transfusioncalc);

		setActionBar(R.string.transfusionhead);

		//Widgets 
		species = findViewById(R.id.spinner_species);
		weight = findViewById(R.id.editText_weight);
		current = findViewById(R.id.editText_currentpcv);
		desired = findViewById(R.id.editText_desiredpcv);
		donorweight = findViewById(R.id.editText_donorweight);
		donor = findViewById(R.id.editText_donorpcv);

		//Species spinner
		spspin = setSPspin(" AND bv <> '0'");
		ArrayAdapter<String> adapter = setSPadapter(spspin, false);
		species.setAdapter(adapter);
		speciesSpinner(species);

		weightHint(weight);
		weightHint(donorweight);
	}

	public void onClick(View view) {
		// The checks run in this order, so only the first empty field gets an error; donor weight
		// is optional and is not checked here.
		if (weight.getText().toString().length() == 0)
		{
			OnSetError(weight, getString(R.string.weightreq));
		}
		else if (current.getText().toString().length() == 0)
		{
			OnSetError(current, getString(R.string.currentpcvreq));
		}
		else if (desired.getText().toString().length() == 0)
		{
			OnSetError(desired, getString(R.string.desiredpcvreq));
		}
		else if (donor.getText().toString().length() == 0)
		{
			OnSetError(donor, getString(R.string.donorpcvreq));
		}
		else if (localDoubleIn(desired.getText().toString()) <= localDoubleIn(current.getText().toString()))
		{
			showToast(getResources().getString(R.string.desiredlow));
		}
		else 
		{
			double cweight = localDoubleIn(weight.getText().toString());
			double cpcv = localDoubleIn(current.getText().toString());
			double dpcv = localDoubleIn(desired.getText().toString());
			double dopcv = localDoubleIn(donor.getText().toString());

			//Query database for bloodvolume
			DatabaseHandler dbh = new DatabaseHandler(this);
			SQLiteDatabase db = dbh.getWritableDatabase();
			String cspecies = (String) species.getSelectedItem();
			Cursor c = db.rawQuery("SELECT sv, bv, user FROM species WHERE _id='" + String.valueOf(spspin.get(cspecies)) + "'", null);
			c.moveToFirst();
			// wtd is 1.0 for kilograms and 2.20462 for pounds, so dividing scales the stored
			// per-weight values to the unit the user typed.
			double cbv = c.getDouble(c.getColumnIndex("bv")) / Universal.wtd;
			double csv = c.getDouble(c.getColumnIndex("sv")) / Universal.wtd;
			db.close();
			c.close();
			dbh.close();
			double cvolume = cweight * cbv;
			// The PCV rise needed, divided by donor PCV, gives the fraction of the recipient's
			// blood volume to transfuse; e.g. 10 kg with bv 90 gives 900, then (25 - 15) / 45 *
			// 900 = 200 mL.
			double tvolume = ((dpcv - cpcv) / dopcv) * cvolume;
			// This works out to tvolume / (1.3 * csv), a suggested donor size in the entered
			// weight unit.
			double dvolume = (((tvolume) / (1.3 * (csv / cbv))) / cbv);

			//Create results page
			Intent intent1 = new Intent(this, Results.class);
			String resulta = getString(R.string.volumeinml, round(tvolume,1));

			// Without a donor weight, only the suggested donor size is added; the PCV predictions
			// need the donor's blood volume.
			if (donorweight.length() == 0)
				intent1.putExtra("Comments1", getString(R.string.donorsize, round(dvolume, 0), Universal.wts));
			else
			{
				double dwei = localDoubleIn(donorweight.getText().toString());
				// Donor blood volume, e.g. 20 kg * 90 = 1800 mL, so the cap below is 270 mL and a
				// 200 mL request is kept.
				double dvo = cbv * dwei;
				//Limit the transfused volume to 15% of the donor's blood volume
				double maxv = (0.15 * dvo);
				// tvolume is overwritten before both PCV estimates, so they describe the volume
				// actually given.
				if(!(maxv >= tvolume)){tvolume = maxv;}

				// The donor PCV falls by the fraction of its blood removed, e.g. 45 - (200 / 1800)
				// * 45 = 40.
				double resultpcv = (dopcv - (tvolume / dvo) * dopcv);
				// The recipient PCV rises by the transfused fraction of its own volume times donor
				// PCV, e.g. 15 + (200 / 900) * 45 = 25.
				double recpcv = (cpcv + (tvolume / cvolume) * dopcv);
				// Rebuilt because tvolume may have been capped since resulta was first set.
				resulta = getString(R.string.volumeinml, round(tvolume,1));
				intent1.putExtra("Header2", getResources().getString(R.string.resulting) + " " + getResources().getString(R.string.pcv));
				intent1.putExtra("Output2", getResources().getString(R.string.recipient) + " " + getResources().getString(R.string.pcv) + ": " + round(recpcv,0) + getResources().getString(R.string.percentage) + 
						getResources().getString(R.string.nl) + getResources().getString(R.string.donorpcv) + ": " + round(resultpcv,0) + getResources().getString(R.string.percentage));
				intent1.putExtra("RefHead2", getResources().getString(R.string.resulting) + " " + getResources().getString(R.string.pcv) + " " + getResources().getString(R.string.formula));
				intent1.putExtra("Ref2", getResources().getString(R.string.kittleson));
			}

			intent1.putExtra("From", getResources().getString(R.string.transfusionhead));
			intent1.putExtra("Header1", getResources().getString(R.string.transfusionvolume));
			intent1.putExtra("Output1", resulta);
			intent1.putExtra("RefHead1", getResources().getString(R.string.transrefhead));
			intent1.putExtra("Ref1", getResources().getString(R.string.mackin));

			startActivity(intent1);
			animationIn();
		}
	} 
}
