package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

public class PotFluidCalc extends MainActivities {

	// Global variables
	private Spinner  serumpot;
	private EditText cweight;
	private Spinner  bagsize;
	private EditText othersize;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.potfluidcalc);
	    setActionBar(R.string.potfluidhead);

	    // Set up variables for input for calculations and spinners
		TextView ctextpot = findViewById(R.id.textView_potlevel);
	    serumpot = findViewById(R.id.spinner_potlevel);
	    bagsize = findViewById(R.id.spinner_fluidsize);
	    othersize = findViewById(R.id.editText_fluidsize);
	    cweight = findViewById(R.id.editText_weight);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Get prefs and assign K/K+ to mequnit
		String mequnit = sharedPrefs.getString("mequnitPref", "mEq");
		// Any stored unit other than mmol or mEq leaves mequnit null.
		if (mequnit.equalsIgnoreCase("mmol")) {
			mequnit = getResources().getString(R.string.mmol);
		} else if (mequnit.equalsIgnoreCase("meq")) {
			mequnit = getResources().getString(R.string.meq);
		} else {
			mequnit = null;
		}

		// Initially hide edit text for custom size
		othersize.setVisibility(View.GONE);

		// Set the hint for weight
		weightHint(cweight);
	    
	    // Set up fluid bag selector
	    fluidSpinner(bagsize);

		// Set potassium level text to mEq or mmol
	    ctextpot.setText(getString(R.string.potlevel, mequnit));
	     	    
	    // Show or hide the custom volume field depending on the bag size selected
	    bagsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

	        	// Check if custom size selected and display window to enter details
	        	if (pos == 4) {
	        		othersize.setVisibility(View.VISIBLE);
	        	} else {
	        		othersize.setVisibility(View.GONE);
	        	}
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> arg0) {
	        }
	    });

	}
	 
	/**
	 * Works out the potassium to add to one bag and the fastest safe drip rate for it. Weight is
	 * optional.
	 */
	public void onClick(View v) {
		
		// Check the user has entered info else display error on screen
		if (bagsize.getSelectedItemPosition() == 4 && othersize.getText().toString().length() == 0) {
			OnSetError(othersize, getString(R.string.volerror));
		} else {
			// Set variables
			SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Get prefs and assign K/K+ to mequnit
			String mequnit = sharedPrefs.getString("mequnitPref", "mEq");
			int puslevel = 0;        // Used to hold the spinner selection
			double cwt = 0;            // Hold weight value
			double bagvolout = 0;    // Out
			double potout = 0;    // Out

			// This index selects the value from potlevel_arrays_values, so the spinner entries and
			// that array must stay in the same order.
			puslevel = serumpot.getSelectedItemPosition();

			// Set the fluid bag volume either from spinner or custom volume entered by user
			if (bagsize.getSelectedItemPosition() == 4) {
				bagvolout = localDoubleIn(othersize.getText().toString());
			} else {
				// Preset bag sizes are parsed from the spinner label text, so those labels must be
				// plain numbers.
				bagvolout = localDoubleIn(bagsize.getSelectedItem().toString());
			}

			if (cweight.getText().toString().length() != 0) {
				cwt = localDoubleIn(cweight.getText().toString());
			}

			// Set serum potassium level of selection in mEq/L
			double potkgbag = localDoubleIn(getResources().getStringArray(R.array.potlevel_arrays_values)[puslevel]);

			// Amount of potassium to add to one bag of fluid
			potout = (potkgbag / 1000) * bagvolout;

			// Calc the fluid rate that gives the maximum rate of 0.5mEq/kg/hour
			double maxmaxperbag = (0.5)/(potout/bagvolout);

			// display output to user based on below logic
			String tempString;

			// A weight of 0 means none was entered, so the rate is given per unit of weight
			// instead of as a total ml/hr.
			if (cwt != 0) {
				tempString = round((maxmaxperbag * (cwt / wtd)), 1) + getString(R.string.mlhr);
			} else {
				// Scale to the user selected weight unit
				tempString = round(maxmaxperbag / wtd, 1) + getString(R.string.mlkghrpot, wts);
			}

			// The variable is reused for the potassium limit per selected weight unit. It no
			// longer holds a fluid rate.
			maxmaxperbag = 0.5 / wtd;
			String tempcomment = getString(R.string.potmaxrate, tempString,
					round(maxmaxperbag, 0), mequnit, wts) + getString(R.string.nl) + getString(R.string.nl) +
					getString(R.string.potdontexceed, round(maxmaxperbag,1), mequnit, wts);

			// setup bundle ready to send to results activity
			// pass results to results activity (generic results screen) to display the results and summary
			Intent results = new Intent(this, Results.class);
			results.putExtra("From", getString(R.string.potfluidhead));

			// Set header for the results
			results.putExtra("Header1", getString(R.string.potout));  

			// set up the result details for intent
			results.putExtra("Output1", getString(R.string.potaddto, round(potout,1), mequnit, round(bagvolout,1)));

			results.putExtra("Comments1", tempcomment);

			results.putExtra("RefHead1", getResources().getString(R.string.boysenhead));
			results.putExtra("Ref1", getResources().getString(R.string.boysen));

			startActivity(results);
			animationIn(); // fancy animation for new activity
		}	
	}
}
