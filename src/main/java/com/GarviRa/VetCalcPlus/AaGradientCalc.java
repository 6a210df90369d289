/*
 * Works out the alveolar–arterial oxygen gradient from arterial PO2 and PCO2, the inspired oxygen
 * fraction and the barometric pressure or altitude, and passes the text to the Results screen.
 * onCreate reads the kPa/mmHg setting into kpaunit, sets the hints and picks the list of pressure
 * choices. onClick reads that same field, so it must run after onCreate. All arithmetic is done in
 * mmHg, and kPa input is scaled by 7.5 first.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

public class AaGradientCalc extends MainActivities {
	
	private EditText pao2, paco2, fio2, atmos;
	private Spinner fio2spin, atmosspin; 
    /**
     * Read once in onCreate. The hints shown and the conversions in onClick therefore always use
     * the same unit.
     */
    private String kpaunit;		// kpa/mmhg setting
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.aagradientcalc);
    	setActionBar(R.string.aagradient);
    	
    	// Set local variables
    	pao2 = findViewById(R.id.editText_PaO2);
    	paco2 = findViewById(R.id.editText_PaCO2);
    	fio2spin = findViewById(R.id.Spinner_FiO2);
    	fio2 = findViewById(R.id.editText_FiO2);
    	atmosspin = findViewById(R.id.spinner_atmos);
    	atmos = findViewById(R.id.editText_atmos);

    	SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Set the unit in Pao2, Paco2 and atmospheric pressure boxes
        kpaunit = shared.getString("kpammhgPref", "kpa");
        ArrayAdapter<CharSequence> adapter;
        if ( kpaunit.equalsIgnoreCase("kpa" ) ) {
        	pao2.setHint(R.string.kpa);
        	paco2.setHint(R.string.kpa);
        	atmos.setHint(R.string.kpa);
        	// The pressure choices are indexed the same way in both lists: 0 standard pressure, 1
        	// a typed pressure, 2 altitude in metres, 3 altitude in feet.
        	adapter = ArrayAdapter.createFromResource(this, R.array.atmossi_arrays, android.R.layout.simple_spinner_item);
        }
        else {
        	pao2.setHint(R.string.mmhg);
        	paco2.setHint(R.string.mmhg);
        	atmos.setHint(R.string.mmhg);
        	adapter = ArrayAdapter.createFromResource(this, R.array.atmos_arrays, android.R.layout.simple_spinner_item);
        }
        
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    	atmosspin.setAdapter(adapter);
    	
    	// sets up listeners to check for changes in Spinner
    	atmosspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    		
    			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    	// Position 0 hides the box. onClick then skips the empty check for it and
                    	// uses 760 mmHg.
                    	if ( pos == 0) {	// selected standard atmospheric pressure
                    				atmos.setVisibility(View.GONE);
                    	}
                    	else {
                    		atmos.setVisibility(View.VISIBLE);
                    	}
                    	if (pos == 1) {		// mmHg
                    		atmos.setHint(getString(R.string.mmhgHint));
                    	}
                    	else if (pos == 2) {
                    		atmos.setHint(getString(R.string.metres));
                    	}
                    	else if (pos == 3) {
                    		atmos.setHint(getString(R.string.feet));
                    	}
    	        	}
    			public void onNothingSelected(AdapterView<?> parent) {        	            
    	          // Do nothing.
    			}
    	});
    	fio2spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {		
			public void onItemSelected(AdapterView<?> parent, View view,
										int pos, long id) {
				// Positions 0 and 1 are the fixed fractions 100% and 21% set in onClick. Only
				// other choices need a typed percentage.
				if ( pos == 0 || pos == 1 ) {
					fio2.setVisibility(View.GONE);
				}
				else {
					fio2.setVisibility(View.VISIBLE);
				}				
			}	    			
			public void onNothingSelected(AdapterView<?> parent) {
		          // Do nothing.
			}
	});
 }
	
    public void onClick(View v) {
        // displays results 
 		if ( pao2.getText().toString().length() == 0 ) {
 			OnSetError(pao2, getString(R.string.pao2error));
 		}
 		else if ( paco2.getText().toString().length() == 0 ) {
 			OnSetError(paco2, getString(R.string.paco2error));
 		}
 		else if ( fio2spin.getSelectedItemPosition() >= 2 && fio2.getText().toString().length() == 0 ) {
 			OnSetError(fio2, getString(R.string.fio2error));
 		}
 		else if ( atmosspin.getSelectedItemPosition() >= 1 && atmos.getText().toString().length() == 0 ) {
 			OnSetError(atmos, getString(R.string.atmoserror));
 		}	else {
 			Double Pao2 = localDoubleIn(pao2.getText().toString());
 			Double Paco2 = localDoubleIn(paco2.getText().toString());
 			int Fio2 = fio2spin.getSelectedItemPosition();
 			Double FiO2 = null;
 			if(fio2spin.getSelectedItemPosition() >= 2) {
 					FiO2 = localDoubleIn(fio2.getText().toString());
 			}
 			int Atmos = atmosspin.getSelectedItemPosition();
 			// Zero is only a placeholder. Every branch below replaces it unless a pressure was
 			// typed.
 			Double Pressure = (double) 0;
 			String mmhgunit = getResources().getString(R.string.mmhg);
 			if (atmosspin.getSelectedItemPosition() >= 1) {
 				// gets the pressure or altitude from the EditText
 				Pressure = localDoubleIn(atmos.getText().toString());
 			}
 		   	if ( kpaunit.equalsIgnoreCase("kpa") ) {
 		   		// 1 kPa is about 7.5 mmHg, so 13 kPa becomes 97.5 mmHg.
 		   		Pao2 = Pao2*7.5;
 		   		Paco2 = Paco2*7.5;
 		   		// Only a typed pressure is in kPa; altitudes stay in metres or feet.
		   		if (Atmos == 1) Pressure = Pressure*7.5;
 		   		mmhgunit = getResources().getString(R.string.kpa);
 		   	}	
 			//determine O2 fraction for calculation
 		   	if ( Fio2 == 0 ) {
 		   		FiO2 = (double) 100;
 		   	}
 		   	else if (Fio2 == 1 ) {
 		   		FiO2 = (double) 21;
 		   	}
 			// convert feet of altitude to metres if it applies
 		   	if ( Atmos == 3 ) {
 	 			// Feet to metres: 3000 ft becomes 914.4 m.
 	 			Pressure = Pressure*0.3048;
 	 		}
 	 		// account for altitude in barometric pressure if applicable
 	 		if ( Atmos == 2 || Atmos == 3 ) {
 	 			// Altitude in metres becomes pressure on an exponential scale. For 1000 m: 760 ×
 	 			// exp(−1000/7924) ≈ 760 × 0.881 ≈ 670 mmHg.
 	 			Pressure = (760*Math.exp(-Pressure/7924));
 	 		}
 	 		else if ( Atmos != 1 ) {	// a pressure entered directly is used as is
 	 			// Standard sea-level pressure for position 0.
 	 			Pressure = (double) 760;
 	 		}
 	 		// The alveolar gas equation, using 47 mmHg water vapour and a quotient of 0.8. For
 	 		// FiO2 21, 760 mmHg and PaCO2 40: 0.21 × 713 − 50 ≈ 99.7. With PaO2 90 the gradient is
 	 		// about 10 mmHg.
 	 		Double expected = ( ( FiO2 / 100) * ( Pressure - 47 ) ) - ( Paco2 / 0.8);
 	 		Double result = expected - Pao2;
 	 		String outputText;
 	 		if ( kpaunit.equalsIgnoreCase("kpa") ) {
 	 			// The preferred unit comes first and the other unit follows, converted back by
 	 			// dividing by 7.5.
 	 			outputText = getString(R.string.valueandunitbracket, round(result/7.5,0),
 	 			mmhgunit, round(result,0), getResources().getString(R.string.mmhg));
 	 		}
 	 		else {
 	 			outputText = getString(R.string.valueandunitbracket, round(result,0),
 	 			mmhgunit, round(result/7.5,0), getResources().getString(R.string.kpa));
 	 		}
			// creates intent
			Intent i = new Intent(this, Results.class);
			//Add extra information to pass to another acivity
	        i.putExtra("From", getString(R.string.aagradient));
	        i.putExtra("Header1", getString(R.string.aagradient));
	        i.putExtra("Output1", outputText);
	        // The expected alveolar PO2 is always shown in mmHg, whatever the unit setting.
	        i.putExtra("Comments1", getString(R.string.valueandunit, getString(R.string.expectedpao2, round(expected,1)), getResources().getString(R.string.mmhg) ));
	        i.putExtra("RefHead1", getString(R.string.seymourhead));
	        i.putExtra("Ref1", getString(R.string.seymour));
	        // then starts an activity to display the results 
	        startActivity(i);
			// animation for the next screen 	        
			animationIn();
		}
	}
}
