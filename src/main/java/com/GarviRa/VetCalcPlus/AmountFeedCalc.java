package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

/**
 * Works out how much food gives a required energy intake, and optionally how many packs that is.
 */
public class AmountFeedCalc extends MainActivities {
	private EditText density, packsize, energyreqd;
	private Spinner packsizespin, densityweight;
	private int unit;
    private static final int REQUEST_CODE = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.amountfeedcalc);
		setActionBar(R.string.amountfeedhead);

    	SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Gets the energy unit for drop down box
    	unit = Integer.valueOf(shared.getString("energyPref", "0"));
        
    	// Sets up the local variables for EditTexts
    	density = findViewById(R.id.editText_energydensity);
    	densityweight = findViewById(R.id.spinner_energyweightunit);
    	energyreqd = findViewById(R.id.editText_energyreqdensity);
    	packsize = findViewById(R.id.editText_packsize);
    	packsizespin = findViewById(R.id.spinner_packsize);
    	// Sets the energy unit in Density and energy req list boxes and edit text
    	String[] energystr = getResources().getStringArray(R.array.energydensityunit_arrays);
    	density.setHint(energystr[unit]);
    	energyreqd.setHint(energystr[unit]);

    }
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		if ( resultCode == RESULT_OK ) {
            int newSpecies = data.getExtras().getInt("Species");
            double newWeight = data.getExtras().getDouble("Weight");
            int newER = data.getExtras().getInt("ER");
            int newExtra = data.getExtras().getInt("Extra");
            int newStage = data.getExtras().getInt("Stage");
            double resultE = (EnergyCalc(newSpecies, unit, newWeight, newER, newExtra, newStage));
            energyreqd.setText(localDoubleOut(Math.round(resultE)));
		}
	}	
    
	public void OnCalculateEnergy(View v) {
		
        Intent i = new Intent(this, EnergyCalc.class);
        // Use this intent to signal { from external class to get result in different class }
        i.putExtra("ExternalOrigin", 1);
		startActivityForResult(i, REQUEST_CODE);
	}
	
	public void onClick(View v) {
        // displays results 
		if ( density.getText().toString().length() == 0 ) {
			OnSetError(density, getResources().getString(R.string.promptenergydensity));
		}
		else if ( energyreqd.getText().toString().length() == 0 ) {
			OnSetError(energyreqd, getResources().getString(R.string.promptenergyamount));
		}
		else {
			SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // Gets the energy unit for drop down box
			int unit = Integer.valueOf(shared.getString("energyPref", "0"));
			double packsize1 = 0;
			int pack1 = 0;
			// gets the package size if contains anything 
			if (getValues(packsize) != 0) {
				packsize1 = localDoubleIn(packsize.getText().toString());
				pack1 = packsizespin.getSelectedItemPosition();
			}
			double densi = localDoubleIn(density.getText().toString());
			int densiweigh = densityweight.getSelectedItemPosition();
			double reqden = localDoubleIn(energyreqd.getText().toString());
			// Gets the values stored in arrays in strings.xml
			// Values are the multipliers
			String[] packval = getResources().getStringArray(R.array.packsize_arrays_values);
			String[] pack = getResources().getStringArray(R.array.packsize_arrays);
			// for getting unit for energy and weight multipliers
			String[] energyval = getResources().getStringArray(R.array.energydensityunit_arrays_values);
			String[] energyw = getResources().getStringArray(R.array.energyweightunit_arrays_values);
			// get the multipliers from arrays and set all to the same unit to get 
			// right ratio
			densi=((densi/localDoubleIn(energyval[unit]))*localDoubleIn(energyw[densiweigh]));
			reqden=(reqden/localDoubleIn(energyval[unit]));
			// Calculate the amount to feed to yield the requested energy intake
			double amount=(reqden/densi);
			// sets up the output for amount of food to feed 
			Intent i = new Intent(this, Results.class);
			i.putExtra("From", getString(R.string.amountfeedhead));
			i.putExtra("Header1", getString(R.string.amountfeedout));
			// packval and pack are indexed by the density's weight position, so the pack-size
			// arrays must list weight units in the same order as that spinner.
			i.putExtra("Output1", round(amount*localDoubleIn(packval[densiweigh]),0) + pack[densiweigh]);
	        // outputs the information about the packaging
			String answerwarn;
			answerwarn = getString(R.string.packsizewarn);
			if ( getValues(packsize) != 0) {
				i.putExtra("Header2", getString(R.string.foodpacks));
				// The pack size is scaled to the same common unit. For example, an amount of 1.2
				// and a pack of 0.4 give 3 packs.
				double packs = amount/(packsize1/localDoubleIn(packval[pack1]));
				// This is the fraction of the last pack as a whole percentage from 0 to 100. For
				// example, 2.3 packs gives 30, shown as a third.
				double remainfood = Math.round((packs - (long) packs )*100);
				String willrndup = "";
				// 1-26 is a quarter, 27-34 a third, 35-51 a half, 52-67 two thirds and 68-76 three
				// quarters. 77-100 rounds up to the next whole pack.
				if ( remainfood > 0 && remainfood < 27 ) {
	        		willrndup = getString(R.string.quarter)+getString(R.string.asterix);
	        	}
	        	else if ( remainfood > 26 && remainfood < 35 ) {
	        		willrndup = getString(R.string.third)+getString(R.string.asterix);
	        	}
	        	else if ( remainfood > 34 && remainfood < 52 ) {
	        		willrndup = getString(R.string.half)+getString(R.string.asterix);
	        	}
	        	else if ( remainfood > 51 && remainfood < 68 ) {
	        		willrndup = getString(R.string.twothirds)+getString(R.string.asterix);
	        	}
	        	else if ( remainfood > 67 && remainfood < 77 ) {
	        		willrndup = getString(R.string.threequarters)+getString(R.string.asterix);
	        	}
	        	else if ( remainfood > 76 && remainfood <= 100 ) {
	        		packs = packs + 1;
	        	}
	        	Double packs2 = Math.floor(packs); 
				String outputpacks = "";
				if ( packs2 == 0 ) {
	        		outputpacks = "";
	        	}
	        	else {
	        		outputpacks = String.valueOf(round(packs2,0));
	        	}
				// The singular is used only for exactly one whole pack, or for under one pack,
				// where just the fraction is shown.
				if ( packs2 != 0 && (packs2 != 1 || !willrndup.equals("")) ) {
					outputpacks = outputpacks+willrndup+" "+getString(R.string.packs);
				}
				else {
					outputpacks = outputpacks+willrndup+" "+getString(R.string.pack);
				}
				
				i.putExtra("Output2", outputpacks);
				i.putExtra("Comments2", answerwarn);
				i.putExtra("Comments2Color", getResources().getColor(R.color.darkred));
			}


	        // then starts an activity to display the results 
	        startActivity(i);
			// animation for the next screen 	        
			animationIn();
		}
	}
}
