package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Edits one saved drug row: its concentration, optional CRI doses and optional per-species CPR
 * amounts. Values are read from the drugs, cri, cprcat, cprdog and cprhorse tables by rowId.
 * Saving goes through the data source classes. changed drives the save prompt on back press.
 */
public class PrefDrugOption extends MainActivities {

	private EditText etconc;
	private EditText etldmin;
	private EditText etldmax;
	private EditText etcrimin;
	private EditText etcrimax;
	private EditText etcat;
	private EditText etdog;
	private EditText ethorse;
	private Spinner concunit;
	private Spinner ldunit;
	private Spinner criunit;
	private Spinner catunit;
	private Spinner dogunit;
	private Spinner horseunit;
	private Switch swcri;
	private Switch swcpr;
	private CheckBox cbcatshow;
	private CheckBox cbdogshow;
	private CheckBox cbhorseshow;
	private long rowId;
	/**
	 * cri and cpr record whether rows already exist for rowId, which decides between update and
	 * create on save.
	 */
	private boolean cri = false;
	private boolean cpr = false;
	/**
	 * Per-weight doses are multiplied by this on save and divided by it for display.
	 */
	private double weightFactor;
	private GridLayout llcpr;
	private LinearLayout llcri;
	/**
	 * Balances the selection event a spinner fires once after its listener is attached. Each
	 * load-- sits just before one listener registration, so that first event only brings load back
	 * toward 0. Only an event that takes load above 0 sets changed. Example: three spinners leave
	 * load at -3, their three initial events return it to 0, and the next user pick makes it 1.
	 */
	private int load;
	private boolean changed = false;

	private TextWatcher allTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changed = true;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	// Ignores the initial selection events fired while loading saved values
	private AdapterView.OnItemSelectedListener allSpinnerWatcher = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (++load > 0)
				changed = true;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private CompoundButton.OnCheckedChangeListener allCheckWatcher = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			changed = true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(R.string.results);

		// Bundle to open saved values
		Bundle b = getIntent().getExtras();
		// Without extras there is no row to edit, so the method returns before any layout is set.
		if (b == null)
			return;
		else {
			// Return row ID
			rowId = b.getLong("Id");
			// Return the weight unit conversion (lb or kg)
			weightFactor = b.getDouble("WeightUnit");
			// Return drug name
			ab.setTitle(b.getString("Drug"));
		}

		// Call default layout
		setContentView(R.layout.fragment_prefdrugs);

		llcri = findViewById(R.id.linearLayout_prefcri);
		swcri = findViewById(R.id.switch_prefcri);

		llcpr = findViewById(R.id.gridLayout_prefcpr);
		swcpr = findViewById(R.id.switch_prefcpr);

		// Setup CRI fields
		setupFieldsCRI();

		// Setup spaces for unit drop downs
		if (b.getString("Weight").equalsIgnoreCase("lb")) {

			// Add unit drop down
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.ldunitlb,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// ldunit and criunit are only assigned in setupFieldsCRI, so this must follow it. The
			// lb arrays are in place before the saved positions are selected below. The Weight
			// extra must be present, since equalsIgnoreCase is called on it.
			ldunit.setAdapter(adapter);
			ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
					.createFromResource(this, R.array.criamount_lb,
							android.R.layout.simple_spinner_item);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			criunit.setAdapter(adapter2);
		}

		// Setup CPR fields
		setupFieldsCPR();

		// Setup spaces for unit drop downs (CPR layout)
		if (b.getString("Weight").equalsIgnoreCase("lb")) {

			// Add unit drop down
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.ldunitlb,
							android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// One adapter is shared by all three CPR unit spinners, which hold the same lb
			// choices.
			dogunit.setAdapter(adapter);
			catunit.setAdapter(adapter);
			horseunit.setAdapter(adapter);

		}

		// Open saved drug values
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		Cursor cDrug = db
				.rawQuery(
						"SELECT _id, drug, drugamount, drugunit FROM drugs WHERE _id='"
								+ rowId + "'", null);
		// The reads below need a drugs row with this _id.
		cDrug.moveToFirst();

