package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Converts a quantity between units of one type, which is chosen by the "Type" extra.
 */
public class ConvertCalc extends MainActivities {
	private int ctype, from, header;
	private Spinner cinitial, cend;
	private EditText cquantity;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convertcalc);

		cquantity = findViewById(R.id.editText_convert);
		cinitial = findViewById(R.id.spinner_convertinitial);
		cend = findViewById(R.id.spinner_convertfinal);

		// Create an ArrayAdapter using the string array and a default spinner
		// layout: weight
		final ArrayAdapter<CharSequence> weightadapter = ArrayAdapter.createFromResource(this, R.array.weight_arrays, android.R.layout.simple_spinner_item);
		final ArrayAdapter<CharSequence> liquidadapter = ArrayAdapter.createFromResource(this, R.array.liquid_arrays, android.R.layout.simple_spinner_item);

		Bundle export = getIntent().getExtras();
		// Without extras, onCreate stops before the spinners get adapters or a title.
		if (export == null)
			return;
		// Only 1 (weight) and 2 (volume) set up the spinners and the labels.
		ctype = export.getInt("Type");

		// fill the array to convert according to what type is identified
		if (ctype == 1) { // 1 is weight
			from = R.string.weightconvert;
			header  = R.string.weight;
			setActionBar(R.string.weightconvert);

			weightadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cinitial.setAdapter(weightadapter);
			cend.setAdapter(weightadapter);

		} else if (ctype == 2) { // 2 is volume

			from = R.string.liquidconvert;
			header = R.string.volume;
			// liquid
			liquidadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cinitial.setAdapter(liquidadapter);
			cend.setAdapter(liquidadapter);

		}//end weight or volume set
		
		// The default positions assume each unit array has at least three entries.
		cinitial.setSelection(2);
		cend.setSelection(1);
		setActionBar(header);


	}//end onCreate

	public void onClick(View v) {

		Double cquantitynum, initUnit, endUnit;
		Double calculated = (double) 0;
		int initial, endunit;
		String unit = null;
		String overallUnit = null;

		// ensure cquantity is entered
		if (cquantity.getText().toString().length() == 0)
			OnSetError(cquantity, getString(R.string.quantityreq));

		else {// locate which choice was selected
			Intent intent = new Intent(this, Results.class);

			cquantitynum = localDoubleIn(cquantity.getText().toString());
			initial = cinitial.getSelectedItemPosition();

			endunit = cend.getSelectedItemPosition();

			// Value arrays run parallel to the display arrays. Each entry is how many of that unit
			// make one shared base unit, so with values 1000 and 1, quantity / init × end turns
			// 500 into 0.5.
			String[] arraywunit = getResources().getStringArray(R.array.weight_arrays_values);
			String[] arraylunit = getResources().getStringArray(R.array.liquid_arrays_values);

			// get the numbers in the position
			// weight
			if (ctype == 1) {// 1 is weight
				initUnit = uniDoubleIn(arraywunit[initial]);
				endUnit = uniDoubleIn(arraywunit[endunit]);
				calculated = cquantitynum / initUnit * endUnit;
				unit = getResources().getStringArray(R.array.weight_arrays)[endunit];

			} else if (ctype == 2) { // 2 is volume
				initUnit = uniDoubleIn(arraylunit[initial]);
				endUnit = uniDoubleIn(arraylunit[endunit]);
				calculated = cquantitynum / initUnit * endUnit;
				unit = getResources().getStringArray(R.array.liquid_arrays)[endunit];

			}// end unit conversion

			// The converted value is shown to one decimal place.
			String finalval = round(calculated, 1);

			overallUnit = getString(R.string.valueandunit,finalval,unit);
			
			// now send the results to the next activity
			intent.putExtra("From", getString(from));
			intent.putExtra("Header1", getString(header));
			intent.putExtra("Output1", overallUnit);
			startActivity(intent);

			animationIn();
		}// end if

	}// end onClick
}// end ConvertCalc
