/*
 * Works out a flow figure in litres per minute from weight, a circuit choice and, for most
 * circuits, a respiratory rate, collects advisory notes, and opens Results. The circuit spinner's
 * listener hides the rate field for position 1, and onClick skips that field's check and value for
 * the same position, so both must agree on which position needs no rate. Per-circuit factors and
 * range multipliers come from two string arrays indexed by the circuit position, so those arrays
 * must line up with circuit_arrays.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class FlowRates extends MainActivities {

    private EditText cweight;
    private EditText cresprate;
    private Spinner ccircuit;
    private TextView cresptext;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.flowrates);
        setActionBar(R.string.flowrates);
        
        cweight = findViewById(R.id.editText_weight);  
        cresprate = findViewById(R.id.editText_resprate); 
        ccircuit = findViewById(R.id.spinner_circuit);
        cresptext= findViewById(R.id.textView_resprate);
        
        weightHint(cweight);

        // Populate Spinner
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
                R.array.circuit_arrays ,android.R.layout.simple_spinner_item);
        ccircuit.setAdapter(adapter);
        
        // Spinner Listener
        ccircuit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Hide resp rate and textview for the circuit that doesn't use it
        		if (ccircuit.getSelectedItemPosition() == 1) {
        			// Position 1 is the one circuit whose formula ignores the rate, so the field
        			// is hidden and made unfocusable; other positions restore touch-mode focus.
        			cresprate.setFocusable(false);
                    cresptext.setVisibility(View.GONE);
                    cresprate.setVisibility(View.GONE);
        		} else {
        			cresprate.setFocusableInTouchMode(true);
        			cresptext.setVisibility(View.VISIBLE);
        			cresprate.setVisibility(View.VISIBLE);
        		}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    }
        
    public void onClick(View v) {
		// Check required weight and resp rate fields have data
    	if (cweight.getText().toString().length() == 0) {
    		OnSetError(cweight, getString(R.string.weightreq));
			} else if (ccircuit.getSelectedItemPosition() != 1 && cresprate.getText().toString().length() == 0) {
				OnSetError(cresprate, getString(R.string.respratereq));
    	} else {

            // Values
            double weightIn = localDoubleIn(cweight.getText().toString());
            // Every threshold and formula below works on weightCalc, not on the raw entry.
            double weightCalc = weightIn / wtd;

            // respRate stays 0 for circuit 1, where it is not used.
            double respRate = 0;
            if (ccircuit.getSelectedItemPosition() != 1) {
                respRate = localDoubleIn(cresprate.getText().toString());
            }

            // Basic values
            int selectedcircuit = ccircuit.getSelectedItemPosition();
            String[] factorArray = getResources().getStringArray(R.array.circuit_arrays_factors);
            String[] rangeArray = getResources().getStringArray(R.array.circuit_arrays_range);

            // Launch Results activity
            Intent results = new Intent(FlowRates.this, Results.class);
            results.putExtra("From", getString(R.string.flowrates));
            results.putExtra("Header1", getString(R.string.flowrate));

            // Display comments for weights
            String comments = null;
            // A circuit whose weightCalc falls outside its bounds gets the dontcircuit note. For
            // example, circuit 5 is flagged at 10 or more and below 1, and circuit 2 above 20.
            if ((selectedcircuit == 5 && weightCalc >= 10.0) || (selectedcircuit == 2 && weightCalc > 20.0) ||
                    (selectedcircuit == 5 && weightCalc < 1.0) || (selectedcircuit == 1 && weightCalc < 8.0) ||
                    (selectedcircuit == 0 && weightCalc < 10.0) || (selectedcircuit == 4 && weightCalc < 10.0) ||
                    (selectedcircuit == 3 && weightCalc < 8)) {
                comments = commentBuilder(comments, getString(R.string.dontcircuit));
            }

            // Display actual rates
            double circuitCalc;
            String output;
            if (selectedcircuit == 1) { // Calculation for initial closed circuit
                // For circuit 1, weightCalc 20 gives 0.2 + 0.2 = 0.4, and the added comment shows
                // that value times 10, here 4.0.
                circuitCalc = (0.2 + (weightCalc * 10 / 1000));
                comments = commentBuilder(comments, getString(R.string.initalflow, round(circuitCalc * 10, 1)));
            } else { // All other calculations
                // With weightCalc 10, respRate 20 and factor 2, this gives 10 × 15 × 20 × 2 / 1000
                // = 6.0.
                circuitCalc = weightCalc * 15 * respRate * localDoubleIn(factorArray[selectedcircuit]) / 1000;
            }
            // When the factor and range strings match (ignoring case), a single value is shown.
            // Otherwise the output is a range from circuitCalc to circuitCalc times the range
            // entry, so 6 with a range entry of 1.5 gives 6 to 9.
            if (factorArray[selectedcircuit].equalsIgnoreCase(rangeArray[selectedcircuit])) {
                output = round(circuitCalc, 0);
            } else {
                output = getString(R.string.rangeecho, round(circuitCalc, 0),
                        round(circuitCalc * uniDoubleIn(rangeArray[selectedcircuit]), 0));
            }

            // Dangerous flow rate comment
            if (circuitCalc <= 0.5) {
                // Circuit 1 lands here for any weightCalc up to 30, where 0.2 + 0.3 = 0.5.
                comments = commentBuilder(comments, getString(R.string.underfive));
            }

            // Uneconomical comment
            if ((selectedcircuit == 6 && weightCalc >= 10.0) || (selectedcircuit == 0 && weightCalc > 15.0) ||
                    (selectedcircuit == 4 && weightCalc > 25.0) || (selectedcircuit == 3 && weightCalc > 25.0)) {
                // This note can stack with the dontcircuit and underfive notes; commentBuilder
                // keeps them in the order they were added.
                comments = commentBuilder(comments, getString(R.string.uneco));
            }

            // Output data
            results.putExtra("Output1", getString(R.string.valueandunit, output, getString(R.string.litremin)));
            // Comments1 is sent only when at least one note was added.
            if (comments != null) {
                results.putExtra("Comments1", comments);
            }
            results.putExtra("RefHead1", getString(R.string.cfrefhead));
            results.putExtra("Ref1", getString(R.string.seymour));

            startActivity(results);
            animationIn();
    	}
    }

    // Comments Builder
    private String commentBuilder(String carryover, String comment) {
        // Starts from null: the first comment becomes the whole text, and each later one is
        // appended after two R.string.nl separators.
        if (carryover != null) {
            carryover = carryover + getString(R.string.nl) + getString(R.string.nl) +
                    comment;
        } else {
            carryover = comment;
        }
        return carryover;
    }
}
