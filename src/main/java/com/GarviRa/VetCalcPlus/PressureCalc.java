/*
 * Converts a pressure between two units picked in spinners and shows the result on the Results
 * screen. Each spinner position selects a factor from pressure_arrays_values and a label from
 * pressure_arrays, so the two arrays must be in the same order. The result is quantity × target
 * factor / source factor, rounded to one decimal.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

public class PressureCalc extends MainActivities {

	private EditText cquantity;
	private Spinner cinitial, cend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pressurecalc);
		setActionBar(R.string.pressures);

		cquantity = findViewById(R.id.editText_convert);
		cinitial = findViewById(R.id.spinner_convertinitial);
		cend = findViewById(R.id.spinner_convertfinal);
		cinitial.setSelection(3);
		cend.setSelection(6);
	}

	public void onClick(View view) {
		// A blank quantity only shows an error; nothing is computed and no screen is opened.
		if (cquantity.getText().toString().length() == 0) {
			OnSetError(cquantity, getString(R.string.quantityreq));
		} else {
			double cf;
			// Setup double variables
			double quantity = localDoubleIn(cquantity.getText().toString());
			// Selected source and target units
			int spinner1 = cinitial.getSelectedItemPosition();
			int spinner2 = cend.getSelectedItemPosition();
			String[] valuearray = this.getResources().getStringArray(
					R.array.pressure_arrays_values);
			// With source factor 1, target factor 7.5 and quantity 2: cf = 1 / 7.5, and 2 / (1 /
			// 7.5) gives 15.
			cf = uniDoubleIn(valuearray[spinner1])
					/ uniDoubleIn(valuearray[spinner2]);
			cf = quantity / cf;
			// Unit label for the target unit
			String[] unitarray = this.getResources().getStringArray(
					R.array.pressure_arrays);
			String unit = unitarray[spinner2];
			// The formatted value and the target unit label are combined through the valueandunit
			// string for the Results screen.
			String finfive = round(cf, 1);
			Intent intent = new Intent(this, Results.class);
			intent.putExtra("From", getString(R.string.pressure));
			intent.putExtra("Header1", getString(R.string.pressure));
			intent.putExtra("Output1",
					getString(R.string.valueandunit, finfive, unit));
			startActivity(intent);
			animationIn();
		}
	}
}
