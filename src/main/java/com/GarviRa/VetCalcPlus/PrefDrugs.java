package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lists every drug sorted by stored name. Tapping one opens PrefDrugOption for that row, and the
 * add menu creates a user drug.
 */
public class PrefDrugs extends MainActivities {

	private ArrayList<String> values;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		setActionBar(R.string.drugs);

		animationIn();
	}

	// Populate data
	private void loadDrugs() {

		// Get listview
		ListView lv = findViewById(R.id.listView);

		// Create a list of the default drugs and their localization for sort
		// order
		HashMap<String, String> localMap = new HashMap<String, String>();
		localMap = drugString(localMap);

		// Array for listview
		values = new ArrayList<String>();

		// Open all drugs
		DataDrugsSource datasource = new DataDrugsSource(this);
		datasource.open();
		final List<DataDrugs> drugs = datasource.getAllDrugs();
		datasource.close();

		// Sort list alphabetically with custom and default drugs
		Collections.sort(drugs, new Comparator<DataDrugs>() {
			@Override
			public int compare(DataDrugs drug1, DataDrugs drug2) {
				// Sorting uses the stored names, not the localized labels, so the shown order
				// follows the stored names.
				return drug1.getDrug().compareToIgnoreCase(drug2.getDrug());
			}
		});

		// Add the drugs to the array list
		for (int i = 0; i < drugs.size(); i++) {
			// Drugs with getUser() == 1 are shown under their stored name. The others are looked
			// up in localMap by stored name. values stays index-aligned with drugs.
			if (drugs.get(i).getUser() == 1)
				values.add(drugs.get(i).getDrug());
			else
				values.add(localMap.get(drugs.get(i).getDrug()));
		}

		// Use the ArrayAdapter to show the
		// elements in a ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.listview_textview, android.R.id.text1, values);
		lv.setAdapter(adapter);
		lv.setFastScrollEnabled(true);

		// Open the options of the drug which is clicked on
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The same position indexes drugs and values because both lists are built in one
				// pass.
				long rowId = drugs.get(position).getId();
				showPrefDrugDialog(rowId, values.get(position));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here makes edits, deletions and new drugs from PrefDrugOption appear on
		// return.
		loadDrugs();
	}

	// Launch intent to drug dialog for options
	private void showPrefDrugDialog(long id, String drug) {

		// PrefDrugOption compares Weight to "lb", uses WeightUnit as its weight factor, loads the
		// row by Id and shows Drug as its title.
		Intent intent = new Intent(this, PrefDrugOption.class);

		// Bundle: Used for inter activity communication
		intent.putExtra("Weight", wts);
		intent.putExtra("WeightUnit", wtd);
		intent.putExtra("Id", id);
		intent.putExtra("Drug", drug);

		startActivity(intent);

		animationIn();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.add, menu);
		return super.onCreateOptionsMenu(menu);

	}

	// Determines which menu item was selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_add:
			add();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	private void add() {

		final EditText userInput = new EditText(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.adddrugname).setTitle(R.string.adddrug)
				.setView(userInput);
		builder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
		// Replace the positive button handler so the dialog stays open on invalid input
		Button theButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		// getButton only returns the button after show(), so this must follow alert.show().
		theButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Boolean wantToCloseDialog = false;
				if (userInput.getText().toString().length() == 0) {
					OnSetError(userInput, getString(R.string.errorreq));
				} else {
					// Name of new drug
					String drugName = userInput.getText().toString();
					if (!drugName.isEmpty()) {
						DataDrugsSource datasource = new DataDrugsSource(
								PrefDrugs.this);
						datasource.createDrug(drugName, 1.0, 1, 1);

						// Get new row ID
						DatabaseHandler dbHandler = new DatabaseHandler(
								PrefDrugs.this);
						SQLiteDatabase db = dbHandler.getWritableDatabase();
						// If several drugs share this name, the newest row, the one just created,
						// is opened.
						Cursor newCursor = db
								.rawQuery(
										"SELECT _id FROM drugs WHERE drug=? ORDER BY _id DESC",
										new String[] { drugName });
						newCursor.moveToFirst();

						// Open drug options
						showPrefDrugDialog(
								newCursor.getLong(newCursor
										.getColumnIndex("_id")),
								drugName);
						newCursor.close();

						db.close();
						dbHandler.close();

						wantToCloseDialog = true;
					}
				}
				if (wantToCloseDialog)
					alert.dismiss();
				// Otherwise the dialog stays open
			}
		});

	}

}
