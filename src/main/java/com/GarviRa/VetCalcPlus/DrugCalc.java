package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Displays the drug calculator.
 */
public class DrugCalc extends MainActivities {

	private EditText cweight, camount, cformulation;
	private Spinner camountspin, cformulationspin;
	private AutoCompleteTextView auto;
	private Object[] druglist;
	/**
	 * Kept in the same order as druglist, so a position found in druglist selects the matching
	 * entry here.
	 */
	private List<DataDrugs> drugs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drugcalc);
		setActionBar(R.string.drughead);
		// Find the views of the layout
		cweight = findViewById(R.id.editText_weight);
		camount = findViewById(R.id.editText_amount);
		camountspin = findViewById(R.id.spinner_amount);
		auto = findViewById(R.id.autocomplete_drugs);
		Button clear = findViewById(R.id.button_clear);
		cformulation = findViewById(R.id.editText_formulation);
		cformulationspin = findViewById(R.id.spinner_formulation);

		// Set the weight unit
		TextView dose = findViewById(R.id.textView_dose); // Gets the textview for weight unit
		dose.setText(getResources().getString(R.string.doseperkg, wts));

		// Set the weight hint according to the unit
		weightHint(cweight);

		// Set the default unit selections
		camountspin.setSelection(1);
		cformulationspin.setSelection(1);

		// Display names of the integrated drugs
		HashMap<String, String> drugString = drugString(new HashMap<String, String>());

		// Get all the drugs from the database
		DataDrugsSource source = new DataDrugsSource(this);
		source.open();
		drugs = source.getAllDrugs();
		source.close();


		// Sort the drugs into ascending order
		Collections.sort(drugs, new Comparator<DataDrugs>() {
			@Override
			public int compare(DataDrugs a1, DataDrugs a2) {
				// Sorts on the stored drug name, so integrated drugs are ordered by their stored
				// key rather than by the display name shown in the list.
				return (a1.getDrug().compareToIgnoreCase(a2.getDrug()));
			}
		});

		// Filled in the same order as drugs, so position i in names always describes drugs.get(i).
		ArrayList<String> names = new ArrayList<>();
		// Fill the names list with the drug names
		for (int i = 0; i < drugs.size(); i++) {
			if (drugs.get(i).getUser() == 1) { // If the user created drug
				names.add(drugs.get(i).getDrug());
			} else { // If the drug is an integrated drug
				// Integrated drugs are stored under a key that drugString maps to the name shown
				// to the user.
				names.add(drugString.get(drugs.get(i).getDrug()));
			}
		}
		// Stays in drug order; the validator sorts only a copy so this correspondence holds.
		druglist = names.toArray(); // Convert to an array and set to list object

		// Set the adapter
		ArrayAdapter<String> drugAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_dropdown_item_1line, names);
		// apply the adapter to the text view
		auto.setAdapter(drugAdapter);
		auto.setThreshold(0);
		auto.setValidator(new Validator());
		auto.setOnFocusChangeListener(new FocusListener()); // Check when autocom loses focus

		// Show the drop down when the text view is touched
		auto.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the default touch handling, such as focus and cursor
				// placement, still run.
				v.performClick(); // To preserve accessibility needs
				auto.showDropDown();

				return false;
			}
		});

		auto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter position refers to the filtered dropdown, not the full list, so the
				// drug is found by matching its name in druglist.
				int index;
				// get drug name
				String drugName = (String) parent.getItemAtPosition(position);
				// Find the index of the selected drug name
				for (index = 0; index < druglist.length; index++) {
					if (druglist[index].equals(drugName)) {
						break;
					}
				}
				if (index >= druglist.length) { // Not found
					index = -1;
				}

				int unit = drugs.get(index).getUnit();
				// Units 3 and 4 must be set on both spinners together, which onClick checks, so
				// the amount spinner is moved to match.
				if (unit == 3 || unit == 4) {
					camountspin.setSelection(unit);
				}

				cformulation.setText(Universal.localDoubleOut(drugs.get(index).getAmount()));
				// A drug's stored unit is used directly as a formulation spinner position.
				cformulationspin.setSelection(unit);
			}
		});

		// Set click listener clear button
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auto.setText("");
			}
		});

		// define the view that will hold the spinner drop down view
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, names);
		// create a new drop drop down resource
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	} // End onCreate

	public void onClick(View view) {
		double weight = 0, amount = 0, formulation = 0;
		if (cweight.getText().toString().length() == 0) { // Check if edittexts are empty
			OnSetError(cweight, getString(R.string.weightreq));
		} else if (camount.getText().toString().length() == 0) {
			OnSetError(camount, getString(R.string.amountreq));
		} else if ((camountspin.getSelectedItemPosition() == 3 && cformulationspin.getSelectedItemPosition() != 3) ||
				cformulationspin.getSelectedItemPosition() == 3 && camountspin.getSelectedItemPosition() != 3) {
			showToast(getString(R.string.unitmatch)); // If unit 3 used for one conc and not other
		} else if ((camountspin.getSelectedItemPosition() == 4 && cformulationspin.getSelectedItemPosition() != 4) ||
				cformulationspin.getSelectedItemPosition() == 4 && camountspin.getSelectedItemPosition() != 4) {
			showToast(getString(R.string.unitmatch)); // If unit 4 used for one conc and not other
		} else if (cformulation.getText().toString().length() == 0) { // Check if formulation concentration edittext is empty
			OnSetError(cformulation, getString(R.string.formconcreq));
		} else {
			// Get the entered values for weight conc and formulation conc
			weight = localDoubleIn(cweight.getText().toString());
			amount = localDoubleIn(camount.getText().toString());
			int selectAmount = camountspin.getSelectedItemPosition();
			formulation = localDoubleIn(cformulation.getText().toString());
			// formulation is the divisor in the dose formula below.
			if (formulation == 0) { // To avoid a zero divide error
				OnSetError(cformulation, getString(R.string.overzero));
			} else {
				int unitIndex = cformulationspin.getSelectedItemPosition();
				double amountout = 0, dose; // Will hold result
				String output, unitsShort = null;
				String comments = null;
				// Get unit array of values for algorithm
				String[] units =	getResources().getStringArray(R.array.amountout_arrays);
				String[] criUnitsLong = getResources().getStringArray(R.array.criunits);
				String[] amntValues =	getResources().getStringArray(R.array.amount_arrays_values);
				String[] value =	getResources().getStringArray(R.array.formulation_arrays_values);


				// Formulation positions 0 to 4 and 8 share the first output unit, 5 to 7 the
				// second, and 9 or more are tablets.
				if (unitIndex <= 4 || unitIndex == 8) {
					unitsShort = units[0];
				} else if (unitIndex == 5 || unitIndex == 6 || unitIndex == 7) {
					unitsShort = units[1];
				} else if (unitIndex >= 9) { // For tablets
					unitsShort = units[2];
				}
				// Long calculation
				dose =	amount / localDoubleIn(amntValues[selectAmount]) / (formulation / localDoubleIn(value[unitIndex])) * weight;

				if (unitIndex >= 9) { // For tablets
					double wholeAmount, wholeDose = Math.floor(dose), fraction = (dose - wholeDose);
					String split;
					// Split into 1/4.s
					if (fraction <= 0.125) {
						wholeAmount = wholeDose;
						split = getResources().getString(R.string.empty); // Empty string
					} else if (fraction > 0.125 && fraction <= 0.375) {
						split = getResources().getString(R.string.quarter); // 1/4
						wholeAmount = wholeDose + 0.25;
					} else if (fraction > 0.375 && fraction <= 0.625) {
						split = getResources().getString(R.string.half); // 1/2
						wholeAmount = wholeDose + 0.5;
					} else if (fraction > 0.625 && fraction <= 0.875) {
						split = getResources().getString(R.string.threequarters); // 3/4
						wholeAmount = wholeDose + 0.75;
					} else if (fraction > 0.875) {
						wholeDose = wholeDose + 1; // Plus one as fraction is rounding up to a whole tablet
						wholeAmount = wholeDose;
						split = getResources().getString(R.string.empty); // Empty string
					} else { // Default
						wholeAmount = wholeDose;
						split = null;
					}

					// A whole count of 1 or less, including 1 and three quarters, uses the
					// singular label.
					if (wholeDose <= 1.00) { // To display plural or not
						unitsShort = getResources().getString(R.string.tablet); // return just 'tablet'
					}
					// The reported amount follows the rounded tablet count. At 50 per tablet, 2.75
					// tablets report 137.5.
					amountout = formulation * wholeAmount;  // Do multiplication after rounding

					String amountUnits = null;
					// Only positions 9 to 11 set a unit; any other tablet position leaves it null.
					switch(unitIndex) {
						case 9:
							amountUnits = getResources().getString(R.string.ug);
							break;
						case 10:
							amountUnits = getResources().getString(R.string.mg);
							break;
						case 11:
							amountUnits = getResources().getString(R.string.g);
							break;
					}
					comments = getResources().getString(R.string.amountout, round(amountout, 1), amountUnits) + getResources()
							.getString(R.string.nl) + getResources().getString(R.string.desired) + " " + getResources()
							.getString(R.string.amountout, round(weight * amount, 1),
									criUnitsLong[selectAmount]);
					// Check if tablets was too large or too small for dose - too small as rounds to 0
					if ((wholeAmount / dose) > 1.1 || (wholeAmount / dose) <= 0.9) { // Then the rounding note needs displaying
						comments += getResources().getString(R.string.nl) +
								getResources().getString(R.string.nl) + getResources().getString(R.string.druground);
						unitsShort += getResources().getString(R.string.asterix);
					}


					unitsShort = " " + unitsShort; // Add spacing
					// Only the whole number is rounded. Fraction added and the unit added to unitsShort
					if (wholeDose == 0) { // for 0 so just have the fraction size and unit
						if (split != null && split.equalsIgnoreCase(getResources().getString(R.string.empty))) {
							// Do not show the comments for the results
							comments = getResources().getString(R.string.empty);
							output = getResources().getString(R.string.toosmall);
						} else {
							output = split + unitsShort;
						}
					} else {
						output = round(wholeDose, 0) + split + unitsShort;
					}


				} else { // Normal drug
					unitsShort = " " + unitsShort; // Add spacing
					// For liquids the comment shows the total desired amount, not a rounded one.
					amountout = weight * amount;
					output = round(dose, 1) + unitsShort;
					// Below 0.01 a too-small notice is placed above the result, and the value is
					// still shown.
					if (dose < 0.01) {
						// too small a dose to send out
						output = getResources().getString(R.string.toosmall) + getResources().getString(R.string.nl) +
								getResources().getString(R.string.nl) + output;
						comments = getResources().getString(R.string.desired) + " " + getResources()
								.getString(R.string.amountout, round(amountout, 1),
										criUnitsLong[selectAmount]);
					} else {
						comments = getResources()
								.getString(R.string.amountout, round(amountout, 1),
										criUnitsLong[selectAmount]);
					}
				}

				Intent i = new Intent(this, Results.class);
				i.putExtra("From", getString(R.string.drughead));
				i.putExtra("Header1", getString(R.string.amountHint));
				i.putExtra("Output1", output);
				i.putExtra("Comments1", comments);
				startActivity(i); // start results activity
				animationIn();
			}

		}


	}

	/* AutoCompleteTextValidator -
	 * Checks whether a valid drug on list is typed in the text view
	 */
	class Validator implements AutoCompleteTextView.Validator {
		@Override
		public boolean isValid(CharSequence text) {
			// Sort a copy so the list keeps matching the drug order
			Object[] sorted = druglist.clone();
			// binarySearch needs an array sorted in natural order, so matching is exact and case
			// sensitive.
			Arrays.sort(sorted);
			// Check the if text inserted matches the list of strings
			return (Arrays.binarySearch(sorted, text.toString()) >= 0);

		}

		@Override
		public CharSequence fixText(CharSequence invalidText) {
			// Text that fails validation is cleared.
			return "";
		}
	}

	class FocusListener implements View.OnFocusChangeListener { // Validation
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			// Validation runs only when the drug field loses focus; performValidation calls
			// isValid and, on failure, fixText.
			if (v.getId() == R.id.autocomplete_drugs && !hasFocus) { // If not focused
				((AutoCompleteTextView) v).performValidation();
			}
		}
	}


} // End main class
