/*
 * Converts an entered value between a component's std unit and its SI unit, then opens Results
 * with the converted amount. Three chained spinners pick the group, the component and the unit the
 * amount is entered in. The group listener fills the component list from one of four label arrays,
 * and the component listener fills the unit spinner with that component's std label and then its
 * SI label. The units listener shows the target unit and an input hint. The fields groupposition
 * and position carry the choices between listeners, while onClick rereads all three spinners and
 * scales the amount by a per-component factor from the matching conv array.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

public class SItoSTDCalc extends MainActivities {
	
	private EditText amount;
	private Spinner group, component, units;
	private TextView to;
	
	/**
	 * Each group has a label array (read in onCreate), an SI array, a std array and a conv factor
	 * array (read in onClick). All four must be index-aligned by component position, because one
	 * position indexes every one of them.
	 */
	private String[] haemsi, biosi, endosi, drugsi, haemstd, biostd, endostd, drugstd;
	private int groupposition, position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sitostdcalc);
		setActionBar(R.string.sitostdhead);
		
		group = findViewById(R.id.Spinner_sitostdgroup);
		amount = findViewById(R.id.editText_amount);
		to = findViewById(R.id.textView_sitostdconvertto);
		component = findViewById(R.id.spinner_sitostdcompontent);
		units = findViewById(R.id.spinner_sitostdunit);
		
		groupposition = 0;
		
		// Built without an initial list, so the adapter holds its own growable list that clear and
		// add can change each time the group changes.
		final ArrayAdapter<CharSequence> componentAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
	    componentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    final ArrayAdapter<CharSequence> unitAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
	    unitAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    final String[] haem = getResources().getStringArray(R.array.sitostd_haem);
	    final String[] bio = getResources().getStringArray(R.array.sitostd_bio);
	    final String[] endo = getResources().getStringArray(R.array.sitostd_endo);
	    final String[] drug = getResources().getStringArray(R.array.sitostd_drugs);
	    
	    group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> spinnerParent, View itemSelected, int selectedItemPosition, long selectedId) {
				// Stored so the component and units listeners, which fire after this one, know
				// which group's arrays to index.
				groupposition = selectedItemPosition;
				componentAdapter.clear();
		    	
				// Positions 0 to 3 select the haem, bio, endo and drug label arrays; any other
				// position leaves the component list empty.
				if(selectedItemPosition == 0) {
			    	for(String s : haem) componentAdapter.add(s);
			    }
			    
			    else if(selectedItemPosition == 1) {
			    	for(String s : bio) componentAdapter.add(s);
			    }
			    
			    else if(selectedItemPosition == 2) {
			    	for(String s : endo) componentAdapter.add(s);
			    }
			    
			    else if(selectedItemPosition == 3) {
			    	for(String s : drug) componentAdapter.add(s);
			    }
		     
		     	componentAdapter.notifyDataSetChanged();
		     	// Reattaching the adapter resets the component selection, which lets the component
		     	// listener rebuild the unit list for the new group.
		     	component.setAdapter(componentAdapter);
			}

			public void onNothingSelected(AdapterView<?> spinnerParent) {}
			
		});
	    
	    haemsi = getResources().getStringArray(R.array.sitostd_haem_si);
	    biosi = getResources().getStringArray(R.array.sitostd_bio_si);
	    endosi = getResources().getStringArray(R.array.sitostd_endo_si);
	    drugsi = getResources().getStringArray(R.array.sitostd_drugs_si);
	    haemstd = getResources().getStringArray(R.array.sitostd_haem_std);
	    biostd = getResources().getStringArray(R.array.sitostd_bio_std);
	    endostd = getResources().getStringArray(R.array.sitostd_endo_std);
	    drugstd = getResources().getStringArray(R.array.sitostd_drugs_std);
	    
	    component.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> spinnerParent, View itemSelected, int selectedItemPosition, long selectedId) {
				// Kept in the field so the units listener can index the same component's SI and
				// std labels.
				position = selectedItemPosition;
				unitAdapter.clear();
				
				if(groupposition == 0) {
					// The std label is added first, so unit index 0 means the amount is entered in
					// std units and index 1 means SI; onClick and the units listener both rely on
					// this order.
					unitAdapter.add(Html.fromHtml(haemstd[position]));
					unitAdapter.add(Html.fromHtml(haemsi[position]));
				}
		    
				else if(groupposition == 1) {
					unitAdapter.add(Html.fromHtml(biostd[position]));
					unitAdapter.add(Html.fromHtml(biosi[position]));
				}
		    
		        else if(groupposition == 2) {
		        	unitAdapter.add(Html.fromHtml(endostd[position]));
		        	unitAdapter.add(Html.fromHtml(endosi[position]));
		        }
		    
		        else if(groupposition == 3) {
		        	unitAdapter.add(Html.fromHtml(drugstd[position]));
		        	unitAdapter.add(Html.fromHtml(drugsi[position]));
		        }
		     
		     	unitAdapter.notifyDataSetChanged();
		     	units.setAdapter(unitAdapter);
			}

			public void onNothingSelected(AdapterView<?> spinnerParent) {}
			
		});
	    
	    units.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> spinnerParent, View itemSelected, int selectedItemPosition, long selectedId) {
				amount.setHint(String.valueOf(units.getSelectedItem()));
				String si = null;
				String std = null;
				
				if(groupposition == 0) {
					si = haemsi[position];
					std = haemstd[position];
				}
 
				else if(groupposition == 1) {
					si = biosi[position];
					std = biostd[position];
				}

				else if(groupposition == 2) {
					si = endosi[position];
					std = endostd[position];
				}

				else if(groupposition == 3) {
					si = drugsi[position];
					std = drugstd[position];
				}
				
				// Index 0 (std entered) shows the SI label as the target and the std label as the
				// hint; index 1 swaps the two.
				if(units.getSelectedItemPosition() == 0) {
					to.setText(Html.fromHtml(si));
					amount.setHint(Html.fromHtml(std));
				}
				
				else {
					to.setText(Html.fromHtml(std));
					amount.setHint(Html.fromHtml(si));
				}  
 
			}
 
			public void onNothingSelected(AdapterView<?> spinnerParent) {}
				
			});

	}
	
	public void onClick(View v) {
	  	if(amount.getText().toString().length() == 0) OnSetError(amount, getResources().getString(R.string.sitostdamountreq));
	  	
	  	else {
	  		double output = 0.0;
	  		String unit = null;
	  		double value = localDoubleIn(amount.getText().toString());
	  		// A local reread straight from the spinner, shadowing the field of the same name.
	  		int position = component.getSelectedItemPosition();
	  		int unitsel = units.getSelectedItemPosition();
	  		int groupsel = group.getSelectedItemPosition();
	  		
	  		// Conversion factors are stored as strings and parsed with uniDoubleIn, and they share
	  		// the index order of the label arrays.
	  		final String[] haem = getResources().getStringArray(R.array.sitostd_haem_conv);
		    final String[] bio = getResources().getStringArray(R.array.sitostd_bio_conv);
		    final String[] endo = getResources().getStringArray(R.array.sitostd_endo_conv);
		    final String[] drug = getResources().getStringArray(R.array.sitostd_drugs_conv);
	  		
	  		// Converting std to SI multiplies by the factor, and converting SI to std divides by
	  		// the same factor. Example: with a factor of 2, entering 5 std gives 10 SI, and
	  		// entering 10 SI gives back 5 std.
	  		if(unitsel == 0) {
	  			double convert = 0.0;
	  			if(groupsel == 0) {
	  				convert = uniDoubleIn(haem[position]);
	  				unit = haemsi[position];
	  			}
	  			
	  			else if(groupsel == 1) {
	  				convert = uniDoubleIn(bio[position]);
	  				unit = biosi[position];
	  			}
	  			
	  			else if(groupsel == 2) {
	  				convert = uniDoubleIn(endo[position]);
	  				unit = endosi[position];
	  			}
	  			
	  			else if(groupsel == 3) {
	  				convert = uniDoubleIn(drug[position]);
	  				unit = drugsi[position];
	  			}
	  			
	  			output = value * convert;
	  		}
	  		
	  		if(unitsel == 1) {
	  			double convert = 0.0;
	  			if(groupsel == 0) {
	  				convert = uniDoubleIn(haem[position]);
	  				unit = haemstd[position];
	  			}
	  			
	  			else if(groupsel == 1) {
	  				convert = uniDoubleIn(bio[position]);
	  				unit = biostd[position];
	  			}
	  			
	  			else if(groupsel == 2) {
	  				convert = uniDoubleIn(endo[position]);
	  				unit = endostd[position];
	  			}
	  			
	  			else if(groupsel == 3) {
	  				convert = uniDoubleIn(drug[position]);
	  				unit = drugstd[position];
	  			}
	  			
	  			output = value / convert;
	  		}
	  			
	  		// The result is passed through the inherited round with 0 as its second argument
	  		// before it is formatted.
	  		String out = round(output, 0);
	  		
	  		Intent i = new Intent(this, Results.class);
	  		i.putExtra("From", getString(R.string.sitostdhead));
	  		i.putExtra("Header1", getString(R.string.amount));
	  		// unit holds the raw label string of the target unit; it fills the valueandunit format
	  		// together with the rounded number.
	  		i.putExtra("Output1", getString(R.string.valueandunit, out, unit));
	  		startActivity(i);
	  		animationIn();
	  	}
	}

}
