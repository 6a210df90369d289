package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

public class FreeWaterCalc extends MainActivities {

	private EditText weight;
	private EditText currentna;
	private EditText idealna;
	/**
	 * This stays null if mequnitPref is neither mmol nor meq (case ignored). The sodium fields
	 * then get a null hint.
	 */
	private String unit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.freewatercalc);
        setActionBar(R.string.freewater);
        
        weight = findViewById(R.id.editText_weight);
        currentna = findViewById(R.id.editText_currentsodium);
        idealna = findViewById(R.id.editText_idealsodium);
        
        // Load units
        String sodiumunit = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
				.getString("mequnitPref", "mEq");
        
        if (sodiumunit.equalsIgnoreCase("mmol")) {
        	unit = getResources().getString(R.string.mmoll);
		} else if (sodiumunit.equalsIgnoreCase("meq")) {
			unit = getResources().getString(R.string.meql);
		}
        
        currentna.setHint(unit);
        idealna.setHint(unit);
        weightHint(weight);
    }
        
	// Inflate information activity
    public void onClick(View v) {
		// Check required data is entered
    	if (weight.getText().toString().length() == 0) {
    		OnSetError(weight, getString(R.string.weightreq));
    	} else if (currentna.getText().toString().length() == 0) {
    		OnSetError(currentna, getString(R.string.errorreq));
    	} else if (idealna.getText().toString().length() == 0) {
        	OnSetError(idealna, getString(R.string.errorreq));
    	} else {
			// Values
			double currentna1 = localDoubleIn(currentna.getText().toString());
			double idealna1 = localDoubleIn(idealna.getText().toString());
			double animalweight = localDoubleIn(weight.getText().toString());
			// Example: current 160, ideal 150 and converted weight 10 give (160 / 150 − 1) × 0.6 ×
			// 10 = 0.4. That result is shown below in mL as 400.
			double animalweightcalc = animalweight / wtd;
			// Calculation
			double calculation = ((currentna1 / idealna1 - 1) * 0.6) * animalweightcalc;
			// Text output
			String output;
            // The default output is in litres. It is replaced below with the no deficit text for
            // results of 0 or less.
            output = getString(R.string.volumeinlitres, (round(calculation, 0)));
            // A result of 0 or less means there is no deficit
			if (calculation <= 0) {
                output = getResources().getString(R.string.nodeficit);
			} else if (calculation < 0.999) {
                // Results above 0 and below 0.999 are shown in mL, so 0.25 L becomes 250.
                // Results of 0.999 or more stay in litres.
                output = getString(R.string.volumeinml, (round((calculation * 1000), 0)));
            }

            // Launch Results activity
            Intent results = new Intent(FreeWaterCalc.this, Results.class);
                results.putExtra("From", getString(R.string.freewater));
                results.putExtra("Header1", getString(R.string.freewater));
                results.putExtra("Output1", output);
                results.putExtra("RefHead1", getResources().getString(R.string.formula));
                results.putExtra("Ref1", getResources().getString(R.string.davis));
            startActivity(results);
            animationIn();
	    }
    }
}
