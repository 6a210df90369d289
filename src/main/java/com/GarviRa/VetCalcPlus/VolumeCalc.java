/*
 * Estimates an animal's total blood volume as the stored blood volume for the chosen species times
 * the entered weight, and shows it on the Results screen. onCreate lists only species with a
 * nonzero bv and keeps the name-to-id map in spspin, which onClick uses to query the row for the
 * selected name. Reference lines are attached only for built-in species.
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

public class VolumeCalc extends MainActivities {
	private Spinner cspecies;
	private EditText cweight;
	private SortedMap<String, Long> spspin;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.volumecalc);
		
		setActionBar(R.string.prefbloodvolcat);
				
		//Widgets
		cweight = findViewById(R.id.editText_weight);
		cspecies = findViewById(R.id.spinner_speciesvol);

		//Species spinner
		spspin = setSPspin(" AND bv <> '0'");
		ArrayAdapter<String> adapter = setSPadapter(spspin, false);
		cspecies.setAdapter(adapter);
		speciesSpinner(cspecies);	
		
		weightHint(cweight);
	}
	
	public void onClick(View view) {
		
		// Weight is the only required field; without it, nothing is queried.
		if (cweight.getText().toString().length() == 0)
		{
			OnSetError(cweight, getString(R.string.weightreq));
		}
		else 
		{
			double bweight = localDoubleIn(cweight.getText().toString());
			
			//Query database for bloodvolume
			DatabaseHandler dbh = new DatabaseHandler(this);
			SQLiteDatabase db = dbh.getWritableDatabase();
			String selectedspecies = (String) this.cspecies.getSelectedItem();
			Cursor c = db.rawQuery("SELECT bv, user FROM species WHERE _id='" + String.valueOf(spspin.get(selectedspecies)) + "'", null);
			c.moveToFirst();
			double bloodvolume = c.getDouble(c.getColumnIndex("bv"));
			int cuser = c.getInt(c.getColumnIndex("user"));
			db.close();
			c.close();
			dbh.close();
			// bv is scaled by wtd to the entered unit, e.g. 10 kg with bv 90 gives 900 mL, and 22
			// lb gives 22 * 90 / 2.20462, about 898 mL.
			double result = (bloodvolume / wtd) * bweight;

			String results = getString(R.string.volumeinml, round(result, 0));
			
			//Create intent for results page	
			Intent intent1 = new Intent(this, Results.class);
			intent1.putExtra("From", getString(R.string.prefbloodvolcat));
			intent1.putExtra("Header1", getString(R.string.prefbloodvolcat));
			intent1.putExtra("Output1", results);
			// A user value of 0 marks a built-in species, the same test setSPspin uses to
			// translate names; user-added species get no reference lines.
			if(cuser == 0){
				intent1.putExtra("RefHead1", getString(R.string.fletcherhead));
				intent1.putExtra("Ref1", getString(R.string.hawk));
				intent1.putExtra("Ref2", getString(R.string.suckow));
			}
			startActivity(intent1);
			animationIn();
		}
	}
}
