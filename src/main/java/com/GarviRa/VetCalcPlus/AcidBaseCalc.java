package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import java.util.HashMap;
import java.util.SortedMap;

/**
 * Classifies a blood gas against the selected species' reference ranges. Suffix 0 is pH, 1 is PCO2
 * and 2 is HCO3, each with low, average and high values.
 */
public class AcidBaseCalc extends MainActivities {
	
	private SortedMap<String, Long> spspin;
	private EditText etph, etpco2, ethco3;
	private Spinner species;
	private String kpaunit;			// kpa/mmhg setting
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.acidbasecalc);
    	setActionBar(R.string.acidbase);
        // Set local variables
        etph = findViewById(R.id.editText_ph);
        etpco2 = findViewById(R.id.editText_pco2);
        ethco3 = findViewById(R.id.editText_hco3);
        species = findViewById(R.id.spinner_species);

    	// Gets the species that have acid-base reference values
        spspin = setSPspin(" AND phave > '0'");
        // Sets values for the species spinner
        species.setAdapter(setSPadapter(spspin, false));
        speciesSpinner(species);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Set the unit in hco3 box
        String hco3unit = shared.getString("mequnitPref", "meq");
        if ( hco3unit.equalsIgnoreCase("mmol") ) {
        	ethco3.setHint(getResources().getString(R.string.mmoll));
        }
        else if ( hco3unit.equalsIgnoreCase("meq") ) {
        	ethco3.setHint(getResources().getString(R.string.meql));
        }
        // Set the unit in pco2 box
        kpaunit = shared.getString("kpammhgPref", "kpa");
        if ( kpaunit.equalsIgnoreCase("kpa" ) ) {
        	etpco2.setHint(R.string.kpa);
        }
        else {
        	etpco2.setHint(R.string.mmhg);
        }
	}
	
	public void onClick(View v) {
        // displays results 
		if ( etph.getText().toString().length() == 0 ) {
			OnSetError(etph, getString(R.string.pherror));
		}
		else if ( etpco2.getText().toString().length() == 0 ) {
			OnSetError(etpco2, getString(R.string.pco2error));
		}
		else if ( ethco3.getText().toString().length() == 0 ) {
			OnSetError(ethco3, getString(R.string.hco3error));	
		} else {
			Double PH = localDoubleIn(etph.getText().toString());
			Double PCO2 = localDoubleIn(etpco2.getText().toString());
			Double HCO3 = localDoubleIn(ethco3.getText().toString());
		    
		    // Connect to database
			DatabaseHandler db = new DatabaseHandler(this);
			SQLiteDatabase dbb = db.getWritableDatabase();
			String selectedspecies = (String) species.getSelectedItem();
			Long pospin = spspin.get(selectedspecies);
			// Connect to database to select reference range for selected species
			Cursor Cursori = dbb.rawQuery("SELECT phlo, phhi, phave, hco3lo, " + 
		    		"hco3hi, hco3ave, pco2lo, pco2hi, pco2ave, phref" + 
		    		" FROM species WHERE _id='" + pospin + "'" , null);
			Cursori.moveToFirst();
            // Set the low, average and high reference values of each parameter for the species
            Double lo0 = Cursori.getDouble(Cursori.getColumnIndex("phlo"));
            Double hi0 = Cursori.getDouble(Cursori.getColumnIndex("phhi"));
            Double ave0 = Cursori.getDouble(Cursori.getColumnIndex("phave"));
    		Double lo1 = Cursori.getDouble(Cursori.getColumnIndex("pco2lo"));
    		Double ave1 = Cursori.getDouble(Cursori.getColumnIndex("pco2ave"));
    		Double hi1 = Cursori.getDouble(Cursori.getColumnIndex("pco2hi"));
    		Double lo2 = Cursori.getDouble(Cursori.getColumnIndex("hco3lo"));
    		Double ave2 = Cursori.getDouble(Cursori.getColumnIndex("hco3ave"));
    		Double hi2 = Cursori.getDouble(Cursori.getColumnIndex("hco3hi"));
    		String phref = Cursori.getString(Cursori.getColumnIndex("phref"));
    		Cursori.close();
    		db.close();
    			
    		// Set up the expected hco3 values for different disturbances
    		Double expacidprim = ave1-ave2;
    		Double expalkprim = ave1-(0.7*ave2);
    			
    		// immiatate an empty string
    		String answer = getString(R.string.empty);

    		// convert pco2 to mmHg if entered in kPa
    		if ( kpaunit.equalsIgnoreCase("kpa") ) {
    			// Every comparison below treats PCO2 as mmHg, using the same 7.5 factor.
    			PCO2 = PCO2*7.5;
    		}
    		// this determines primary disturbance from changing PH and PCO2
    		if ( (PH < lo0 && PCO2 <= ave1) || PH > hi0 && PCO2 > lo1) {
    			if( PH < lo0 && PCO2 <= ave1) {
    				answer = getString(R.string.primetacid);
    				Double expectedhco3cal = HCO3+expacidprim; 
    				if ( PCO2 > expectedhco3cal+2 ) {	//unmatched +2 respiratory acid
        				answer=answer+getString(R.string.superrespacid);
        			}
        			if ( PCO2 < expectedhco3cal-2 ) {	//unmatched -2 respiratory alkalosis
        				answer=answer+getString(R.string.superrespalk);
        			}
        			if ( PCO2 <= expectedhco3cal+2 && PCO2 >= expectedhco3cal-2 ) { //appropriate compensation
        				answer=answer+getString(R.string.superrespfull);
        			}
    			}
    			else if ( PH > hi0 && PCO2 >= ave1 ) {
    				answer = getString(R.string.primetalk);
    				Double expectedhco3calc= (HCO3*0.7)+expalkprim; 
    				if ( PCO2 > expectedhco3calc+2 ) {	//unmatched +2 respiratory acid
        				answer=answer+getString(R.string.superrespacid);
        			}
        			if ( PCO2 < expectedhco3calc-2 ) {	//unmatched -2 respiratory alkalosis
        				answer=answer+getString(R.string.superrespalk);
        			}
        			if ( PCO2 <= expectedhco3calc+2 && PCO2 >= expectedhco3calc-2 ) { //appropriate compensation
        				answer=answer+getString(R.string.superrespfull);
        			}
    			}
    			else if ( PH > hi0 && PCO2 <= ave1 ) {
    				answer = getString(R.string.uncomp) + getString(R.string.primetaalk);
    			}
    		}
    		// this determines PRIMARY RESPIRATORY acid (respiratory acidemia)
    		else if ( PH < ave0 && PCO2 >= hi1 ) {
    			answer = getString(R.string.prirespacid);
    			Double expectedhco3hi = ave2 + ( (PCO2 - ave1) * 0.15);		// The expected Hco3
    			Double expectedhco3lo = ave2 + ( (PCO2 - ave1) * 0.35);		// The expected Hco3
    			Double expectedph = ave0 - ( (PCO2 - ave1) * 0.008);		// The expected ph - hi0
    			Double expectedph2 = ave0 - ( (PCO2 - ave1) * 0.003);		// The expected ph
    			if ( PH <= (expectedph)+0.02) {
    				answer = getString(R.string.uncomp) + answer;
	    		    		if ( HCO3 < (expectedhco3hi)-2 ) {    	// superimposed metabolic acidosis
	    		    			answer=answer+getString(R.string.supermetacid); 
	    		    		}
    			}
    			else if ( PH >= (expectedph2)-0.02) {
    				answer = getString(R.string.comp) + answer;
    				if ( HCO3 > (expectedhco3lo)+2 ) {		// superimposed metabolic alkalosis
    					answer=answer+getString(R.string.supermetalk); 
    				}
    			}
    			// A pH between the two expected values, more than 0.02 from both, wraps the answer
    			// in the multiple-disorder text. This check runs whichever branch above applied.
    			if ( PH > (expectedph)+0.02 && PH < (expectedph2)-0.02 ) {
    				// multiple respiratory acid issue
    				answer=getString(R.string.multirespacid, answer);
    			}
    		}
    		// this determines PRIMARY RESPIRATORY alkalosis (respiratory alkalemia)
    		else if ( PH > ave0 && PCO2 <= lo1 ) {
    			answer = getString(R.string.prirespalk);
    			Double expectedhco3hi = ave2 - ( (ave1 - PCO2) * 0.25);		// The expected Hco3
    			Double expectedhco3lo = ave2 - ( (ave1 - PCO2) * 0.55);		// The expected Hco3
    			Double expectedph = ave0 + ( (ave1 - PCO2) * 0.008);		// The expected ph	hi0
    			Double expectedph2 = ave0 + ( (ave1 - PCO2) * 0.0017);		// The expected ph- lo0
    			if ( PH <= (expectedph2) + 0.02 ) {
    				answer = getString(R.string.comp) + answer;
					if ( HCO3 < (expectedhco3lo) - 2 ) {	// superimposed metabolic acidosis
						answer=answer+getString(R.string.supermetacid); 
					} 
				}
    			else if ( PH >= (expectedph) - 0.02 ) {			
					answer = getString(R.string.uncomp) + answer;
					if ( HCO3 > (expectedhco3hi) + 2 ) {	// superimposed metabolic alkalosis
						answer=answer+getString(R.string.supermetalk); 
					}
    			}
    			if ( PH > (expectedph2) + 0.02 && PH < (expectedph) - 0.02 ) {
    				// multiple repiratory issues
    				answer=getString(R.string.multirespalk, answer);
    			}
    		}  		
    		// Mixed or normal patterns are checked only when no branch above set an answer and pH
    		// is within range. Otherwise the answer passes on unchanged, possibly empty.
    		if( answer.equals(getString(R.string.empty)) && (PH >= lo0 && PH <= hi0) ) {
    			// THIS IS MIXED METABOLIC FAILURES
    			if( PCO2 > lo1 && PCO2 < hi1 && HCO3 > lo2 && HCO3 < hi2) {
    				answer = getString(R.string.normalabg);			// normal and normal
    			}
    			else if ( PCO2 > ave1 && HCO3 > hi2 ) {
    				answer = getString(R.string.mixedrespacid);		// resp acid and meta alk
    			}
    			else if ( PCO2 < ave1 && HCO3 < lo2 ) {
    				answer = getString(R.string.mixedrespalk);		// resp alk and meta acid
    			}
    			else if ( PCO2 > ave1 && HCO3 < hi2 ) {
    				answer = getString(R.string.acidbaseabnormal);	// resp acid and meta acid
    			}
    			else if ( PCO2 < ave1 && HCO3 > lo2 ) {
    				answer = getString(R.string.acidbaseabnormal);	// resp alk and meta alk
    			}
    		}
        	// intent to pass variables to results activity
			Intent i = new Intent(this, Results.class);
			i.putExtra("From", getString(R.string.acidbase));
			i.putExtra("Header1", getString(R.string.suggestive));
			i.putExtra("Output1", answer);
			// Without a reference key for the species, no reference heading is added.
			if (phref != null) {
				String refString = refString(new HashMap<String, String>()).get(phref);
				i.putExtra("RefHead1", getString(R.string.acidbaseparam));
		        i.putExtra("Ref1", refString);
	    	}
			//then starts an activity to display the results
			startActivity(i);
			// animation for the next screen 	        
			animationIn();
		}
	}
}
