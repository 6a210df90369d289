/*
 * Calculates pulse pressure variation from a maximum and a minimum systolic/diastolic pair and
 * shows it as a percentage through Results. onCreate binds the four inputs. onClick first checks
 * that all four are filled, then that each pair has systolic above diastolic, and only then
 * computes the value and starts Results.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

//Calculates pulse pressure variation
public class PPVCalc extends MainActivities {

    private EditText maxsap, maxdap, minsap, mindap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ppvcalc);
        setActionBar(R.string.ppv);

        maxsap = findViewById(R.id.editText_sapmax);   //systolic arterial pressure max
        maxdap = findViewById(R.id.editText_dapmax);   //diastolic arterial pressure max
        minsap = findViewById(R.id.editText_sapmin);   //systolic arterial pressure min
        mindap = findViewById(R.id.editText_dapmin);   //diastolic arterial pressure min
    }

    /**
     * Fields are checked in the order max SAP, max DAP, min SAP, min DAP, and the first empty one
     * gets the error and focus.
     */
    public void onClick(View view) {
        //error handling
        if (maxsap.getText().toString().length() == 0) {
            OnSetError(maxsap,getString(R.string.errorreq));
            return;
        }
        else if (maxdap.getText().toString().length() == 0) {
            OnSetError(maxdap,getString(R.string.errorreq));
            return;
        }
        else if (minsap.getText().toString().length() == 0) {
            OnSetError(minsap,getString(R.string.errorreq));
            return;
        }
        else if (mindap.getText().toString().length() == 0) {
            OnSetError(mindap,getString(R.string.errorreq));
            return;
        }

        double SAPmax = localDoubleIn(maxsap.getText().toString());
        double DAPmax = localDoubleIn(maxdap.getText().toString());
        double SAPmin = localDoubleIn(minsap.getText().toString());
        double DAPmin = localDoubleIn(mindap.getText().toString());

        // The two pair checks keep both pulse pressures positive, so the mean used as the divisor
        // below is always above zero.
        if(SAPmax <=DAPmax) {   //max systolic must be higher than max diastolic
            OnSetError(maxdap, getString(R.string.highdiastolic));
            return;
        }

        if(SAPmin <=DAPmin) {   //min systolic must be higher than min diastolic
            OnSetError(mindap, getString(R.string.highdiastolic));
            return;
        }
        //clear errors
        maxdap.setError(null);
        mindap.setError(null);

        double PPmax = SAPmax  - DAPmax;   //calculate pulse pressure max
        double PPmin = SAPmin  - DAPmin;   //calculate pulse pressure min
        // The change between the two pulse pressures is divided by their mean and multiplied by
        // 100; for example 120/60 (PP 60) and 110/60 (PP 50) give 10 / 55 × 100 = 18.18.
        double PPV =  (PPmax-PPmin) / (((PPmax+PPmin)/2)) *100;

        // The value is passed to round with one decimal place, giving 18.2 in the example above,
        // and is joined with the percent unit.
        String out = getString(R.string.valueandunit,round(PPV,1),getResources().getString(R.string.percentage));

        //send to results page
        Intent intent = new Intent(this, Results.class);
        intent.putExtra("From", getString(R.string.ppv));
        intent.putExtra("Header1", getString(R.string.ppv));
        intent.putExtra("Output1", out);
        intent.putExtra("RefHead1", getResources().getString(R.string.formula));
        intent.putExtra("Ref1", getResources().getString(R.string.michard));
        startActivity(intent);
        animationIn();
    }

}//end class
