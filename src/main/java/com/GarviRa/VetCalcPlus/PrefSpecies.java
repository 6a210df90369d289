/*
 * Lists every species by display name and opens PrefSpecieOption for the one tapped. onCreate
 * loads all species rows through DataSpeciesSource and queries each row's type column by id. It
 * maps each type to a display name with speciesString and puts name → id into a TreeMap, so the
 * list shows names in alphabetical order. A tap turns the list position into a name and then an id
 * through that map.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class PrefSpecies extends MainActivities {

	private List<DataSpecies> splist;
	private SortedMap<String, Long> spspin;
	private ArrayList<String> values;
	private HashMap<String, String> spstring;
	private DataSpeciesSource datasource;
	private DatabaseHandler dbHelper;
	private SQLiteDatabase database;
	private Cursor spinfo;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);

		setActionBar(R.string.species);

		ListView listView = findViewById(R.id.listView);

		spstring = new HashMap<String, String>();
		spstring = speciesString(spstring);

		// A TreeMap keeps the keys sorted for the list; if two types map to the same name, the
		// later row's id replaces the earlier one.
		spspin = new TreeMap<String, Long>();
		// Make array to retrieve values for database
		datasource = new DataSpeciesSource(this);
		datasource.open();
		splist = datasource.getAllSpecies();
		Log.i("test", String.valueOf(splist.size()));
		datasource.close();


		values = new ArrayList<String>();

		dbHelper = new DatabaseHandler(this);
		database = dbHelper.getWritableDatabase();
		
		// Each row's type is read with its own query by id before the helper is closed after the
		// loop.
		for (int i = 0; i < splist.size(); i++) {
			spinfo = database.rawQuery(
					"SELECT _id, type FROM species WHERE _id='"
							+ splist.get(i).getId() + "'", null);
			spinfo.moveToFirst();
			String stype = spinfo.getString(spinfo.getColumnIndex("type"));
			spinfo.close();
			spspin.put(spstring.get(stype), splist.get(i).getId());
		}

		dbHelper.close();
		// values holds the keys in the map's sorted order, so a list position indexes the same
		// name that the map resolves to an id.
		values.addAll(spspin.keySet());

		// use an ArrayAdapter to show the species names in a ListView
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.listview_textview, android.R.id.text1, values);

		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showPrefSpeciesDialog(spspin.get(values.get(position)),
						values.get(position));
			}
		});

	}

	/**
	 * wts and wtd come from MainActivities and arrive in PrefSpecieOption as "Weight", used in the
	 * blood-volume label, and "WeightUnit", used as the weight factor.
	 */
	private void showPrefSpeciesDialog(long id, String type) {
		Intent intent = new Intent(this, PrefSpecieOption.class);
		intent.putExtra("Weight", wts);
		intent.putExtra("WeightUnit", wtd);
		intent.putExtra("Id", id);
		intent.putExtra("Type", type);
		startActivity(intent);
		animationIn();
	}

}
