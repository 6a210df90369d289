/*
 * Lets the user pick a species, an energy option and a body weight, then either hands those
 * choices back to the activity that launched it or works out a daily energy figure and opens
 * Results with it. The species spinner decides which option list fills the energy spinner. The
 * energy spinner's listener then decides whether the extra and stage spinners are filled and
 * shown, reading the species position each time. onClick reads every spinner position, including
 * hidden ones, so both listeners and onClick rely on the spinner fields looked up in onCreate.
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

import androidx.preference.PreferenceManager;

public class EnergyCalc extends MainActivities {

    private Spinner energy;
    private Spinner extra;
    private TextView extratext;
    private Spinner stage;
    private TextView stagetext;
    private Spinner species;
    private EditText weight;
    /**
     * Set from the launching intent. A value of 1 means the screen was opened to collect inputs
     * for another activity and must return them with setResult instead of showing Results. Any
     * other value runs the calculation here.
     */
    private int externalorigin;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.energycalc);
        setActionBar(R.string.energyhead);

        // Bundle.getInt returns 0 when the key is absent, so an intent that has extras but no
        // ExternalOrigin entry behaves like one with no extras.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            externalorigin = 0;
        } else {
            externalorigin = extras.getInt("ExternalOrigin");
        }

        species = findViewById(R.id.spinner_species);
        weight = findViewById(R.id.editText_weight);
        energy = findViewById(R.id.spinner_energy);
        extra = findViewById(R.id.spinner_energyextra);
        extratext = findViewById(R.id.textView_energyextra);
        stage = findViewById(R.id.spinner_energystage);
        stagetext = findViewById(R.id.textView_energystage);
        
        // Set Spinner binds
        speciesSpinner(species);

        // Energy Adapter
		final ArrayAdapter<CharSequence> dogadapter = ArrayAdapter.createFromResource(this,
				R.array.dogenergy_arrays ,android.R.layout.simple_spinner_item);
		// Each adapter is built once here and captured by the listeners below, so changing species
		// or option only swaps which prebuilt list a spinner shows. The item order in each
		// resource array is what the position numbers in the listeners and in onClick refer to.
		final ArrayAdapter<CharSequence> catadapter = ArrayAdapter.createFromResource(this,
				R.array.catenergy_arrays,android.R.layout.simple_spinner_item);
        final ArrayAdapter<CharSequence> rabbitadapter = ArrayAdapter.createFromResource(this,
                R.array.rabbitenergy_arrays, android.R.layout.simple_spinner_item);

        // Sub-Adapters
        final ArrayAdapter<CharSequence> puppyage = ArrayAdapter.createFromResource(this,
                R.array.puppyenergy_arrays, android.R.layout.simple_spinner_item);
        final ArrayAdapter<CharSequence> kittenage = ArrayAdapter.createFromResource(this,
                R.array.kittenenergy_arrays, android.R.layout.simple_spinner_item);

        final ArrayAdapter<CharSequence> doggestation = ArrayAdapter.createFromResource(this,
                R.array.dogenergygestation_arrays, android.R.layout.simple_spinner_item);
        final ArrayAdapter<CharSequence> doglactation = ArrayAdapter.createFromResource(this,
                R.array.dogenergylactation_arrays, android.R.layout.simple_spinner_item);
        // dogstage and catstage go to the stage spinner; every other sub-adapter goes to the extra
        // spinner.
        final ArrayAdapter<CharSequence> dogstage = ArrayAdapter.createFromResource(this,
                R.array.dogenergyweek_arrays, android.R.layout.simple_spinner_item);

        final ArrayAdapter<CharSequence> catlactation = ArrayAdapter.createFromResource(this,
                R.array.catenergylactation_arrays, android.R.layout.simple_spinner_item);
        final ArrayAdapter<CharSequence> catstage = ArrayAdapter.createFromResource(this,
                R.array.catenergyweek_arrays, android.R.layout.simple_spinner_item);
        
        // Dynamic Species Spinners
		species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {			
		        // Populate Energy List
				if (position == 0) {
					// Position 0 has its own if, and positions 1 and 2 use a separate if/else-if
					// chain, so 0 sets only the cat list. Any position above 2 leaves the energy
					// spinner's adapter unchanged.
					catadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            energy.setAdapter(catadapter);
				}
				if (position == 1) {
					dogadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            energy.setAdapter(dogadapter);
				} else if (position == 2) {
                    rabbitadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    energy.setAdapter(rabbitadapter);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
			}
        });

        // Dynamic Energy Spinners
        energy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Populate Additional Spinner List - 1
                if ((position == 8 && species.getSelectedItemPosition() == 1)) {
                    if (species.getSelectedItemPosition() == 1) {
                        doggestation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extra.setAdapter(doggestation);
                    }
                    // Dog option 8 fills the extra spinner with the gestation list and hides the
                    // stage row.
                    extratext.setText((getResources().getString(R.string.period)));
                    // Show/Hide appropiate elements
                    extra.setVisibility(View.VISIBLE);
                    extratext.setVisibility(View.VISIBLE);
                    stage.setVisibility(View.GONE);
                    stagetext.setVisibility(View.GONE);

                } else if ((position == 9 && species.getSelectedItemPosition() == 1) || (position == 3
                        && species.getSelectedItemPosition() == 0)) {
                    // Dog option 9 and cat option 3 both use the extra spinner for an age list,
                    // each with its own adapter, and both hide the stage row.
                    if (species.getSelectedItemPosition() == 1) {
                        extratext.setText((getResources().getString(R.string.puppyage)));
                        puppyage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extra.setAdapter(puppyage);
                    } else if (species.getSelectedItemPosition() == 0) {
                        extratext.setText((getResources().getString(R.string.puppyage)));
                        kittenage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extra.setAdapter(kittenage);
                    }
                    // Show/Hide appropiate elements
                    extra.setVisibility(View.VISIBLE);
                    extratext.setVisibility(View.VISIBLE);
                    stage.setVisibility(View.GONE);
                    stagetext.setVisibility(View.GONE);
                } else if (position == 10 && species.getSelectedItemPosition() == 1 ||
                        position == 5 && species.getSelectedItemPosition() == 0) {
                    // Dog option 10 and cat option 5 are the only cases that show both rows: the
                    // extra spinner gets that species' lactation list and the stage spinner gets
                    // its week list.
                    if (species.getSelectedItemPosition() == 1) {
                        extratext.setText((getResources().getString(R.string.lactationdog)));
                        doglactation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extra.setAdapter(doglactation);
                        dogstage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stage.setAdapter(dogstage);
                    } else if (species.getSelectedItemPosition() == 0) {
                        extratext.setText((getResources().getString(R.string.lactationcat)));
                        catlactation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        extra.setAdapter(catlactation);
                        catstage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        stage.setAdapter(catstage);
                    }
                    // Show/Hide appropiate elements
                    stagetext.setText((getResources().getString(R.string.stagelactation)));
                    extra.setVisibility(View.VISIBLE);
                    extratext.setVisibility(View.VISIBLE);
                    stage.setVisibility(View.VISIBLE);
                    stagetext.setVisibility(View.VISIBLE);

                } else {
                    // Every other species and option pair hides both rows. The adapters and
                    // selections those spinners last held stay in place, and onClick still reads
                    // them.
                    extra.setVisibility(View.GONE);
                    extratext.setVisibility(View.GONE);
                    stage.setVisibility(View.GONE);
                    stagetext.setVisibility(View.GONE);
                }

                // Use the ideal weight hint for this dog option
                if (position == 12 && species.getSelectedItemPosition() == 1) {
                    // Dog option 12 is the only choice that switches the weight field to the ideal
                    // weight hint and fills it with wtc, overwriting any weight already typed.
                    // Every other choice restores the normal hint through weightHint.
                    weight.setHint(getResources().getString(R.string.idealweightHint, Universal.wts));
                    weight.setText(wtc);
                } else {
                    weightHint(weight);
                }
			}

			@Override
            public void onNothingSelected(AdapterView<?> parent) {
			}
        });
    }

	// Inflate information activity
    public void onClick(View v) {
    	// Only an empty weight field is rejected; any other text is passed to localDoubleIn as it
    	// is.
    	if (weight.getText().toString().length() == 0) {
    		OnSetError(weight, getString(R.string.weightreq));
    	} else {
    		if (externalorigin == 1) {
    			// On this return path the five values go back under the keys Species, Weight, ER,
    			// Extra and Stage, and the screen closes without computing anything.
    			Intent output = new Intent();
    			output.putExtra("Species", species.getSelectedItemPosition());
    			output.putExtra("Weight", localDoubleIn(weight.getText().toString()));
    			output.putExtra("ER", energy.getSelectedItemPosition());
    			output.putExtra("Extra", extra.getSelectedItemPosition());
    			output.putExtra("Stage", stage.getSelectedItemPosition());
    			setResult(RESULT_OK, output);
    			super.finish();
    		} else {

            int speciesSelected = species.getSelectedItemPosition();
            double weightCalc = localDoubleIn(weight.getText().toString());
            int calcSelected = energy.getSelectedItemPosition();

            // These positions are read even when their rows are hidden, so they come from whatever
            // list the spinner last held. AdapterView reports INVALID_POSITION (-1) for a spinner
            // that never had an adapter.
            int extraSelected = extra.getSelectedItemPosition();
            int stageSelected = stage.getSelectedItemPosition();

            // Load Units
            String energyUnit = PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                    .getString("energyPref", "0");
            // energyPref is stored as a string that defaults to "0", and a non-numeric value makes
            // Integer.valueOf throw NumberFormatException. The same integer is passed to
            // EnergyCalc and later indexes energydensityunit_arrays, so it must stay within that
            // array.
            int energyUnitInt = Integer.valueOf(energyUnit);

            // Values to match selected Unit
            double match = Math.round(EnergyCalc(speciesSelected, energyUnitInt,
                    weightCalc, calcSelected, extraSelected, stageSelected));

            // Conversion factor for the secondary value
            String output2 = getString(R.string.empty);
            // Some species and option pairs add a second value after a dash: match times a fixed
            // factor, rounded to 0 places. For example, dog option 3 with match 500 gives 500 ×
            // 1.166 = 583. All other pairs keep the R.string.empty text.
            if (speciesSelected == 1 && calcSelected == 3) {
                output2 = getString(R.string.valueandunit, getString(R.string.dash),
                        decimalRound((match * 1.166), 0));
            } else if (speciesSelected == 1 && calcSelected == 4) {
                output2 = getString(R.string.valueandunit, getString(R.string.dash),
                        decimalRound((match * 1.442), 0));
            } else if ((calcSelected == 6 || calcSelected == 4) && speciesSelected == 0) {
                // For a cat, options 4 and 6 both use the same factor as dog option 4.
                output2 = getString(R.string.valueandunit, getString(R.string.dash),
                        decimalRound((match * 1.442), 0));
            } else if (calcSelected == 1 && speciesSelected == 2) {
                output2 = getString(R.string.valueandunit, getString(R.string.dash),
                        decimalRound((match * 1.105), 0));
            } else if (calcSelected == 2 && speciesSelected == 2) {
                output2 = getString(R.string.valueandunit, getString(R.string.dash),
                        decimalRound((match * 1.48), 0));
            }
            // output joins the rounded value with output2, and the Output1 extra below wraps it
            // again with the daily unit text chosen by energyUnitInt.
            String output = getString(R.string.valueandunit, decimalRound(match, 0), output2);

            // Load String Array
            String[] energyArray = getResources().getStringArray(R.array.energydensityunit_arrays);
            // Launch Results activity
            Intent results = new Intent(EnergyCalc.this, Results.class);
				// Results receives only string extras: a From title, one header, the output text,
				// and one reference heading and body.
				results.putExtra("From", getString(R.string.energyhead));
				results.putExtra("Header1", getString(R.string.energyreq));
                results.putExtra("Output1", getString(R.string.valueandunit, output,
                        getResources().getString(R.string.energydaily, energyArray[energyUnitInt])));
                results.putExtra("RefHead1", getString(R.string.energyfedrefhead));
                results.putExtra("Ref1", getString(R.string.energyfedref));
            startActivity(results);
            animationIn();

    		}
    	}
    }
}
