/*
 * Lists the CRI drugs by display name, opens the per-drug option screen when one is tapped, and
 * lets the menu's add action create a new user drug. loadDrugs runs from onResume, so the list is
 * rebuilt each time the activity comes back into view, including after the option screen closes.
 * For each CRI entry it reads the matching drugs row: user rows show their stored name, and other
 * rows are turned into display text through the map from drugString. drugspin maps each shown name
 * back to its id, and the click handler uses it to find the id for a tapped row.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class PrefCRIDrugs extends MainActivities {

	/**
	 * Display name to drug id; filled by loadDrugs and read by the row click handler.
	 */
	private SortedMap<String, Long> drugspin;
	/**
	 * Names in the order the adapter shows them, so a row's position indexes this list directly.
	 */
	private ArrayList<String> values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.list);
			
		setActionBar(R.string.drugs);
	}
	
	private void loadDrugs() {

		ListView list = findViewById(R.id.listView);
		
		HashMap<String, String> drugtext = new HashMap<String, String>();
		// Map used below to turn the stored drug value of non-user rows into display text.
		drugtext = drugString(drugtext);
		
		drugspin = new TreeMap<String, Long>();
		
		DataCRISource datasource = new DataCRISource(this);
		datasource.open();

		List<DataCRI> cridrugslist = datasource.getAllCRIDrugs();
		
		datasource.close();
		
		this.values = new ArrayList<String>();
		
		DatabaseHandler db = new DatabaseHandler(this);
		SQLiteDatabase database = db.getWritableDatabase();

		Cursor cursor;

		String text = null;
		for (int i=0;i<cridrugslist.size();i++) {
			cursor = database.rawQuery("SELECT _id, drug, drugamount, drugunit, user FROM drugs" + " WHERE _id='" + cridrugslist.get(i).getId() + "'", null);
			cursor.moveToFirst();
			// A user value of 1 means the stored name is shown as is; any other value goes through
			// the drugtext lookup.
			if (cursor.getInt(cursor.getColumnIndex("user")) == 1) {
				text = cursor.getString(cursor.getColumnIndex("drug"));
			} else {
				text = drugtext.get(cursor.getString(cursor.getColumnIndex("drug")));
			}
			
			cursor.close();
			// If two entries have the same display name, the later id replaces the earlier one, so
			// only one row is shown.
			drugspin.put(text, cridrugslist.get(i).getId());
		}
		
		db.close();
		database.close();
		
		this.values.addAll(drugspin.keySet());
		
		// The TreeMap orders keys case-sensitively, which puts "Zeta" before "alpha"; this re-sort
		// gives alpha, Zeta.
		Collections.sort(this.values, new Comparator<String>() {
			public int compare(String a, String b) {
				return a.compareToIgnoreCase(b);
			}

		});
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.listview_textview, android.R.id.text1, this.values);

		list.setAdapter(adapter);
		list.setFastScrollEnabled(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> listview, View view, int position, long id) {
				// The position indexes values, which backs the adapter, so the name found here is
				// a key in drugspin.
				showPrefDrugDialog(drugspin.get(PrefCRIDrugs.this.values.get(position)),PrefCRIDrugs.this.values.get(position));
			}

		});

	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloading here makes drugs added or changed on another screen appear on return.
		loadDrugs();
	}
	
	/**
	 * Passes the inherited wts and wtd fields on with the chosen drug's id and name.
	 */
	private void showPrefDrugDialog(long id, String drugname) {
		Intent prefDrug = new Intent(this, PrefDrugOption.class);
		prefDrug.putExtra("Weight", wts);
		prefDrug.putExtra("WeightUnit", wtd);
		prefDrug.putExtra("Id", id);
		prefDrug.putExtra("Drug", drugname);
		startActivity(prefDrug);
		
		animationIn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_add) {
			add();
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void add() {
		// Use the Builder class for convenient dialog construction
		final EditText userInput = new EditText(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(R.string.adddrugname).setTitle(R.string.adddrug)
				.setView(userInput);
		// Placeholder listeners; the positive button's real handler is set after show().
		builder.setPositiveButton(R.string.add,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		// Create the AlertDialog object
		final AlertDialog dialog = builder.create();
		
		dialog.show();
		
		// Replace the positive button's listener so the dialog stays open on invalid input
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Boolean close = false;
				// Empty input sets an error and leaves close false, so the dialog stays open.
				if (userInput.getText().toString().length() == 0) {
					OnSetError(userInput, getString(R.string.errorreq));
				} else {
					String name = userInput.getText().toString();
					if (!name.isEmpty()) {
						DataDrugsSource datasource = new DataDrugsSource(PrefCRIDrugs.this);
						// The drugs row must exist first, because its id is read back below and
						// linked to a new CRI row.
						datasource.createDrug(name, 1, 1, 1);
						
						DatabaseHandler db = new DatabaseHandler(PrefCRIDrugs.this);
						SQLiteDatabase database = db.getWritableDatabase();
						
						Cursor cursor;
						
						// Reads back the id of the row just created, matched by name; the newest
						// row is the one just created when names repeat.
						cursor = database.rawQuery("SELECT _id FROM drugs" + " WHERE drug=? ORDER BY _id DESC", new String[] { name });
						cursor.moveToFirst();
						
						long id =  cursor.getLong(cursor.getColumnIndex("_id"));
						cursor.close();
						
						DataCRISource cridatasource = new DataCRISource(PrefCRIDrugs.this);
						cridatasource.open();
						// Links a CRI entry to the new drug id, so the next loadDrugs lists it.
						cridatasource.createCRIDrug(id, 1, 2, 1, 1, 2, 1, null);
						cridatasource.close();
						
						// Opens the option screen for the new drug; when it closes, onResume
						// reloads the list with the drug in it.
						showPrefDrugDialog(id,name);
						
						database.close();			
						db.close();
						
						// Close dialog
						close = true;
					}
				}
				if(close) {
					dialog.dismiss();
				}
			}
		});
		
	}

}
