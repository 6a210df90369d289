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

/**
 * Lists the drugs in the CPR tables and lets the user add a custom one. Tapping a drug opens its
 * option screen.
 */
public class PrefCPRDrugs extends MainActivities {
	
	// Global
	private Cursor druginfo;
	private ArrayList<String> values;
	private HashMap<String, String> drugstring;
	private SQLiteDatabase database;
	private SortedMap<String, Long> drugspin;
	private List<DataCPR> cprdrugslist;


	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list);
	    setActionBar(R.string.drugs);
	}

	// Load drugs
	private void loadDrugs() {
		// Get widgets from screen
		ListView drugslist = findViewById(R.id.listView);
		
		// Set up maps to hold data
		drugstring = new HashMap<>();
		drugstring = drugString(drugstring);
		drugspin = new TreeMap<>();

		// Load the drug info from CPR table
		DataCPRSource datasource = new DataCPRSource(this);
		datasource.open();
		// Only cprdog is read to build the list. add() creates a row in all three species tables,
		// so new drugs still appear here.
		cprdrugslist = datasource.getAllCPRDrugs("cprdog");
		datasource.close();

		// Now have a list of unique drug references to CPR, so search database for their database reference ID
		values = new ArrayList<>();
		// Load database into cursor to allow search of DB
		DatabaseHandler localdb = new DatabaseHandler(this);
		database = localdb.getWritableDatabase();

		for (int i=0; i < cprdrugslist.size(); i++ ) {
			druginfo = database.rawQuery("SELECT _id, drug, user FROM drugs WHERE _id='" + 
					cprdrugslist.get(i).getId() +"'", null);
			druginfo.moveToFirst();
			// Add to map
			String temp;
			// Check if stock or custom drug
			if (druginfo.getInt(druginfo.getColumnIndex("user")) == 1) {
				temp = druginfo.getString(druginfo.getColumnIndex("drug"));
			} else {
				temp = drugstring.get(druginfo.getString(druginfo.getColumnIndex("drug")));
			}
			// Keyed by display name, so two drugs with the same name collapse into one entry and
			// the later id wins.
			drugspin.put(temp, cprdrugslist.get(i).getId());
			druginfo.close();
		}

		localdb.close();

		// TreeMap keys are sorted case-sensitively, so the list is re-sorted ignoring case. A
		// click maps position to name to id through values and drugspin.
		values.addAll( drugspin.keySet() );

		// Sorts in alphabetical order using Comparator
		Collections.sort(values, new Comparator<String>() {
			public int compare(String one, String other) {
				return one.compareToIgnoreCase(other);
			}
		} 
				);

		// Load the drug list with the data
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.listview_textview, android.R.id.text1, values);

		// assign adapter to ListView
		drugslist.setAdapter(adapter);
		drugslist.setFastScrollEnabled(true);
		// listen for clicks on items
		// On click open the drug options screen
		drugslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

				showPrefDrugDialog(drugspin.get(values.get(position)), values.get(position));
			}	
		});	
	} 

	// Reload the drug list on resume
	@Override
	public void onResume() {
		super.onResume();
		// The list is rebuilt on every resume rather than in onCreate, so drugs added or edited
		// elsewhere appear on return.
		loadDrugs();
	}

	// Pref drug dialog switch
	private void showPrefDrugDialog(long id, String tempdrug) {
		// pass info to bundle to enable set up of dialog
		Intent prefdrugint = new Intent(this, PrefDrugOption.class);
		prefdrugint.putExtra("Weight", wts);
		prefdrugint.putExtra("WeightUnit", wtd);
		prefdrugint.putExtra("Id", id);
		prefdrugint.putExtra("Drug", tempdrug);
		startActivity(prefdrugint);
		animationIn();
	}

	// Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater menuchoice = getMenuInflater();
		menuchoice.inflate(R.menu.add, menu);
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
		// Define a user input editText
		final EditText userInput = new EditText(this); 

		final AlertDialog.Builder adddrug = new AlertDialog.Builder(this);
		adddrug.setMessage(R.string.adddrugname)
		.setTitle(R.string.adddrug)
		.setView(userInput);
		// This empty listener only creates the button. Its real handler is set after show() so
		// that an empty name can keep the dialog open.
		adddrug.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Handled by the click listener set below
			}
		});
		adddrug.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
			}
		});
		// Create the AlertDialog object and show it
		final AlertDialog alertDialog = adddrug.create();
		alertDialog.show();
		// getButton returns the button only after show(), so this must come after it.
		alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Dialog stays open unless a drug name is entered
            	Boolean close = false;
    	        // Check the user has entered info else display error on screen
    			if (userInput.getText().toString().length() == 0 ) {
    				OnSetError(userInput, getString(R.string.errorreq));

    			} else {
    				String tempDrug = userInput.getText().toString();
    				// add to database
    				if (!tempDrug.isEmpty()) {
    					DataDrugsSource newdrugsource = new DataDrugsSource(PrefCPRDrugs.this);
    					newdrugsource.createDrug(tempDrug, 1.0, 1, 1);
    					// Add a row to the CPR table for each species with default values of one

    					// Load database into cursor to allow search of DB
    					DatabaseHandler localdb = new DatabaseHandler(PrefCPRDrugs.this);
    					SQLiteDatabase db  = localdb.getWritableDatabase();
    					long drugid;
    					// The new drug's id is looked up by name. If names repeat, the newest row,
    					// the one just created, is used.
    					String query = "SELECT _id FROM drugs WHERE drug=? ORDER BY _id DESC";
    					Cursor cursor = db.rawQuery(query, new String[]{tempDrug});
    					cursor.moveToFirst();
    					drugid = cursor.getLong(cursor.getColumnIndex("_id"));
    					cursor.close();
						DataCPRSource dataCPRSource = new DataCPRSource(PrefCPRDrugs.this);
						dataCPRSource.open();
						dataCPRSource.createCPRDrug("cprdog", drugid, 1.0, 1, 1);
						dataCPRSource.createCPRDrug("cprcat", drugid, 1.0, 1, 1);
						dataCPRSource.createCPRDrug("cprhorse", drugid, 1.0, 1, 1);
						dataCPRSource.close();

						// Pass info to bundle to open
						showPrefDrugDialog(drugid, tempDrug);
						db.close();
						localdb.close();
						close = true;
    				}
    			}
    			// Close dialog if a drug was added
    			if (close) {
    				alertDialog.dismiss();
    			}
            }
	    });
	} 
}
