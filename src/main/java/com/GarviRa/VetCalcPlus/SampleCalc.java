/*
 * Estimates a blood sample volume for a chosen species and body weight, then opens Results with
 * the volume, a bleeding-time comment and optional references. The species spinner maps displayed
 * names to row ids through spspin. onClick reads the row's sv, bv and user columns, derives
 * percent from sv and bv, and picks a message band from that percentage.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.SortedMap;

public class SampleCalc extends MainActivities {
	
	private EditText weight;
	private Spinner species;
	
	/**
	 * Maps each displayed species name to its row _id. onClick uses the selected name as the key,
	 * so two species with the same name would collapse into one entry.
	 */
	private SortedMap<String, Long> spspin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.samplecalc);
		setActionBar(R.string.samvol);
		
		weight = findViewById(R.id.editText_weight);
		species = findViewById(R.id.spinner_speciessam);
		
		// The extra SQL condition keeps out any species row whose sv is '0'.
		spspin = setSPspin(" AND sv <> '0'");
		species.setAdapter(setSPadapter(spspin, false));
		
		speciesSpinner(species);
		weightHint(weight);
	}
	
	public void onClick(View v) {
		if(weight.getText().toString().length() == 0) OnSetError(weight, getString(R.string.weightreq));
		
		else {
			double weightin = localDoubleIn(weight.getText().toString()) / wtd;
			double sampleaamount = 0;
			double sv = 0;
			double bv = 0;
			String bleedrisk = null;
			String bleedtime = null;
			int user = 0;
			double percent = 0;
									
			String selectedspecies = (String)species.getSelectedItem();
			
			DatabaseHandler db = new DatabaseHandler(this);
			SQLiteDatabase dbase = db.getWritableDatabase();
			
			String rawQuery = "SELECT sv, bv, user FROM species WHERE _id='" + spspin.get(selectedspecies) + "'";
			Cursor cursor = dbase.rawQuery(rawQuery, null);
			// Only the first row returned for the id is read.
			cursor.moveToFirst();
			sv = cursor.getDouble(cursor.getColumnIndex("sv"));
			bv = cursor.getDouble(cursor.getColumnIndex("bv"));
			user = cursor.getInt(cursor.getColumnIndex("user"));
			dbase.close();
			cursor.close();
			db.close();
	
			// Example: sv 7 and bv 70 give 10, which falls in the first band. Values above 15
			// match none of the bands here and are handled by the branch below.
			percent = (sv / bv) * 100;
				
			// Predicted bleeding time by sample volume as a percentage of blood volume
			if(percent >= 10 && percent <= 15) bleedrisk = getResources().getString(R.string.four);
			else if(percent >= 7.5 && percent < 10) bleedrisk = getResources().getString(R.string.two);
			else if (percent < 7.5) bleedrisk = getResources().getString(R.string.one);
			
			bleedtime = getResources().getString(R.string.bleedtime, bleedrisk) + getResources().getString(R.string.nl) + getResources().getString(R.string.nl) + getResources().getString(R.string.samdisc);
			
			String res = null;
			Intent i = new Intent(this, Results.class);
			
			// Above 15 percent no volume is computed; the output shows the unsafe text in dark
			// red, and the bleeding-time comment is cleared.
			if(percent > 15) {
				res = getResources().getString(R.string.bleedunsafe); /* >15% unsafe */
				bleedtime = getResources().getString(R.string.empty);
				i.putExtra("Output1Color", getResources().getColor(R.color.darkred));
			}
			
			else {
				// Example: sv 7 with weightin 2 gives 14. Results of 0.09 and above are rounded
				// with argument 0, and smaller ones with argument 1.
				sampleaamount = (sv * weightin);
				res = sampleaamount >= 0.09 ? getString(R.string.volumeinml, round(sampleaamount, 0)) : getString(R.string.volumeinml, round(sampleaamount, 1));
			}		
				
			i.putExtra("From", getString(R.string.samvol));
			i.putExtra("Header1", getString(R.string.safebleed));
			i.putExtra("Output1", res);
			i.putExtra("Comments1", bleedtime);
			
			// Only rows whose user column is 0 get the reference header and the two reference
			// lines.
			if(user == 0) {
				i.putExtra("RefHead1", getString(R.string.prefbloodvolsum));
				i.putExtra("Ref1", getString(R.string.hawk));
				i.putExtra("Ref2", getString(R.string.suckow));
			}
			
			startActivity(i);
			animationIn();
		}
	}

}
