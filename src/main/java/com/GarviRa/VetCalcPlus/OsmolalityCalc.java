/*
 * Calculates serum osmolality from sodium, BUN and glucose and follows the unit preferences.
 * onCreate reads the BUN and glucose unit preference into mmolmgdl and sets the field hints to
 * match; the sodium hint follows a separate sodium unit preference. onClick validates the three
 * fields, uses the formula that matches mmolmgdl and sends the result to Results. Because the
 * stored mmolmgdl drives both the hints and the formula, the units the user is asked for are the
 * units the formula expects.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

//Calculator to calculate osmolality (serum)
public class OsmolalityCalc extends MainActivities {

    private EditText cna, cbun, cglucose;
    /**
     * Only the value "mmol", in any letter case, selects mmol/L; any other value, including the
     * mgdl default, is treated as mg/dL.
     */
    private String mmolmgdl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.osmolalitycalc);
        setActionBar(R.string.sosmolality);

        cna = findViewById(R.id.editText_na);
        cbun = findViewById(R.id.editText_bun);
        cglucose = findViewById(R.id.editText_glucose);

        final SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        mmolmgdl = SP.getString("mmolmgdlPref", "mgdl");  //default if preference not set is mgdl
        if(mmolmgdl.equalsIgnoreCase("mmol")) {
            cbun.setHint(getString(R.string.mmoll));
            cglucose.setHint(getString(R.string.mmoll));
        }else{
            cbun.setHint(getString(R.string.mgdl));
            cglucose.setHint(getString(R.string.mgdl));
        }
        // This only changes the sodium hint; the formula uses sodium the same way in both units.
        final String meqummol = SP.getString("mequnitPref", "meq");

        //set prompt in Meq/L or mmol/L depending on preference
        if(meqummol.equalsIgnoreCase("mmol")){
           cna.setHint(getString(R.string.mmoll));
        }else{
            cna.setHint(getString(R.string.meql));
        }

    }

    public void onClick(View view) {
        //error handling
        if (cna.getText().toString().length() == 0) {
            OnSetError(cna,getString(R.string.errorreq));
            return;
        }
        else if (cbun.getText().toString().length() == 0) {
            OnSetError(cbun,getString(R.string.errorreq));
            return;
        }
        else if (cglucose.getText().toString().length() == 0) {
            OnSetError(cglucose,getString(R.string.errorreq));
            return;
        }

        //input values
        double Na = localDoubleIn(cna.getText().toString());
        double BUN = localDoubleIn(cbun.getText().toString());
        double Glucose = localDoubleIn(cglucose.getText().toString());

        //output units - depending on weight units
        String out,units;
        // The unit label is the lb label when wts equals the weightlb string, and the kg label
        // otherwise.
        if(wts.equalsIgnoreCase(getResources().getString(R.string.weightlb)))
            units = getResources().getString(R.string.mosmlb); //mOsm/lb
        else
            units = getResources().getString(R.string.mosmkg); //mOsm/kg

        //calculations
        if(mmolmgdl.equalsIgnoreCase("mmol")) //mmol/L
            out = round((2*Na + BUN + Glucose)/wtd,0)+units;
        else  //mg/dL
            out = round((2*Na + (BUN/2.8) + (Glucose/18))/wtd,0)+units;

        //send to results page
        Intent intent = new Intent(this, Results.class);
        intent.putExtra("From", getString(R.string.sosmolality));
        intent.putExtra("Header1", getString(R.string.sosmolality));
        intent.putExtra("Output1", out);
        intent.putExtra("RefHead1", getString(R.string.anionrefhead));
        intent.putExtra("Ref1", getString(R.string.silverstein));
        startActivity(intent);
        animationIn();
    }

}//end class
