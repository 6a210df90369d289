/*
 * Computes a fluid rate as weight times the entered rate and, when a giving set is chosen,
 * converts it to drip timings. onCreate wires the weight field, rate field and set spinner.
 * onClick multiplies the two inputs and reads the drops-per-ml value for the chosen set by spinner
 * position. It derives drops per minute, seconds per drop and drops per ten seconds, and sends
 * them to Results as the Drip1 string array.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class BasicFluidCalc extends MainActivities {

	private EditText weight;
	private EditText rate;
	private Spinner settype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basicfluidcalc);
		setActionBar(R.string.basicfluidhead);
		weight = findViewById(R.id.editText_weight);
		rate = findViewById(R.id.editText_rate);
		settype = findViewById(R.id.spinner_giving);
		weightHint(weight);
		rateHint(rate);
		hideGiving(settype);
	}

	public void onClick(View view) {
		if (weight.getText().toString().length() == 0) {
			OnSetError(weight, getString(R.string.weightreq));
		} else if (rate.getText().toString().length() == 0) {
			OnSetError(rate, getString(R.string.ratereq));
		} else {
			Double weightin = localDoubleIn(weight.getText().toString());
			Double ratein = localDoubleIn(rate.getText().toString());
			Double rateout = weightin * ratein;
			String rateoutstr = getString(R.string.valueandunit, round(rateout, 1), getString(R.string.mlhr));
			Intent basicfluidresults = new Intent(this, Results.class);
			basicfluidresults.putExtra("From", getString(R.string.basicfluidhead));
			basicfluidresults.putExtra("Header1", getString(R.string.rateout));
			basicfluidresults.putExtra("Output1", rateoutstr);
			// Position 0 skips the drip block entirely, as does a zero rate, which also keeps 60 /
			// dropminout from dividing by zero.
			int location = settype.getSelectedItemPosition();
			String[] setvalues = getResources().getStringArray(R.array.giving_arrays_values);
			String dro = "";
			if (location > 0 && rateout != 0.0) {
				int dropsperml = Integer.parseInt(setvalues[location]);
				// Example: 10 × 5 = 50 ml/hr with a 20 drops/ml set gives 50 × 20 / 60 = 16.67
				// drops per minute, shown as 17.
				double dropminout = rateout * dropsperml / 60;
				double rounddrop = Math.round(dropminout);
				String drop = round(rounddrop, 0);
				double dropminusround = dropminout / rounddrop;
				// This measures how far rounding moved the figure. In the example 16.67 / 17 ≈
				// 0.98, so dropcalc is 0.02 and no asterisk is added. At 1.4 drops per minute the
				// figure rounds to 1, dropcalc is −0.4, and the asterisk and rounding comment are
				// added.
				double dropcalc = 1 - dropminusround;
				String ast = "";
				if (dropcalc > 0.1 || dropcalc < -0.1) {ast = getString(R.string.asterix); basicfluidresults.putExtra("Comments1", getResources().getString(R.string.dropround));}
				dro = getString(R.string.dropmin, drop, ast);
				double dropper = 60 / dropminout;
				String oneseconds;
				// A drop more often than once a second is shown with two decimals; otherwise whole
				// seconds are shown. In the example 60 / 16.67 = 3.6 becomes 4.
				if (dropper < 1) {
					oneseconds = decimalRound(dropper, 2);
				} else {
					oneseconds = round(dropper, 0);
				}
				String oneseconds2 = getString(R.string.dripdropone, oneseconds);
				// Multiplying by 0.166666 is dividing by six, giving drops per ten seconds: 16.67
				// becomes 2.78, shown as 3.
				double tenseconds = dropminout * 0.166666;
				String tenseconds2 = getString(R.string.dripdropten, round(tenseconds, 0));
				basicfluidresults.putExtra("Drip1", new String[]{dro, oneseconds2, tenseconds2});
			}
			startActivity(basicfluidresults);
			animationIn();
		}
	}
}
