/*
 * Converts as-fed feed analysis percentages to a dry-matter basis and hands the labelled results
 * to the Results screen. The activity only sets its layout; the button handler validates the five
 * inputs, stores the moisture in a field that getPercent reads, and builds two parallel lists of
 * names and values.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 *
 * Displays the dry matter calculator.
 */
public class DryMatterCalc extends MainActivities {

    /**
     * Assigned in onClick before any getPercent call, because getPercent divides by 100 minus this
     * value and would use a stale or zero moisture otherwise.
     */
    private double H2O; // Water content by percentage.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drymatter);
        setActionBar(R.string.drymatter);
		
	} // End onCreate

    public void onClick (View view) {

        EditText eTH2O = findViewById(R.id.editText_h20content);
        EditText eTprotein = findViewById(R.id.editText_proteincontent);
        EditText eTfat = findViewById(R.id.editText_fatcontent);
        EditText eTfibre = findViewById(R.id.editText_fibrecontent);
        EditText eTash = findViewById(R.id.editText_ashcontent);

        // Moisture is required because it sets the dry-matter base; the nutrients are optional,
        // but at least one must be filled in.
        if (eTH2O.getText().toString().length() == 0) { // Check if edittexts are empty
            OnSetError(eTH2O, getString(R.string.moistureerror));
        } else if (eTprotein.getText().toString().length() == 0 && eTfat.getText().toString().length() == 0 &&
                eTfibre.getText().toString().length() == 0 && eTash.getText().toString().length() == 0) {
            Toast.makeText(DryMatterCalc.this, R.string.optionalerror, Toast.LENGTH_SHORT).show();
        } else if ((getValues(eTH2O) + getValues(eTprotein) + getValues(eTfat) +
                getValues(eTfibre) + getValues(eTash)) > 100.0) {
            Toast.makeText(DryMatterCalc.this, R.string.totaldmerror, Toast.LENGTH_SHORT).show();
        } else if ((getValues(eTH2O) + getValues(eTprotein) + getValues(eTfat) +
                getValues(eTfibre) + getValues(eTash)) == 0) {
            Toast.makeText(DryMatterCalc.this, R.string.emptydmerror, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList <String> cList = new ArrayList<>(); // list for names
            // Get the user entered values from the edittexts
            H2O = getValues(eTH2O);
            double	protein 	= getValues(eTprotein);
            double	fat 		= getValues(eTfat);
            double	fibre 		= getValues(eTfibre);
            double	ash         = getValues(eTash);

            cList.add(getString(R.string.proteincontent));
            cList.add(getString(R.string.fatcontent));
            cList.add(getString(R.string.fibrecontent));
            cList.add(getString(R.string.ashcontent));
            // Adds a blank row before the total, mirrored in the value list, so both lists stay
            // aligned index for index.
            cList.add(getString(R.string.empty));
            cList.add(getString(R.string.total));
            ArrayList<String> cComments = new ArrayList<>(); // list for values

            cComments.add(getPercent(protein));
            cComments.add(getPercent(fat));
            cComments.add(getPercent(fibre));
            cComments.add(getPercent(ash));
            cComments.add(getString(R.string.empty));
            cComments.add(getPercent(protein + fat + fibre + ash));

            Intent i = new Intent(DryMatterCalc.this, Results.class);
            i.putExtra("From", getString(R.string.drymatter));
            i.putExtra("Header1", getString(R.string.drymatterresults));
            i.putExtra("ArrayHead", cList);
            i.putExtra("ArrayTail", cComments);
            startActivity(i); // start results activity
            animationIn();
    }
    } // End onClick method

    /**
     * Scales an as-fed percentage to dry matter; for example, protein 10 with moisture 75 gives 10
     * / 25 * 100 = 40, rounded to no decimals.
     */
    private String getPercent (Double check) {
        String percent;
        // A zero value shows a dash and skips the division, so with 100 percent moisture only zero
        // nutrients reach here, since any other value would push the total over 100.
        if (check == 0) {
            percent = "-";
        } else {
            double answer = check / (100.0 - H2O) * 100.0;
            percent = round(answer, 0);
        }
        return percent;
    }

}
