/*
 * Lets the user edit one species row's reference values and write them back. onCreate reads the
 * row named by the "Id" extra and converts each stored value for display: weights are divided by
 * the "WeightUnit" factor, pCO2 is divided by 7.5 when the kPa preference is set, and zeros show
 * as blank fields. It then closes the database and attaches one shared TextWatcher that marks the
 * screen as changed. Saving, from the menu or the back-press dialog, runs errorCheck over the
 * low/high/average groups. Only if nothing is flagged does saveExit convert the values back, write
 * them through DataSpeciesSource, clear the changed flag and notify BackupManager.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

public class PrefSpecieOption extends MainActivities {

	/**
	 * One field per species column; most come as low/high or low/high/average groups that
	 * errorCheck compares with each other.
	 */
	private EditText etbv, etsv, etmin, etmax, etave, ettemplo, ettemphi,
			etmcvlo, etmcvhi, etmchlo, etmchhi, etmchclo, etmchchi, etphlo,
			etphhi, etphave, etpco2lo, etpco2hi, etpco2ave, ethco3lo, ethco3hi,
			ethco3ave;
	/**
	 * The _id of the species row being edited; it selects the row in onCreate and is passed to
	 * updateRow in saveExit.
	 */
	private long rowId;
	private Bundle extras;
	private DatabaseHandler dbHelper;
	private SQLiteDatabase database;
	private int user;
	/**
	 * Read once in onCreate; both convertDoubleUnit and saveDoubleUnit test it, so display and
	 * save use the same pCO2 scale.
	 */
	private String kpaunit;
	/**
	 * Set by allTextWatcher on any edit, cleared only by a save that passes every check;
	 * onBackPressed reads it to decide whether to ask.
	 */
	private boolean changed = false;
	/**
	 * Reset at the start of saveExit and set by any failing errorCheck; it blocks the database
	 * write.
	 */
	private boolean error = false;
	/**
	 * Stored weights are divided by this for display and multiplied by it on save. With a factor
	 * of 2, a stored 80 shows as "40", and saving "40" writes 80.
	 */
	private double weightFactor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.results);

		// Get variables from previous
		extras = getIntent().getExtras();
		// Without extras the method returns before the layout is set, so none of the fields are
		// assigned.
		if (extras == null) {
			return;
		}
		rowId = extras.getLong("Id");
		weightFactor = extras.getDouble("WeightUnit");
		ab.setTitle(extras.getString("Type"));

		setContentView(R.layout.fragment_prefspecies);

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		kpaunit = sharedPrefs.getString("kpammhgPref", "kpa");
		String mequnit = sharedPrefs.getString("mequnitPref", "mEq");

		// Connect to SQL
		dbHelper = new DatabaseHandler(this);
		database = dbHelper.getWritableDatabase();
		// moveToFirst below takes the first matching row and reads every column from it, so a row
		// with this id is expected to exist.
		Cursor dbSpeciesinfo = database.rawQuery(
				"SELECT _id, type, bv, sv, gestmin, "
						+ "gestmax, gestave, templo, temphi, "
						+ "mcvlo, mcvhi, mchlo, mchhi, mchclo, "
						+ "mchchi, phlo, phhi, phave, pco2lo, "
						+ "pco2hi, pco2ave, hco3lo, hco3hi, hco3ave, user "
						+ "FROM species WHERE _id='" + rowId + "'", null);
		dbSpeciesinfo.moveToFirst();

		final TextView tvbv = findViewById(R.id.textView_bloodvol);
		tvbv.setText(getString(R.string.prefbloodvoldialog,
				extras.getString("Weight")));

		final TextView tvgest = findViewById(R.id.textView_gesttitle);
		tvgest.setText(getString(R.string.gestrefhead) + " ("
				+ getString(R.string.days) + ")");

		etbv = findViewById(R.id.editText_totalvol);
		etbv.setText(convertWeight(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("bv"))));
		etsv = findViewById(R.id.editText_samvol);
		etsv.setText(convertWeight(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("sv"))));
		etmin = findViewById(R.id.editText_gestmin);
		etmin.setText(convertGest(dbSpeciesinfo.getInt(dbSpeciesinfo
				.getColumnIndex("gestmin"))));
		etmax = findViewById(R.id.editText_gestmax);
		etmax.setText(convertGest(dbSpeciesinfo.getInt(dbSpeciesinfo
				.getColumnIndex("gestmax"))));
		etave = findViewById(R.id.editText_gestave);
		etave.setText(convertGest(dbSpeciesinfo.getInt(dbSpeciesinfo
				.getColumnIndex("gestave"))));
		ettemplo = findViewById(R.id.editText_tempmin);
		ettemplo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("templo"))));
		ettemphi = findViewById(R.id.editText_tempmax);
		ettemphi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("temphi"))));
		etmcvlo = findViewById(R.id.editText_mcvmin);
		etmcvlo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mcvlo"))));
		etmcvhi = findViewById(R.id.editText_mcvmax);
		etmcvhi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mcvhi"))));
		etmchlo = findViewById(R.id.editText_mchmin);
		etmchlo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mchlo"))));
		etmchhi = findViewById(R.id.editText_mchmax);
		etmchhi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mchhi"))));
		etmchclo = findViewById(R.id.editText_mchcmin);
		etmchclo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mchclo"))));
		etmchchi = findViewById(R.id.editText_mchcmax);
		etmchchi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("mchchi"))));
		etphlo = findViewById(R.id.editText_phlo);
		etphlo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("phlo"))));
		etphhi = findViewById(R.id.editText_phhi);
		etphhi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("phhi"))));
		etphave = findViewById(R.id.editText_phave);
		etphave.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("phave"))));
		etpco2lo = findViewById(R.id.editText_pco2lo);
		etpco2lo.setText(convertDoubleUnit(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("pco2lo"))));
		etpco2hi = findViewById(R.id.editText_pco2hi);
		etpco2hi.setText(convertDoubleUnit(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("pco2hi"))));
		etpco2ave = findViewById(R.id.editText_pco2ave);
		etpco2ave.setText(convertDoubleUnit(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("pco2ave"))));
		ethco3lo = findViewById(R.id.editText_hco3lo);
		ethco3lo.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("hco3lo"))));
		ethco3hi = findViewById(R.id.editText_hco3hi);
		ethco3hi.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("hco3hi"))));
		ethco3ave = findViewById(R.id.editText_hco3ave);
		ethco3ave.setText(convertDouble(dbSpeciesinfo.getDouble(dbSpeciesinfo
				.getColumnIndex("hco3ave"))));
		user = dbSpeciesinfo.getInt(dbSpeciesinfo
				.getColumnIndex("user"));
		dbSpeciesinfo.close();
		// The cursor has been read in full, so the helper and database are closed here; saveExit
		// opens its own connection through DataSpeciesSource.
		shutDown();

		// Listeners are attached only after every field has been filled, so the setText calls
		// above do not set changed.
		setupListen();

		// The hint shows the unit the pCO2 fields are entered in, matching the conversion in
		// convertDoubleUnit.
		if (kpaunit.equalsIgnoreCase("kpa")) {
			etpco2lo.setHint(R.string.kpa);
			etpco2hi.setHint(R.string.kpa);
			etpco2ave.setHint(R.string.kpa);
		} else {
			etpco2lo.setHint(R.string.mmhg);
			etpco2hi.setHint(R.string.mmhg);
			etpco2ave.setHint(R.string.mmhg);
		}

		// Any other value of the preference leaves whatever hint the layout already gives.
		if (mequnit.equalsIgnoreCase("mmol")) {
			ethco3lo.setHint(R.string.mmoll);
			ethco3hi.setHint(R.string.mmoll);
			ethco3ave.setHint(R.string.mmoll);
		} else if (mequnit.equalsIgnoreCase("meq")) {
			ethco3lo.setHint(R.string.meql);
			ethco3hi.setHint(R.string.meql);
			ethco3ave.setHint(R.string.meql);
		}
	}

	private void setupListen() {
		etbv.addTextChangedListener(allTextWatcher);
		etsv.addTextChangedListener(allTextWatcher);
		etmin.addTextChangedListener(allTextWatcher);
		etmax.addTextChangedListener(allTextWatcher);
		etave.addTextChangedListener(allTextWatcher);
		ettemplo.addTextChangedListener(allTextWatcher);
		ettemphi.addTextChangedListener(allTextWatcher);
		etmcvlo.addTextChangedListener(allTextWatcher);
		etmcvhi.addTextChangedListener(allTextWatcher);
		etmchlo.addTextChangedListener(allTextWatcher);
		etmchhi.addTextChangedListener(allTextWatcher);
		etmchclo.addTextChangedListener(allTextWatcher);
		etmchchi.addTextChangedListener(allTextWatcher);
		etphlo.addTextChangedListener(allTextWatcher);
		etphhi.addTextChangedListener(allTextWatcher);
		etphave.addTextChangedListener(allTextWatcher);
		etpco2lo.addTextChangedListener(allTextWatcher);
		etpco2hi.addTextChangedListener(allTextWatcher);
		etpco2ave.addTextChangedListener(allTextWatcher);
		ethco3lo.addTextChangedListener(allTextWatcher);
		ethco3hi.addTextChangedListener(allTextWatcher);
		ethco3ave.addTextChangedListener(allTextWatcher);
	}

	/**
	 * One watcher instance is shared by all the fields; only onTextChanged does anything, and it
	 * only sets the flag.
	 */
	private TextWatcher allTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			changed = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Checks are skipped whenever etone is blank. "hi": etone is the low and ettwo the high, and
	 * the low must be strictly below the high. "ave": etone must lie strictly between ettwo (low)
	 * and etthree (high); with low 7.3 and high 7.5, an average of 7.3 is flagged as too small.
	 * "ph": a filled etone requires ettwo and etthree to be filled. Any other type checks nothing.
	 */
	public void errorCheck(EditText etone, EditText ettwo, EditText etthree,
			String type) {
		if (type.equalsIgnoreCase("hi")) {
			if (etone.getText().toString().length() != 0) {
				if (localDoubleIn(etone.getText().toString()) >= localDoubleIn(ettwo
						.getText().toString())) {
					OnSetError(etone, getString(R.string.errortoolarge));
					error = true;
				}
			}
		} else {
			if (etone.getText().toString().length() != 0) {
				if (type.equalsIgnoreCase("ave")) {
					if (localDoubleIn(etone.getText().toString()) <= localDoubleIn(ettwo
							.getText().toString())) {
						OnSetError(etone, getString(R.string.errortoosmall));
						error = true;
					} else {
						if (localDoubleIn(etone.getText().toString()) >= localDoubleIn(etthree
								.getText().toString())) {
							OnSetError(etone, getString(R.string.errortoolarge));
							error = true;
						}
					}
				} else {
					if (type.equalsIgnoreCase("ph")) {
						if (ettwo.getText().toString().length() == 0) {
							OnSetError(ettwo, getString(R.string.errorreq));
							error = true;
						}
						if (etthree.getText().toString().length() == 0) {
							OnSetError(etthree, getString(R.string.errorreq));
							error = true;
						}
					}
				}
			}
		}
	}

	public void saveExit() {
		error = false;
		// For the "hi" type the third field is never read, so the low field is passed again.
		errorCheck(ettemplo, ettemphi, ettemplo, "hi");
		errorCheck(etmcvlo, etmcvhi, etmcvlo, "hi");
		errorCheck(etmchlo, etmchhi, etmchlo, "hi");
		errorCheck(etmchclo, etmchchi, etmchclo, "hi");
		errorCheck(etphave, etphlo, etphhi, "ave");
		errorCheck(ethco3ave, ethco3lo, ethco3hi, "ave");
		errorCheck(etpco2ave, etpco2lo, etpco2hi, "ave");
		// If a pH average is given, the HCO3 and pCO2 averages are both required.
		errorCheck(etphave, ethco3ave, etpco2ave, "ph");

		// When any check fails, nothing is written and changed stays true, so the back-press
		// dialog does not close the screen.
		if (!error) {
			DataSpeciesSource datasource = new DataSpeciesSource(this);
			datasource.open();
			// Arguments follow updateRow's parameter order; weights, gestation and pCO2 are
			// converted back to their stored scales.
			datasource.updateRow(rowId, saveWeight(etbv), saveWeight(etsv),
					saveGest(etmin), saveGest(etmax), saveGest(etave),
					saveDouble(ettemplo), saveDouble(ettemphi),
					saveDouble(etmcvlo), saveDouble(etmcvhi),
					saveDouble(etmchlo), saveDouble(etmchhi),
					saveDouble(etmchclo), saveDouble(etmchchi),
					saveDouble(etphlo), saveDouble(etphhi), saveDouble(etphave),
					saveDouble(ethco3lo), saveDouble(ethco3hi),
					saveDouble(ethco3ave), saveDoubleUnit(etpco2lo),
					saveDoubleUnit(etpco2hi), saveDoubleUnit(etpco2ave), null);
			datasource.close();

			changed = false;
			Toast toasty = Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT);
			toasty.show();
			
			// Tells the Android backup service that app data has changed so that a backup can be
			// scheduled.
			BackupManager backMan = new BackupManager(this);
			backMan.dataChanged();
		}

	}

	public void shutDown() {
		dbHelper.close();
		database.close();
	}

	public void onCancel(DialogInterface dialog) {
		shutDown();
	}

	/**
	 * A blank field becomes 0 through checkInput, so it is stored as 0 whatever the factor.
	 */
	public double saveWeight(EditText et) {
		String weightstr = et.getText().toString();
		double weight = Universal.localDoubleIn(checkInput(weightstr)) * weightFactor;
		return weight;
	}

	/**
	 * Integer.parseInt is used, so the field has to hold a whole number; a blank field becomes 0.
	 */
	public int saveGest(EditText et) {
		String gestationstr = et.getText().toString();
		int gestation = Integer.parseInt(checkInput(gestationstr));
		return gestation;
	}

	public double saveDouble(EditText et) {
		String valuestr = et.getText().toString();
		double value = Universal.localDoubleIn(checkInput(valuestr));
		return value;
	}

	/**
	 * Values are stored on the mmHg scale: with the kPa preference an entry of 5 is stored as
	 * 37.5, otherwise it is stored as entered.
	 */
	public double saveDoubleUnit(EditText et) {
		String valuestr = et.getText().toString();
		double value = Universal.localDoubleIn(checkInput(valuestr));
		if (kpaunit.equalsIgnoreCase("kpa")) {
			value = value * 7.5;
		}
		return value;
	}

	/**
	 * The reverse of the convert methods, which show 0 as blank: a blank field is saved as 0.
	 */
	public String checkInput(String nullOrNot) {
		if (nullOrNot.length() == 0) {
			nullOrNot = "0";
		}
		return nullOrNot;
	}

	/**
	 * A stored 0 shows as blank; otherwise the value is divided by weightFactor and rounded to a
	 * whole number.
	 */
	public String convertWeight(double weight) {
		String weightstr;
		if (weight == 0) {
			weightstr = "";
		} else {
			weight = weight / weightFactor;
			weightstr = Universal.round(weight, 0);
		}
		return weightstr;
	}

	/**
	 * A stored 0 shows as blank, so an unset gestation value is distinguished only by being empty.
	 */
	public String convertGest(int gestation) {
		String gestationstr;
		if (gestation == 0) {
			gestationstr = "";
		} else {
			gestationstr = Integer.toString(gestation);
		}
		return gestationstr;

	}

	/**
	 * A stored 0 shows as blank; other values are formatted by Universal.localDoubleOut.
	 */
	public String convertDouble(double value) {
		String valuestr;
		if (value == 0) {
			valuestr = "";
		} else {
			valuestr = Universal.localDoubleOut(value);
		}
		return valuestr;

	}

	/**
	 * A stored 40 shown in kPa is 40 / 7.5 = 5.33, rounded to one decimal as "5.3"; saving that
	 * unchanged writes 5.3 × 7.5 = 39.75.
	 */
	public String convertDoubleUnit(double value) {
		String valuestr;
		if (value == 0) {
			valuestr = "";
		} else {
			if (kpaunit.equalsIgnoreCase("kpa")) {
				value = value / 7.5;
			}
			valuestr = String.valueOf(round(value, 1));
		}
		return valuestr;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_save) {
			// saveExit clears changed only when the save goes through.
			saveExit();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// With unsaved edits, Yes saves and finishes only if the save cleared changed; if a check
		// failed, the screen stays open with its errors shown. No finishes without saving.
		if (changed) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.savechanges).setTitle(R.string.save);
			builder.setPositiveButton(R.string.yes,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							saveExit();
							if (!changed) {
								finish();
							}
							animationOut();
						}
					});
			builder.setNegativeButton(R.string.no,
					new DialogInterface.OnClickListener() {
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
