/*
 * Computes mean arterial pressure from a systolic and a diastolic reading and hands the formatted
 * result to the Results activity. onCreate binds the two input fields. onClick, reached from the
 * layout's button, validates the fields, calculates the value and starts Results with header,
 * output and formula reference extras.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class MAPCalc extends MainActivities {

    private EditText sap, dap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapcalc);
        setActionBar(R.string.map);
        sap = findViewById(R.id.editText_sap);   //systolic arterial pressure
        dap = findViewById(R.id.editText_dap);   //diastolic arterial pressure
    }

    /**
     * Both fields must be filled and systolic must be above diastolic; each failed check marks the
     * field concerned and returns before any Results screen opens.
     */
    public void onClick(View view) {
        //error handling
        if (sap.getText().toString().length() == 0) {
            OnSetError(sap,getString(R.string.errorreq));
            return;
        }
        else if (dap.getText().toString().length() == 0) {
            OnSetError(dap, getString(R.string.errorreq));
            return;
        }
        double SAP = localDoubleIn(sap.getText().toString());
        double DAP = localDoubleIn(dap.getText().toString());
        if (SAP <= DAP) {  //systolic must be higher than diastolic
            OnSetError(dap, getString(R.string.highdiastolic));
            return;
        }
        //clear errors
        dap.setError(null);
        //calculations
        double PP = SAP - DAP;  //pulse pressure
        // Mean pressure is diastolic plus one third of pulse pressure; for example SAP 120 and DAP
        // 60 give PP 60, a third of 20, and MAP 80.
        double PP_by_3rd = PP / 3; //pulse pressure by 1/3
        double MAP = DAP + PP_by_3rd;  //mean arterial pressure
        //string output
        String out = getString(R.string.valueandunit, round(MAP,0), getResources().getString(R.string.mmhg));
        //send to results page
        Intent intent = new Intent(this, Results.class);
        // From and Header1 both carry the calculator title, while Ref1 gives the formula source
        // under the formula heading.
        intent.putExtra("From", getString(R.string.map));
        intent.putExtra("Header1", getString(R.string.map));
        intent.putExtra("Output1", out);
        intent.putExtra("RefHead1", getResources().getString(R.string.formula));
        intent.putExtra("Ref1", getResources().getString(R.string.dugdale));
        startActivity(intent);
        animationIn();
    }

}//end class