		// Drug concentration
		etconc = findViewById(R.id.editText_prefconc);
		etconc.setText(Universal.localDoubleOut(cDrug.getDouble(cDrug
				.getColumnIndex("drugamount"))));
		// Watchers are attached after setText, so filling in saved values does not mark the form
		// changed.
		etconc.addTextChangedListener(allTextWatcher);

		// Drug concentration unit
		concunit = findViewById(R.id.spinner_prefconc);
		concunit.setSelection(cDrug.getInt(cDrug.getColumnIndex("drugunit")));
		// Absorbs the initial selection event concunit fires once its listener is attached.
		load--;
		concunit.setOnItemSelectedListener(allSpinnerWatcher);

		// Open saved CRI fields
		Cursor cCRI = db
				.rawQuery(
						"SELECT _id, ldmin, ldmax, ldu, crimin, crimax, criu FROM cri WHERE _id='"
								+ rowId + "'", null);
		// Has CRI values been saved
		if (cCRI.getCount() != 0) {
			// CRI values have been saved for this row
			cri = true;
			// This runs before the switch listener is attached further down, so it neither re-runs
			// setup nor sets changed.
			swcri.setChecked(true);
			cCRI.moveToFirst();
			// Open saved CRI field values
			etldmin.setText(convertWeight(cCRI.getDouble(cCRI
					.getColumnIndex("ldmin"))));
			etldmax.setText(convertWeight(cCRI.getDouble(cCRI
					.getColumnIndex("ldmax"))));
			// Saved positions index whichever adapter is set above, the lb arrays when Weight is
			// lb.
			ldunit.setSelection(cCRI.getInt(cCRI.getColumnIndex("ldu")));
			etcrimin.setText(convertWeight(cCRI.getDouble(cCRI
					.getColumnIndex("crimin"))));
			etcrimax.setText(convertWeight(cCRI.getDouble(cCRI
					.getColumnIndex("crimax"))));
			criunit.setSelection(cCRI.getInt(cCRI.getColumnIndex("criu")));
			// Setup saved CRI fields
			setupListenCRI();
		} else {
			// CRI values have not been saved for this row
			llcri.setVisibility(View.GONE);
			swcri.setChecked(false);
		}
		cCRI.close();

		// Open saved CPR fields
		Cursor ccat = db
				.rawQuery(
						"SELECT _id, cpramount, cprunit, cprshow FROM cprcat WHERE _id='"
								+ rowId + "'", null);
		Cursor cdog = db
				.rawQuery(
						"SELECT _id, cpramount, cprunit, cprshow FROM cprdog WHERE _id='"
								+ rowId + "'", null);
		Cursor chorse = db
				.rawQuery(
						"SELECT _id, cpramount, cprunit, cprshow FROM cprhorse WHERE _id='"
								+ rowId + "'", null);

		llcpr = findViewById(R.id.gridLayout_prefcpr);
		// Has CPR values been saved
		if (ccat.getCount() == 0 && cdog.getCount() == 0
				&& chorse.getCount() == 0) {
			// CPR values have not been saved for this row
			llcpr.setVisibility(View.GONE);
			swcpr.setChecked(false);
		} else {
			// CPR values have been saved for this row
			cpr = true;
			swcpr.setChecked(true);
			// Each species cursor is positioned separately because amounts, units and show flags
			// come from all three tables.
			ccat.moveToFirst();
			cdog.moveToFirst();
			chorse.moveToFirst();

			// Show/hide saved values
			if (ccat.getInt(ccat.getColumnIndex("cprshow")) == 1)
				cbcatshow.setChecked(true);
			if (cdog.getInt(cdog.getColumnIndex("cprshow")) == 1)
				cbdogshow.setChecked(true);
			// A row with saved CPR but no horse row gets one. It copies the dog amount and unit,
			// and its show flag is 0. It is then queried again so the horse reads below find a
			// row.
			if (chorse.getCount() == 0) {
				// Instantiate data entry object
				DataCPRSource datasource = new DataCPRSource(this);
				// Open data entry
				datasource.open();
				// Create horse row from the dog values
				datasource.createCPRDrug("cprhorse", rowId,
						cdog.getDouble(cdog.getColumnIndex("cpramount")),
						cdog.getInt(cdog.getColumnIndex("cprunit")), 0);
				// Close data entry
				datasource.close();

				chorse.close();
				chorse = db
						.rawQuery(
								"SELECT _id, cpramount, cprunit, cprshow FROM cprhorse WHERE _id='"
										+ rowId + "'", null);
				chorse.moveToFirst();
			}
			if (chorse.getInt(chorse.getColumnIndex("cprshow")) == 1)
				cbhorseshow.setChecked(true);

			// Open saved field values
			etcat.setText(convertWeight(ccat.getDouble(ccat
					.getColumnIndex("cpramount"))));
			catunit.setSelection(ccat.getInt(ccat.getColumnIndex("cprunit")));
			etdog.setText(convertWeight(cdog.getDouble(cdog
					.getColumnIndex("cpramount"))));
			dogunit.setSelection(cdog.getInt(cdog.getColumnIndex("cprunit")));
			ethorse.setText(convertWeight(chorse.getDouble(chorse
					.getColumnIndex("cpramount"))));
			horseunit.setSelection(chorse.getInt(chorse
					.getColumnIndex("cprunit")));
			// Setup saved fields
			setupListenCPR();
		}

