package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.SortedMap;

public class PhlebCalc extends MainActivities {

	// Global variables
	private EditText cweight;
	private EditText ccurrent;
	private EditText cdesired;
	private Spinner  cspecies;
	private SortedMap<String, Long> spspin;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.phlebcalc);
	    setActionBar(R.string.phlebotomy);
	    
	    // Set up widgets and spinner
	    cspecies = findViewById(R.id.spinner_species);
	    cweight = findViewById(R.id.editText_weight);
	    ccurrent = findViewById(R.id.editText_currentpcv);
	    cdesired = findViewById(R.id.editText_desiredpcv);
		
		// Set the custom adapters for spinner to show species with a blood volume
		// also set the map for spinner
		spspin = setSPspin(" AND bv <> '0'");
	    // The filter only lists species whose bv is not '0', so every selectable species gives a
	    // non-zero volume.
	    cspecies.setAdapter(setSPadapter(spspin, false));
	    
		// Set up species selector
		speciesSpinner(cspecies);
		
		// Setup weight edit text hint
		weightHint(cweight);
		
		// Setup species spinner
		speciesSpinner(cspecies);

	}
	 
	public void onClick(View v) {
		
		// Check the user has entered info else display error on screen
		if (cweight.getText().toString().length() == 0 ) {
			OnSetError(cweight, getString(R.string.weightreq));
		} else if (ccurrent.getText().toString().length() == 0) {
			OnSetError(ccurrent, getString(R.string.currentpcvreq));
		} else if (cdesired.getText().toString().length() == 0) {
			OnSetError(cdesired, getString(R.string.desiredpcvreq));
		} else if (localDoubleIn(cdesired.getText().toString())  >= localDoubleIn(ccurrent.getText().toString())) {
			showToast(getResources().getString(R.string.desiredhi));
		} else {
			//Set variables
			double weight;
			double currentpcv;
			double desiredpcv;
			double bloodvol;
			double outvol;

			weight = localDoubleIn(cweight.getText().toString());

			currentpcv = localDoubleIn(ccurrent.getText().toString());

			desiredpcv = localDoubleIn(cdesired.getText().toString());
			
			// Pull the species info (blood vol) from database
			DatabaseHandler localdb = new DatabaseHandler(this);
			SQLiteDatabase cdb = localdb.getWritableDatabase();
			
			// select row
			String selectedspecies = (String) cspecies.getSelectedItem();
			// spspin maps the displayed species name to its species row _id.
			Cursor cC = cdb.rawQuery("SELECT bv, user FROM species WHERE _id='" + String.valueOf(spspin.get(selectedspecies)) + "'", null);
			cC.moveToFirst();

			// select blood volume and convert to one unit of weight
			bloodvol = cC.getDouble(cC.getColumnIndex("bv"));
			bloodvol = bloodvol/wtd; 
			
			cdb.close();
			cC.close();
			localdb.close();
			
			// Phlebotomy
			// Multiply blood volume per unit weight by weight and (current PCV-desired PCV)/current PCV
			outvol = bloodvol * weight * ((currentpcv - desiredpcv)/currentpcv);
			
			// pass results to results activity (generic results screen) to display the results and summary
			Intent results = new Intent(this, Results.class);

			// setup bundle ready to send to results activity
			results.putExtra("From", getString(R.string.phlebotomy));

			// Set header for the results
			results.putExtra("Header1", getString(R.string.phlebout));  
			
			// set up the result details for intent
			results.putExtra("Output1", getString(R.string.volumeinml, round(outvol,1)));

			results.putExtra("RefHead1", getResources().getString(R.string.formula));
			results.putExtra("Ref1", getResources().getString(R.string.kittleson));

			startActivity(results);
			animationIn(); // fancy animation for new activity

		}
	}

}