		// Show/hide CRI fields when switch is toggled
		swcri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Turning the switch on rebinds the views and runs setupListenCRI again, which
				// lowers load by 2 for those spinners' next events. Turning it off only hides the
				// block. The saved CRI rows are deleted on the next save.
				if (isChecked) {
					setupFieldsCRI();
					setupListenCRI();
				} else
					llcri.setVisibility(View.GONE);
				changed = true;
			}
		});

		// Show/hide CPR fields when switch is toggled
		swcpr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Same pattern as CRI, except setupListenCPR lowers load by 3.
				if (isChecked) {
					setupFieldsCPR();
					setupListenCPR();
				} else
					llcpr.setVisibility(View.GONE);
				changed = true;
			}
		});

		// Close all
		ccat.close();
		cdog.close();
		chorse.close();
		cDrug.close();
		db.close();

	}

	/**
	 * Must run before any CRI field or spinner is used, because these fields are null until bound
	 * here.
	 */
	private void setupFieldsCRI() {
		llcri.setVisibility(View.VISIBLE);

		// LD dose maximum
		etldmax = findViewById(R.id.editText_ldmax);
		// LD dose minimum
		etldmin = findViewById(R.id.editText_ldmin);
		// LD unit drop down
		ldunit = findViewById(R.id.spinner_ldunit);

		// CRI dose maximum
		etcrimax = findViewById(R.id.editText_crimax);
		// CRI dose minimum
		etcrimin = findViewById(R.id.editText_crimin);
		// CRI unit drop down
		criunit = findViewById(R.id.spinner_criunit);

	}

	/**
	 * One load-- precedes each spinner listener, matching that spinner's initial selection event.
	 */
	private void setupListenCRI() {

		// Watch for changes in text fields
		etldmax.addTextChangedListener(allTextWatcher);
		etldmin.addTextChangedListener(allTextWatcher);
		load--;
		ldunit.setOnItemSelectedListener(allSpinnerWatcher);
		etcrimax.addTextChangedListener(allTextWatcher);
		etcrimin.addTextChangedListener(allTextWatcher);
		load--;
		criunit.setOnItemSelectedListener(allSpinnerWatcher);

	}

	private void setupFieldsCPR() {
		llcpr.setVisibility(View.VISIBLE);

		// Cat CPR
		etcat = findViewById(R.id.editText_prefcat);
		catunit = findViewById(R.id.spinner_prefcatunit);

		// Dog CPR
		etdog = findViewById(R.id.editText_prefdog);
		dogunit = findViewById(R.id.spinner_prefdogunit);

		// Horse CPR
		ethorse = findViewById(R.id.editText_prefhorse);
		horseunit = findViewById(R.id.spinner_prefhorseunit);

		// Show/hide checkboxes
		cbcatshow = findViewById(R.id.checkBox_cprcatshow);
		cbdogshow = findViewById(R.id.checkBox_cprdogshow);
		cbhorseshow = findViewById(R.id.checkBox_cprhorseshow);

	}

	/**
	 * Three spinners mean three load-- calls, each placed just before its listener.
	 */
	private void setupListenCPR() {

		llcpr.setVisibility(View.VISIBLE);

		// Watch for changes in field values
		etcat.addTextChangedListener(allTextWatcher);
		load--;
		catunit.setOnItemSelectedListener(allSpinnerWatcher);
		etdog.addTextChangedListener(allTextWatcher);
		load--;
		dogunit.setOnItemSelectedListener(allSpinnerWatcher);
		cbcatshow.setOnCheckedChangeListener(allCheckWatcher);
		cbdogshow.setOnCheckedChangeListener(allCheckWatcher);
		cbhorseshow.setOnCheckedChangeListener(allCheckWatcher);
		ethorse.addTextChangedListener(allTextWatcher);
		load--;
		horseunit.setOnItemSelectedListener(allSpinnerWatcher);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Checks run in order and only the first failure is reported. Concentration must be non-empty
	 * and positive. Unit positions above 8 are rejected while CRI or CPR is on. LD max is compared
	 * to LD min only when LD max is filled. CRI min and max are required, and max must not be
	 * below min. Saving and clearing changed happen only when every check passes.
	 */
	private void saveExit() {

		// The unit error is shown on the spinner's selected view, so the error from an earlier
		// attempt is cleared first.
		TextView errorText = (TextView) concunit.getSelectedView();
		errorText.setError(null);

		// No values entered
		if (etconc.getText().toString().length() == 0
				|| localDoubleIn(etconc.getText().toString()) <= 0) {
			OnSetError(etconc, getString(R.string.errorreq));
		}

		// CRI not allowed for this concentration unit
		else if (swcri.isChecked() && concunit.getSelectedItemPosition() > 8) {
			errorText.setError(getString(R.string.criform));
			errorText.requestFocus();
			Toast.makeText(this, getString(R.string.criform), Toast.LENGTH_SHORT)
					.show();
		}

		// Set LD fields as incorrect if max is less than min
		else if (swcri.isChecked()
				&& (etldmax.getText().toString().length() > 0 && localDoubleIn(etldmax
						.getText().toString()) < localDoubleIn(etldmin
						.getText().toString())))
			OnSetError(etldmax, getString(R.string.criminmax));

		// Set CRI fields as incorrect if empty
		else if (swcri.isChecked()
				&& etcrimin.getText().toString().length() == 0)
			OnSetError(etcrimin, getString(R.string.errorreq));
		else if (swcri.isChecked()
				&& etcrimax.getText().toString().length() == 0)
			OnSetError(etcrimax, getString(R.string.errorreq));

		// Set CRI fields as incorrect if max is less than min
		else if (swcri.isChecked()
				&& localDoubleIn(etcrimax.getText().toString()) < localDoubleIn(etcrimin
						.getText().toString()))
			OnSetError(etcrimax, getString(R.string.criminmax));

		// CPR not allowed for this concentration unit
		else if (swcpr.isChecked() && concunit.getSelectedItemPosition() > 8) {
			errorText.setError(getString(R.string.cprform));
			errorText.requestFocus();
			Toast.makeText(this, getString(R.string.cprform), Toast.LENGTH_SHORT)
					.show();
		}

		// Perform save
		else {

			// Save new drug values
			// Instantiate data entry object
			DataDrugsSource datasource = new DataDrugsSource(this);
			// Open data entry
			datasource.open();
			// Update original drug
			datasource.updateRow(rowId, Universal.localDoubleIn(etconc.getText()
					.toString()), concunit.getSelectedItemPosition());
			// Close data entry
			datasource.close();

			// Write the new CRI row
			// Instantiate data entry object
			DataCRISource datacri = new DataCRISource(this);
			// Open data entry
			datacri.open();
			// Empty LD or CRI fields are stored as 0 by saveWeight.
			if (swcri.isChecked()) {
				// Checks if row was opened with saved CRI fields
				if (cri) {
					// Update the saved values
					datacri.updateRow(rowId, saveWeight(etldmin),
							saveWeight(etldmax), ldunit.getSelectedItemPosition(),
							saveWeight(etcrimin), saveWeight(etcrimax),
							criunit.getSelectedItemPosition());
				} else {
					// Enter CRI fields and values into database
					datacri.createCRIDrug(rowId, saveWeight(etldmin),
							saveWeight(etldmax), ldunit.getSelectedItemPosition(),
							saveWeight(etcrimin), saveWeight(etcrimax),
							criunit.getSelectedItemPosition(), null);
					// The row exists now, so later saves in this session update it instead of
					// creating it again.
					cri = true;
				}
			} else {
				// Delete CRI entries for this row
				datacri.deleteCRIDrug(rowId);
			}

			// Close data entry
			datacri.close();

			// Write the new CPR row
			// Instantiate data entry object
			DataCPRSource datacpr = new DataCPRSource(this);
			// Open data entry
			datacpr.open();
			// CPR is enabled
			if (swcpr.isChecked()) {
				// Toggles
				int cV, dV, hV;

				// Cat show CPR
				if (cbcatshow.isChecked())
					cV = 1;
				else
					cV = 0;

				// Dog show CPR
				if (cbdogshow.isChecked())
					dV = 1;
				else
					dV = 0;

				// Horse show CPR
				if (cbhorseshow.isChecked())
					hV = 1;
				else
					hV = 0;

				// Checks if row was opened with saved CPR fields
				if (cpr) {
					// Update existing drug row
					// Dog CPR
					datacpr.updateRow("cprdog", rowId, saveWeight(etdog),
							dogunit.getSelectedItemPosition(), dV);

					// Cat CPR
					datacpr.updateRow("cprcat", rowId, saveWeight(etcat),
							catunit.getSelectedItemPosition(), cV);

					// Horse CPR
					datacpr.updateRow("cprhorse", rowId, saveWeight(ethorse),
							horseunit.getSelectedItemPosition(), hV);
				} else {
					// Enter CPR fields and values into database
					// Dog CPR
					datacpr.createCPRDrug("cprdog", rowId, saveWeight(etdog),
							dogunit.getSelectedItemPosition(), dV);

					// Cat CPR
					datacpr.createCPRDrug("cprcat", rowId, saveWeight(etcat),
							catunit.getSelectedItemPosition(), cV);

					// Horse CPR
					datacpr.createCPRDrug("cprhorse", rowId, saveWeight(ethorse),
							horseunit.getSelectedItemPosition(), hV);
					// The three CPR rows exist now, so later saves update them.
					cpr = true;
				}
			} else {
				// Delete CPR entries for this row
				datacpr.deleteCPRDrug(rowId);
			}
			datacpr.close();

			// onBackPressed checks this flag to tell whether the save went through.
			changed = false;

			Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT)
					.show();

			// Backup values
			final BackupManager bm = new BackupManager(this);
			// Asks the backup service to include the changed drug data in its next pass.
			bm.dataChanged();

		}
	}

	/**
	 * An empty or blank field is stored as 0; otherwise the value is multiplied by weightFactor.
	 * Example: with weightFactor 2, an entry of 3 is stored as 6.
	 */
	private double saveWeight(EditText et) {
		return Universal.localDoubleIn(et.getText().toString().trim().length() == 0 ? "0"
				: et.getText().toString())
				* weightFactor;
	}

	private String convertWeight(double d) {
		// Stored 0 shows as an empty field, so an empty entry comes back empty. Other values are
		// divided by weightFactor and passed to Universal.round with 0. Example: stored 6 with
		// weightFactor 2 is shown from 3.
		return d == 0 ? "" : Universal.round(d / weightFactor, 0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.savedelete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Determines which menu item was selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_save:
			// saveExit clears changed only when the save goes through.
			saveExit();
			break;
		case R.id.menu_delete:
			delete();
			break;
		default:
		}

		return super.onOptionsItemSelected(item);
	}

	private void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.deleteconfirm).setTitle(R.string.delete);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				DataDrugsSource datasource = new DataDrugsSource(
						PrefDrugOption.this);
				datasource.deleteDrug(rowId);

				// Leaves through onBackPressed, which still asks to save if changed is set.
				onBackPressed();
			}
		});

		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		builder.show();
	}

	@Override
	public void onBackPressed() {

		if (changed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.savechanges).setTitle(R.string.save);
			builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					saveExit();
					// After a failed validation changed stays true, so the activity stays open
					// with the error shown.
					if(!changed) finish();
					animationOut();
				}
			});

			builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					finish();
					animationOut();
				}
			});
			builder.show();
		} else {
			finish();
			animationOut();
		}
	}
}
