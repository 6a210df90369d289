/*
 * Runs the app's home screen. It applies the saved theme, shows a disclaimer until the user agrees
 * or an update notice after a new build, and on narrow screens lays out the launch buttons on a
 * two-page swipe view. On first agreement it fills the local SQLite tables with drug, CRI, CPR and
 * species rows on a worker thread behind a progress dialog; after that, a new build runs only the
 * inserts and updates the stored version has not had yet. Two keys in the "UserPref" preferences
 * drive this: pref_loaded (a string, written when data is loaded or the update dialog is
 * confirmed) and updateVersion (an int, written when the data steps run). Menu items and buttons
 * start other screens or open a dialog that saves the patient weight and species.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.pm.PackageInfoCompat;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class VetCalcPlusActivity extends Universal {

	/**
	 * Build number this code's data steps belong to; onCreate compares it as text with pref_loaded
	 * and as an int with updateVersion, and both keys are set to it once their steps finish.
	 */
	private final int thisversion = 228;
	/**
	 * Value of pref_loaded read at startup, kept so updatePackage can parse it and pick which
	 * upgrade steps are still missing.
	 */
	private String upgradeshown;
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
	 * the first press always show the hint.
	 */
	private long lastBackPressTime = 0;
	private Toast toast;
	/**
	 * Replaced each time showProgressDialog runs, so dismissProgressDialog closes only the most
	 * recent dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
// Default "2" means follow the system setting; values other than 0, 1 and 2 leave the night mode
// as it is, and a non-numeric string would make parseInt throw.
int ui = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.getBaseContext()).getString("themePref", "2"));
		switch (ui) {
			case 0:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				break;
			case 1:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case 2:
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				break;
		}
		// Runs only after the night mode is set, so the activity is created with the chosen mode.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paged_view);

		ab.setDisplayUseLogoEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setHomeButtonEnabled(false);
		ab.setDisplayShowHomeEnabled(true);
		ab.setLogo(R.drawable.ic_action_plus_logo);

		// Back up
		backupManager = new BackupManager(this);

		// Is first install?
		settings = getSharedPreferences("UserPref", MODE_PRIVATE);
		// "0" when the key is absent; updatePackage later runs Integer.parseInt on this value, so
		// the key must hold a whole number as text.
		upgradeshown = settings.getString("pref_loaded", "0");

		// Determine installed version code
		PackageInfo packInfo = null;
		try {
			packInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Falls back to 0 when the package lookup failed; the long version code is cast to int.
		versionNumber = (int) (packInfo != null ? PackageInfoCompat.getLongVersionCode(packInfo) : 0);

		settings = getSharedPreferences("UserPref", MODE_PRIVATE);
		// False on a fresh install, so the first launch always shows the disclaimer before any
		// data is built.
		boolean user_disclaimer = settings.getBoolean("user_agreed", false);

		if (!user_disclaimer) {
			showDisclaimer();
		} else {
			// pref_loaded holds the version whose data was last loaded, and any mismatch with
			// thisversion runs the upgrade steps. On a first install this branch is skipped: the
			// disclaimer path loads everything through prefLoad, whose loadPrefs writes
			// pref_loaded itself. Only loadPrefs and updatePositiveClick write pref_loaded, so
			// this block runs again on every launch until the update dialog's positive button is
			// tapped. The data steps run only once: setVersion stores updateVersion after them.
			if (!upgradeshown.equalsIgnoreCase(Integer.toString(thisversion))) {
				// Example: pref_loaded "220" and updateVersion 220. Both differ from 228, so
				// updatePackage runs only newcprdrugs, setVersion stores 228 and the dialog shows.
				// If the dialog closes without the positive button, the next launch still sees
				// "220" but updateVersion 228, so only the dialog reappears.
				if (settings.getInt("updateVersion", 0) != thisversion) updatePackage();
				// Store version
				setVersion();
				showUpdate();
			}
		}

		// The swipe pager and its dot tabs are wired only when the smallest screen width is under
		// 600dp.
		if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
			// Set paged view
			ViewPager pager = findViewById(R.id.viewpager);
			// The adapter inflates one page per CustomPagerEnum constant, so the pager has as many
			// pages as the enum has values.
			pager.setAdapter(new CustomPagerAdapter(this));
			TabLayout tabLayout = findViewById(R.id.tabDots);
			// Passing true lets the tab dots follow later changes to the adapter's page count.
			tabLayout.setupWithViewPager(pager, true);
		}
	}
	//endregion OnCreate

	//region Menu
	// Add to the ActionBar when created
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the action bar from the main menu resource before the superclass adds anything of
		// its own.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent i;
		// The patient dialog is built fresh on each tap, so it always shows the latest saved
		// weight and species. Every branch falls through to the superclass result, and unknown ids
		// only reach that call.
		switch (item.getItemId()) {
			case R.id.menu_animal:
				Dialog manualdialog = configDialog();
				manualdialog.show();
				break;
			case R.id.menu_pref:
				i = new Intent(this, Preferences.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.menu_saved:
				i = new Intent(this, SavedResults.class);
				startActivity(i);
				animationIn();
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	//endregion Menu

	//region Chameleon buttons
	public void ButtonClick(View v) {
		// Has the public void name(View) signature that a layout's onClick attribute requires.
		// Each case starts its screen from the application context, then calls animationIn for the
		// transition.
		Intent i;
		// Ids not listed here do nothing.
		switch (v.getId()) {
			case R.id.btn_BloodGas:
// Launch Blood Gas screen
				i = new Intent(this.getApplicationContext(), BloodGasScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_CPR:
// Launch CPR screen
				i = new Intent(this.getApplicationContext(), CPRCalc.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_CardiacScreen:

// Launch Cardiac screen
				i = new Intent(this.getApplicationContext(), CardiacScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_Conversion:
// Launch Conversion screen
				i = new Intent(this.getApplicationContext(), ConversionScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_Date:
// Launch Date screen
				i = new Intent(this.getApplicationContext(), DateScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_Dilution:
// Launch Dilution screen
				i = new Intent(this.getApplicationContext(), DilutionScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_FlowRate:
// Launch Flow screen
				i = new Intent(this.getApplicationContext(), FlowRates.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_FluidScreen:
// Launch Fluids screen
				i = new Intent(this.getApplicationContext(), FluidScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_HaemScreen:
// Launch Haemodynamics screen
				i = new Intent(this.getApplicationContext(), HaemScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_NutritionScreen:
// Launch Nutrition screen
				i = new Intent(this.getApplicationContext(), NutritionScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_PharmScreen:
// Launch Pharmacology screen
				i = new Intent(this.getApplicationContext(), PharmScreen.class);
				startActivity(i);
				animationIn();
				break;
			case R.id.btn_Score:
// Launch Scoring screen
				i = new Intent(this.getApplicationContext(), ScoreScreen.class);
				startActivity(i);
				animationIn();
				break;
		}
	}
	//endregion Chameleon buttons

	//region Check back press counter
	// Counter for closing app
	@Override
	public void onBackPressed() {
		// A press exits only within 4000 ms of the press that showed the hint. Example: a hint at
		// t=10000 sets lastBackPressTime to 10000; a press at 12500 fails 10000 < 8500 and exits,
		// while a press at 15000 passes 10000 < 11000 and shows the hint again.
		if (lastBackPressTime < System.currentTimeMillis() - 4000) {
			String toastText = getResources().getString(R.string.closeapp);
			showToast(toastText);
			lastBackPressTime = System.currentTimeMillis();
		} else {
			if (toast != null) {
				toast.cancel();
			}
			super.onBackPressed();
		}
	}
	//endregion Check back press counter

	//region Configuration Dialog
	// Configure patient information
	private Dialog configDialog() {
		// Builds the patient dialog but does not show it; the caller calls show(). Nothing is
		// saved unless the positive button is tapped.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.animal_dialog, findViewById(R.id.scrollView_animal));
		// Setup Weight EditText
		final EditText weight = dialogView.findViewById(R.id.editText_weight);
		// The key listener accepts only the characters in the keyboarddecimal string, and the raw
		// input type asks for a numeric keypad with a decimal point.
		weight.setKeyListener(DigitsKeyListener.getInstance(getString(R.string.keyboarddecimal)));
		weight.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		TextView weightmeasure = dialogView.findViewById(R.id.textView_weight);
		weightUpdate();
		weightView(weightmeasure);
		weightHint(weight);
		// Weight units and hint are set first, then the field is filled with the saved weight, or
		// left empty when none is stored.
		weight.setText(settings.getString("animal_weight", ""));

		// Setup Species spinner
		final Spinner species = dialogView.findViewById(R.id.spinner_species_dialog);
		// speciesSpin returns the position to preselect, so the spinner opens on the currently
		// chosen species.
		species.setAdapter(setSPadapter(setSPspin(""), false));
		species.setSelection(speciesSpin(species), true);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Build Dialog
		builder.setTitle(R.string.animal_title).setView(dialogView).setCancelable(true)
				.setInverseBackgroundForced(true).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the weight as the raw text typed and the species as the display text of
				// the selected item; apply writes in the background, and the backup service is
				// told that the data changed.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("animal_weight", weight.getText().toString());
				editor.putString("species", species.getSelectedItem().toString());
				editor.apply();
				backupManager.dataChanged();
				dialog.dismiss();
			}
		});
		return builder.create();
	}
	//endregion Configuration Dialog

	//region Disclaimer Dialog methods
	private void showDisclaimer() {
		// Create an instance of the dialog fragment and show it
		DialogFragment dialog = DialogDisclaimer.newInstance();
		// The disclaimer can't be closed by back or by touching outside, so the user must pick one
		// of its buttons.
		dialog.setCancelable(false);
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Records consent and then builds all data through prefLoad. Because user_agreed is now true,
	 * later launches skip the disclaimer and take the upgrade branch in onCreate.
	 */
	public void disclaimerPositiveClick() {
		// Update shared preferences
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("user_agreed", true);
		editor.apply();
		backupManager.dataChanged();
		prefLoad();
	}

	public void disclaimerNegativeClick() {
		// Ends the whole process, so the app can't be used without agreeing.
		System.exit(0);
	}
	//endregion Disclaimer Dialog methods

	//region in-App Dialog methods
	private void showUpdate() {
		// Create an instance of the dialog fragment and show it
		DialogFragment dialog = DialogUpdate.newInstance();
		// Unlike the disclaimer, this dialog stays cancelable, so closing it without the positive
		// button leaves pref_loaded unchanged.
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	public void updatePositiveClick() {
		// Update shared preferences
		SharedPreferences.Editor editor = settings.edit();
		// Marks this version's update as seen, which stops onCreate from showing the dialog again.
		editor.putString("pref_loaded", String.valueOf(thisversion));
		editor.apply();
		backupManager.dataChanged();
	}

	public void updateNeutralClick() {
		String appPackageName = getResources().getString(R.string.app_package_name);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse("market://details?id=" + appPackageName));

		// resolveActivity returns null when no installed app can open the link; a toast is shown
		// then instead of starting anything.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(intent, getString(R.string.prefrate)));
		} else {
			showToast(getString(R.string.notavail));
		}
	}
	//endregion in-App Dialog methods

	//region Database methods
	/*
	 * Creating databases
	 */
	private void prefLoad() {
		// We need to run this off the main thread (UI thread).
		showProgressDialog(0);
		// The database inserts run on a new thread so the UI thread stays free while the
		// non-cancelable progress dialog is shown.
		new Thread() {
			@Override
			public void run() {
				// Store current version number
				setVersion();
				// Load preferences and databases
				loadPrefs();
				// setVersion and loadPrefs run first, so both updateVersion and pref_loaded
				// already hold thisversion when the tables are filled. createDrugs must come
				// before any CPR or CRI lookup, and it does that itself.
				createDrugs(); // Create database
				// After the inserts, dismissal is posted to transThreadHandler. That handler is
				// made with no arguments while the activity is built, so it belongs to the
				// creating thread's looper and the dialog is closed there rather than on this
				// worker thread.
				createBlood(); // Create database
// Use handler to close dialog box
				transThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissProgressDialog();
					}
				});
			}// run
		}.start();
	}

// Handler for progress dialog
	private final Handler transThreadHandler = new Handler();

	/**
	 * diaginst picks the message: 0 shows the working string, 1 the checking string, and any other
	 * value shows the title only. This class passes only 0.
	 */
	private void showProgressDialog(int diaginst) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The ecg drawable replaces the default spinner as the indeterminate animation.
		progressDialog.setIndeterminateDrawable(getResources().getDrawable(R.drawable.ecg));
		String title = getResources().getString(R.string.initialise);
		progressDialog.setTitle(title);
		if (diaginst == 0) {
			String op = getResources().getString(R.string.working);
			progressDialog.setMessage(op);
		} else if (diaginst == 1) {
			String updt = getResources().getString(R.string.checking);
			progressDialog.setMessage(updt);
		}
		progressDialog.show();
	}

	/**
	 * The null check covers a call before any dialog was ever shown.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void loadPrefs() {
		// Gives the worker thread its own looper. Looper.prepare throws if a thread already has
		// one, which can't happen here because prefLoad starts a fresh thread each time.
		Looper.prepare();
		// With readAgain true the XML defaults are read even if they were read before;
		// setDefaultValues fills only keys that have no value yet.
		PreferenceManager.setDefaultValues(this, R.xml.preferences, true);
		// Default preferences overrides, in the default preferences where CPRCalc and PrefDefib read them
		SharedPreferences.Editor defaults = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// These three keys are written outright after the XML defaults, so they replace any value
		// already stored for them.
		defaults.putBoolean("defibPref", true);
		defaults.putString("defibintamountPref", "0.5");
		defaults.putString("defibextamountPref", "4");
		defaults.apply();
		SharedPreferences.Editor editor = settings.edit();
		// Marks the current version as loaded, which is why onCreate skips the upgrade branch on
		// the launch after a first install.
		editor.putString("pref_loaded", String.valueOf(thisversion));
		editor.apply();
		backupManager.dataChanged();
	}

	/**
	 * Writes the int that onCreate checks before calling updatePackage, so the upgrade data steps
	 * run once per version even if the update dialog is never confirmed.
	 */
	private void setVersion() {
		// Set shared prference update version value
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("updateVersion", thisversion);
		editor.apply();
		backupManager.dataChanged();
	}

	/**
	 * Inserts the base species rows and then the rows added in build 219, so a fresh install gets
	 * every species without going through update219.
	 */
	private void createBlood() {
		DataSpeciesSource data = new DataSpeciesSource(this);
		data.open();
		// The last nine numbers and the final string of each row match the values update219 writes
		// into an existing row; species that have none pass 0.0 and null. Change both places
		// together.
		data.createSpecies("cat", 55.0, 7.7, 55, 69, 63, 38.0, 38.5, "welsh", 30.0, 45.0, 13.0, 17.0, 30.0, 36.0, "cotter", 0, 0.1, 7.31, 7.46, 7.39, 14.4, 21.6, 18.0, 25.2, 36.8, 31.0, "dibartola");
		data.createSpecies("chinchilla", 70.0, 7.0, 108, 112, 111, 38.0, 39.0, "hotstonmoore", 32.1, 69.2, 10.4, 19.8, 20.0, 38.5, "willard", 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("dog", 86.0, 9.9, 58, 72, 63, 38.3, 38.7, "welsh", 60.0, 77.0, 19.0, 24.0, 32.0, 36.0, "cotter", 0, 0.101, 7.35, 7.46, 7.41, 18.8, 25.6, 22.2, 30.8, 42.8, 36.8, "dibartola");
		data.createSpecies("ferret", 75.0, 7.5, 40, 44, 42, 37.8, 40.0, "hotstonmoore", 42.6, 51.0, 13.7, 16.0, 30.3, 34.9, "thrall", 0, 0.0969, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("gerbil", 67.0, 6.1, 24, 26, 25, 37.4, 39.0, "welsh", 46.6, 60.0, 16.1, 19.4, 30.6, 33.3, "willard", 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("gpig", 75.0, 7.7, 59, 72, 68, 37.2, 39.5, "welsh", 70.0, 95.0, 23.0, 27.0, 25.0, 40.0, "willard", 0, 0.09, 7.38, 7.51, 7.44, 18.8, 30.0, 24.4, 26.9, 44.5, 35.7, "barllan");
		data.createSpecies("hamster", 78.0, 5.5, 15, 18, 16, 36.2, 37.5, "welsh", 64.0, 78.0, 20.0, 26.0, 28.0, 37.0, "willard", 0, 0.1189, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("rabbit", 56.0, 7.7, 30, 32, 31, 37.0, 39.4, "welsh", 57.5, 75.0, 17.1, 23.9, 28.2, 37.0, "willard", 0, 0.0975, 7.35, 7.54, 7.45, 18.0, 29.4, 23.7, 25.3, 40.4, 33.2, "eatwell");
		data.createSpecies("rat", 64.0, 5.5, 21, 23, 22, 37.5, 38.6, "welsh", 52.6, 65.4, 16.5, 21.3, 30.2, 34.6, "thrall", 0, 0.091, 7.43, 7.51, 7.47, 22.5, 28.5, 25.5, 28.5, 40.5, 34.5, "brunpascaud");
		data.close();
		species219();
	}

	/**
	 * Looks up a drug's row id by its exact name through a separate database connection, which is
	 * closed again before returning. The name must already be in the drugs table.
	 */
	private int getDataID(String drugset) {
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		Cursor drugscursor = db.rawQuery("SELECT _id, drug FROM drugs WHERE drug=?", new String[]{drugset});
		// The result of moveToFirst is not checked, so a name with no row leaves nothing for
		// getInt to read; a name with several rows gives the first row the query returns.
		drugscursor.moveToFirst();
		int id = drugscursor.getInt(drugscursor.getColumnIndex("_id"));
		drugscursor.close();
		db.close();
		dbHandler.close();
		return id;
	}

	/**
	 * Inserts the base drug list, then CRI rows, then CPR dose rows for dog and cat. The CRI and
	 * CPR rows find each drug through getDataID, so every drug they name must be inserted before
	 * them.
	 */
	private void createDrugs() {
		// createDrug(String Name, double Dil, int unit, int exists)
		DataDrugsSource data = new DataDrugsSource(this);
		data.open();
		data.createDrug("alfaxan", 10, 1, 0);
		data.createDrug("atracurium", 10, 1, 0);
		data.createDrug("butorphanol", 10, 1, 0);
		data.createDrug("cagluconate", 100, 1, 0);
		data.createDrug("cimetidine", 150, 1, 0);
		data.createDrug("diazepam", 5, 1, 0);
		data.createDrug("diltiazem", 5, 1, 0);
		data.createDrug("dobutamine", 12.5, 1, 0);
		data.createDrug("dopamine", 40, 1, 0);
		data.createDrug("epinephrine", 1, 1, 0);
		data.createDrug("esmolol", 10, 1, 0);
		data.createDrug("ethanol", 1000, 1, 0);
		data.createDrug("fentanyl", 50, 0, 0);
		data.createDrug("furosemide", 50, 1, 0);
		data.createDrug("heparin", 1000, 4, 0);
		data.createDrug("isoproterenol", 0.2, 1, 0);
		data.createDrug("ketamine", 100, 1, 0);
		data.createDrug("lidocaine", 20, 1, 0);
		data.createDrug("mannitol", 250, 1, 0);
		data.createDrug("medetomidine", 1, 1, 0);
		data.createDrug("metoclopramide", 5, 1, 0);
		data.createDrug("midazolam", 5, 1, 0);
		data.createDrug("morphine", 15, 1, 0);
		data.createDrug("norepinephrine", 1, 1, 0);
		data.createDrug("nitroprusside", 200, 0, 0);
		data.createDrug("pancuronium", 2, 1, 0);
		data.createDrug("pentobarbitol", 65, 1, 0);
		data.createDrug("phenylephrine", 100, 1, 0);
		data.createDrug("procainamide", 100, 1, 0);
		data.createDrug("propofol", 10, 1, 0);
		data.createDrug("remifentanil", 250, 0, 0);
		data.createDrug("verapamil", 2.5, 1, 0);
		data.createDrug("amiodarone", 50, 1, 0);
		data.createDrug("atropine", 0.54, 1, 0);
		data.createDrug("cachloride", 100, 1, 0);
		data.createDrug("doxapram", 20, 1, 0);
		data.createDrug("flumazenil", 0.1, 1, 0);
		data.createDrug("naloxone", 0.4, 1, 0);
		data.createDrug("sobar", 1, 3, 0);
		data.createDrug("vasopressin", 20, 4, 0);
		data.createDrug("buprenorphine", 0.3, 1, 0);
		data.createDrug("dexmedetomidine", 0.5, 1, 0);
		data.createDrug("methadone", 10, 1, 0);
		data.createDrug("alfentanil", 0.5, 1, 0);
		data.createDrug("acepromazine", 2, 1, 0);
		data.createDrug("atipamazole", 5, 1, 0);
		data.createDrug("xylazine", 20, 1, 0);
		data.createDrug("pethidine", 50, 1, 0);
		data.createDrug("papaveretum", 7.7, 1, 0);
		data.createDrug("tramadol", 50, 1, 0);
		data.createDrug("carprofen", 50, 1, 0);
		data.createDrug("meloxicam", 5, 1, 0);
		data.createDrug("glycopyrrolate", 200, 0, 0);
		data.createDrug("neostigmine", 2.5, 1, 0);
		data.createDrug("cisatracurium", 2, 1, 0);
		data.createDrug("edrophonium", 10, 1, 0);
		data.createDrug("rocuronium", 10, 1, 0);
		data.createDrug("suxamethonium", 50, 1, 0);
		data.createDrug("mepivacaine", 20, 1, 0);
		data.createDrug("bupivacaine", 2.5, 1, 0);
		data.createDrug("nalbuphine", 10, 1, 0);
		data.createDrug("pentazocine", 30, 1, 0);
		data.createDrug("etomidate", 2, 1, 0);
		data.createDrug("hydromorphone", 10, 1, 0);
		data.createDrug("ephedrine", 3, 1, 0);
		data.createDrug("ropivacaine", 7.5, 1, 0);
		data.close();
		DataCRISource cridata = new DataCRISource(this);
		cridata.open();
		// Add CRIs
		// createCRIDrug(int cri_drugsid, double cri_minrate, double cri_maxrate, long cri_minratemg,
		// double cri_minratecalc, double cri_maxratecalc, long cri_calc, String cri_ref)
		cridata.createCRIDrug(getDataID("alfaxan"), 1, 2, 1, 0.07, 0.33, 1, "suarez");
		cridata.createCRIDrug(getDataID("atracurium"), 0.2, 0.5, 1, 3, 9, 0, "ettinger");
		cridata.createCRIDrug(getDataID("butorphanol"), 0.2, 0.2, 1, 0.1, 0.1, 6, "ettinger");
		cridata.createCRIDrug(getDataID("cagluconate"), 0, 0, 1, 10, 10, 6, "ettinger");
		cridata.createCRIDrug(getDataID("cimetidine"), 2.5, 2.5, 1, 0.5, 0.5, 6, "ettinger");
		cridata.createCRIDrug(getDataID("diazepam"), 5, 10, 1, 0.1, 0.5, 6, "ettinger");
		cridata.createCRIDrug(getDataID("diltiazem"), 0.4, 0.4, 1, 0.2, 0.5, 6, "ettinger");
		cridata.createCRIDrug(getDataID("dobutamine"), 0, 0, 0, 1, 20, 0, "ettinger");
		cridata.createCRIDrug(getDataID("dopamine"), 0, 0, 0, 2, 20, 0, "ettinger");
		cridata.createCRIDrug(getDataID("epinephrine"), 0, 0, 0, 0.1, 1.5, 0, "ettinger");
		cridata.createCRIDrug(getDataID("esmolol"), 500, 500, 0, 25, 200, 0, "ettinger");
		cridata.createCRIDrug(getDataID("ethanol"), 0.6, 0.6, 2, 100, 100, 6, "ettinger");
		cridata.createCRIDrug(getDataID("fentanyl"), 1, 10, 0, 0.03, 0.5, 0, "tranquilli");
		cridata.createCRIDrug(getDataID("furosemide"), 0, 0, 1, 3, 8, 6, "ettinger");
		cridata.createCRIDrug(getDataID("heparin"), 100, 300, 4, 5, 50, 9, "ettinger");
		cridata.createCRIDrug(getDataID("isoproterenol"), 0, 0, 0, 0.02, 0.1, 0, "ettinger");
		cridata.createCRIDrug(getDataID("ketamine"), 0.5, 0.5, 1, 10, 20, 0, "ettinger");
		cridata.createCRIDrug(getDataID("lidocaine"), 2, 4, 1, 10, 100, 0, "ettinger");
		cridata.createCRIDrug(getDataID("mannitol"), 0, 0, 3, 0.5, 1, 7, "ettinger");
		cridata.createCRIDrug(getDataID("medetomidine"), 1, 20, 0, 1, 3, 0, "ettinger");
		cridata.createCRIDrug(getDataID("metoclopramide"), 0, 0, 0, 0.01, 0.02, 0, "ettinger");
		cridata.createCRIDrug(getDataID("midazolam"), 0.1, 0.4, 1, 0.35, 0.35, 0, "ettinger");
		cridata.createCRIDrug(getDataID("morphine"), 1, 10, 1, 0.01, 0.1, 6, "ettinger");
		cridata.createCRIDrug(getDataID("norepinephrine"), 0, 0, 0, 0.05, 1, 0, "ettinger");
		cridata.createCRIDrug(getDataID("nitroprusside"), 0, 0, 0, 0.1, 10, 0, "ettinger");
		cridata.createCRIDrug(getDataID("pancuronium"), 0.04, 0.1, 1, 0.06, 0.1, 6, "ettinger");
		cridata.createCRIDrug(getDataID("pentobarbitol"), 3, 30, 1, 0, 1, 6, "ettinger");
		cridata.createCRIDrug(getDataID("phenylephrine"), 0, 0, 0, 1, 3, 0, "ettinger");
		cridata.createCRIDrug(getDataID("procainamide"), 2, 20, 1, 10, 50, 0, "ettinger");
		cridata.createCRIDrug(getDataID("propofol"), 2, 8, 1, 0.1, 0.4, 1, "tranquilli");
		cridata.createCRIDrug(getDataID("remifentanil"), 4, 10, 0, 0.06, 1, 0, "tranquilli");
		cridata.createCRIDrug(getDataID("verapamil"), 0.05, 0.15, 1, 2, 10, 0, "ettinger");
		cridata.close();
		// CPR
		DataCPRSource cprdata = new DataCPRSource(this);
		cprdata.open();
		// Add CPR data
		// createCPRDrug(String cpr_animal, int cpr_drugsid, double cpr_drug, int unit, int bolus)
		cprdata.createCPRDrug("cprdog", getDataID("amiodarone"), 5, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("amiodarone"), 5, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("atropine"), 0.04, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("atropine"), 0.04, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("cachloride"), 10, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("cachloride"), 10, 1, 0);
		cprdata.createCPRDrug("cprdog", getDataID("cagluconate"), 50, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("cagluconate"), 50, 1, 0);
		cprdata.createCPRDrug("cprdog", getDataID("doxapram"), 5, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("doxapram"), 5, 1, 0);
		cprdata.createCPRDrug("cprdog", getDataID("epinephrine"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("epinephrine"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("flumazenil"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("flumazenil"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("furosemide"), 2, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("furosemide"), 2, 1, 0);
		cprdata.createCPRDrug("cprdog", getDataID("lidocaine"), 2, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("lidocaine"), 0.25, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("mannitol"), 0.5, 2, 0);
		cprdata.createCPRDrug("cprcat", getDataID("mannitol"), 0.5, 2, 0);
		cprdata.createCPRDrug("cprdog", getDataID("naloxone"), 0.04, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("naloxone"), 0.04, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("sobar"), 1, 3, 0);
		cprdata.createCPRDrug("cprcat", getDataID("sobar"), 1, 3, 0);
		cprdata.createCPRDrug("cprdog", getDataID("vasopressin"), 0.8, 4, 1);
		cprdata.createCPRDrug("cprcat", getDataID("vasopressin"), 0.8, 4, 1);
		cprdata.close();

		// drug219 adds the drugs of build 219 and then its CPR rows, so a fresh install ends up
		// with the same rows as an upgraded one.
		drug219();

		// Backup
		backupManager.dataChanged();
	}

	/**
	 * Same lookup as getDataID but on the species table by type; the species row must already
	 * exist.
	 */
	private int getSpeciesID(String speciesset) {
		DatabaseHandler dbHandler = new DatabaseHandler(this);
		SQLiteDatabase db = dbHandler.getWritableDatabase();
		Cursor speciescursor = db.rawQuery("SELECT _id, type FROM species WHERE type=?", new String[]{speciesset});
		speciescursor.moveToFirst();
		int id = speciescursor.getInt(speciescursor.getColumnIndex("_id"));
		speciescursor.close();
		db.close();
		dbHandler.close();
		return id;
	}

	/**
	 * Runs the upgrade steps the stored pref_loaded version has not had. Example: "220" skips
	 * update219 because 220 is not below 219, but runs newcprdrugs because 220 is below 224; "230"
	 * runs neither.
	 */
	private void updatePackage() {
		if (Integer.parseInt(upgradeshown) < 219) {
			update219();
		}
		if (Integer.parseInt(upgradeshown) < 224) {
			newcprdrugs();
		}
	}

	/**
	 * Adds the drugs of build 219, including tablet strengths with unit 10, and then the CPR rows
	 * that need them.
	 */
	private void drug219() {
		DataDrugsSource data = new DataDrugsSource(this);
		data.open();
		// epinephrinehi, clenbuterol and dexamethasone are first inserted in this list, and
		// newcprdrugs looks all three up by name, so this list must be written first.
		data.createDrug("epinephrinehi", 1, 1, 0);
		data.createDrug("paracetamol", 10, 1, 0);
		data.createDrug("dexamethasone", 2, 1, 0);
		data.createDrug("clenbuterol", 30, 0, 0);
		data.createDrug("acepromazinetab10", 10, 10, 0);
		data.createDrug("acepromazinetab25", 25, 10, 0);
		data.createDrug("acetazolamidetab250", 250, 10, 0);
		data.createDrug("acetylcysteine", 200, 1, 0);
		data.createDrug("aglepristone", 30, 1, 0);
		data.createDrug("alendronate", 0.7, 1, 0);
		data.createDrug("alendronatetab10", 10, 10, 0);
		data.createDrug("alendronatetab70", 70, 10, 0);
		data.createDrug("alfentanil", 0.5, 1, 0);
		data.createDrug("amantadine", 10, 1, 0);
		data.createDrug("amantadinetab100", 100, 10, 0);
		data.createDrug("aminophylline", 25, 1, 0);
		data.createDrug("amitriptyline10", 10, 1, 0);
		data.createDrug("amitriptyline5", 5, 1, 0);
		data.createDrug("amoxicillintrihydrate150", 150, 1, 0);
		data.createDrug("ampicillin100", 100, 1, 0);
		data.createDrug("apomorphine1", 1, 1, 0);
		data.createDrug("apomorphine10", 10, 1, 0);
		data.createDrug("atenolol", 0.5, 1, 0);
		data.createDrug("atenololtab100", 100, 10, 0);
		data.createDrug("atenololtab25", 25, 10, 0);
		data.createDrug("atenololtab50", 50, 10, 0);
		data.createDrug("azaperone", 40, 1, 0);
		data.createDrug("betamethasone", 4, 1, 0);
		data.createDrug("bupivacaine25", 2.5, 1, 0);
		data.createDrug("bupivacaine50", 5, 1, 0);
		data.createDrug("bupivacaine75", 7.5, 1, 0);
		data.createDrug("buprenorphine", 0.3, 1, 0);
		data.createDrug("butylscopolamine", 4, 1, 0);
		data.createDrug("cabergoline", 50, 0, 0);
		data.createDrug("carprofen", 50, 1, 0);
		data.createDrug("carprofentab100", 100, 10, 0);
		data.createDrug("carprofentab20", 20, 10, 0);
		data.createDrug("carprofentab50", 50, 10, 0);
		data.createDrug("cefalexin180", 180, 1, 0);
		data.createDrug("cefovecin80", 80, 1, 0);
		data.createDrug("cefquinome25", 25, 1, 0);
		data.createDrug("cefquinome45", 45, 1, 0);
		data.createDrug("ceftiofur100", 100, 1, 0);
		data.createDrug("ceftiofur200", 200, 1, 0);
		data.createDrug("ceftiofur50", 50, 1, 0);
		data.createDrug("cimicoxibtab30", 30, 10, 0);
		data.createDrug("cimicoxibtab8", 8, 10, 0);
		data.createDrug("cimicoxibtab80", 80, 10, 0);
		data.createDrug("cisatracurium10", 10, 1, 0);
		data.createDrug("cisatracurium2", 2, 1, 0);
		data.createDrug("clindamycin", 25, 1, 0);
		data.createDrug("clonidine", 150, 0, 0);
		data.createDrug("danofloxacinmesylate300", 300, 1, 0);
		data.createDrug("delmadinone", 10, 1, 0);
		data.createDrug("desmopressin", 4, 0, 0);
		data.createDrug("detomidine", 10, 1, 0);
		data.createDrug("diazoxide", 15, 1, 0);
		data.createDrug("digoxin", 250, 0, 0);
		data.createDrug("dimercaprol", 50, 1, 0);
		data.createDrug("dimethylsulfoxide50", 500, 1, 0);
		data.createDrug("dinoprosttromethamine", 5, 1, 0);
		data.createDrug("diphenhydramine", 2, 1, 0);
		data.createDrug("edetatecalciumdisodium", 200, 1, 0);
		data.createDrug("edrophonium", 10, 1, 0);
		data.createDrug("enrofloxacin100", 100, 1, 0);
		data.createDrug("enrofloxacin25", 25, 1, 0);
		data.createDrug("enrofloxacin50", 50, 1, 0);
		data.createDrug("ephedrine3", 3, 1, 0);
		data.createDrug("ephedrine30", 30, 1, 0);
		data.createDrug("firocoxibtab227", 227, 10, 0);
		data.createDrug("firocoxibtab57", 57, 10, 0);
		data.createDrug("florfenicol300", 300, 1, 0);
		data.createDrug("florfenicol450", 450, 1, 0);
		data.createDrug("fluconazole", 2, 1, 0);
		data.createDrug("flucytosine", 10, 1, 0);
		data.createDrug("flunixinmeglumine", 50, 1, 0);
		data.createDrug("framycetinsulfate150", 150, 1, 0);
		data.createDrug("gentamicin100", 100, 1, 0);
		data.createDrug("guaifenesin", 100, 1, 0);
		data.createDrug("insulin100", 100, 4, 0);
		data.createDrug("insulin40", 40, 4, 0);
		data.createDrug("itraconazole", 10, 1, 0);
		data.createDrug("ketoprofen10", 10, 1, 0);
		data.createDrug("ketoprofen100", 100, 1, 0);
		data.createDrug("ketoprofen150", 150, 1, 0);
		data.createDrug("levetiracetam", 100, 1, 0);
		data.createDrug("lincomycin", 100, 1, 0);
		data.createDrug("lorazepam", 4, 1, 0);
		data.createDrug("marbofloxacin100", 100, 1, 0);
		data.createDrug("marbofloxacin160", 160, 1, 0);
		data.createDrug("marbofloxacin20", 20, 1, 0);
		data.createDrug("maropitant", 10, 1, 0);
		data.createDrug("mavacoxibtab20", 20, 10, 0);
		data.createDrug("mavacoxibtab30", 30, 10, 0);
		data.createDrug("mavacoxibtab6", 6, 10, 0);
		data.createDrug("mavacoxibtab75", 75, 10, 0);
		data.createDrug("mavacoxibtab95", 95, 10, 0);
		data.createDrug("meloxicam2", 2, 1, 0);
		data.createDrug("meloxicam20", 20, 1, 0);
		data.createDrug("meloxicam40", 40, 1, 0);
		data.createDrug("meloxicam5", 5, 1, 0);
		data.createDrug("meloxicamoral015", 1.5, 1, 0);
		data.createDrug("meloxicamoral05", 0.5, 1, 0);
		data.createDrug("meloxicamoral15", 15, 1, 0);
		data.createDrug("meloxicantab1", 1, 10, 0);
		data.createDrug("meloxicantab25", 2.5, 10, 0);
		data.createDrug("mepivacaine", 20, 1, 0);
		data.createDrug("metamizole", 500, 1, 0);
		data.createDrug("methadone", 10, 1, 0);
		data.createDrug("methylprednisolone", 40, 1, 0);
		data.createDrug("metoclopramide25", 2.5, 1, 0);
		data.createDrug("metoclopramide5", 5, 1, 0);
		data.createDrug("metronidazole", 5, 1, 0);
		data.createDrug("neostigmine", 2.5, 1, 0);
		data.createDrug("ondansetron", 2, 1, 0);
		data.createDrug("oxytetracycline100", 100, 1, 0);
		data.createDrug("oxytetracycline200", 200, 1, 0);
		data.createDrug("oxytocin", 10, 4, 0);
		data.createDrug("paracetemoltab400", 400, 10, 0);
		data.createDrug("paracetemoltab500", 500, 10, 0);
		data.createDrug("pentobarbital200", 200, 1, 0);
		data.createDrug("pentobarbital400", 400, 1, 0);
		data.createDrug("pentosanpolysulphate", 100, 1, 0);
		data.createDrug("pethidine", 50, 1, 0);
		data.createDrug("phenoxybenzamine", 50, 1, 0);
		data.createDrug("phenoxybenzaminetab10", 10, 10, 0);
		data.createDrug("phenylbutazone", 200, 1, 0);
		data.createDrug("phenytoin", 50, 1, 0);
		data.createDrug("phenytointab100", 100, 10, 0);
		data.createDrug("phenytointab25", 25, 10, 0);
		data.createDrug("phenytointab300", 300, 10, 0);
		data.createDrug("phenytointab50", 50, 10, 0);
		data.createDrug("pimobendan", 0.75, 1, 0);
		data.createDrug("pimobendantab10", 10, 10, 0);
		data.createDrug("pimobendantab125", 1.25, 10, 0);
		data.createDrug("pimobendantab5", 5, 10, 0);
		data.createDrug("piroxicam", 20, 1, 0);
		data.createDrug("piroxicamtab10", 10, 10, 0);
		data.createDrug("piroxicamtab20", 20, 10, 0);
		data.createDrug("prazosintab1", 1, 10, 0);
		data.createDrug("prednisolone", 10, 1, 0);
		data.createDrug("prednisolonetab1", 1, 10, 0);
		data.createDrug("prednisolonetab25", 25, 10, 0);
		data.createDrug("prednisolonetab5", 5, 10, 0);
		data.createDrug("procainebenzylpenicillin300", 300, 1, 0);
		data.createDrug("proligestone", 100, 1, 0);
		data.createDrug("promethazine", 25, 1, 0);
		data.createDrug("propranolol", 1, 1, 0);
		data.createDrug("protaminesulphate", 10, 1, 0);
		data.createDrug("ranitidine", 25, 1, 0);
		data.createDrug("robenacoxib", 20, 1, 0);
		data.createDrug("robenacoxibtab10", 10, 10, 0);
		data.createDrug("robenacoxibtab20", 20, 10, 0);
		data.createDrug("robenacoxibtab40", 40, 10, 0);
		data.createDrug("robenacoxibtab5", 5, 10, 0);
		data.createDrug("robenacoxibtab6", 6, 10, 0);
		data.createDrug("rocuronium", 10, 1, 0);
		data.createDrug("romifidine", 10, 1, 0);
		data.createDrug("ropivacaine10", 10, 1, 0);
		data.createDrug("ropivacaine2", 2, 1, 0);
		data.createDrug("ropivacaine5", 5, 1, 0);
		data.createDrug("ropivacaine75", 7.5, 1, 0);
		data.createDrug("sildenafil", 0.08, 1, 0);
		data.createDrug("spectinomycin100", 100, 1, 0);
		data.createDrug("succinylcholine", 50, 1, 0);
		data.createDrug("terbutaline", 0.5, 1, 0);
		data.createDrug("tildipirosin180", 180, 1, 0);
		data.createDrug("tilmicosin300", 300, 1, 0);
		data.createDrug("tolfenamicacid", 40, 1, 0);
		data.createDrug("tramadol", 50, 1, 0);
		data.createDrug("tramadoltab10", 10, 10, 0);
		data.createDrug("tramadoltab100", 100, 10, 0);
		data.createDrug("tramadoltab200", 200, 10, 0);
		data.createDrug("tramadoltab25", 25, 10, 0);
		data.createDrug("tramadoltab50", 50, 10, 0);
		data.createDrug("trazodonetab100", 100, 10, 0);
		data.createDrug("trazodonetab150", 150, 10, 0);
		data.createDrug("trazodonetab50", 50, 10, 0);
		data.createDrug("triamcinolone", 40, 1, 0);
		data.createDrug("trilostanetab10", 10, 10, 0);
		data.createDrug("trilostanetab120", 120, 10, 0);
		data.createDrug("trilostanetab30", 30, 10, 0);
		data.createDrug("trilostanetab60", 60, 10, 0);
		data.createDrug("tulathromycin100", 100, 1, 0);
		data.createDrug("tulathromycin150", 150, 1, 0);
		data.createDrug("tulathromycin25", 25, 1, 0);
		data.createDrug("tylosin", 200, 1, 0);
		data.createDrug("vetrabutine", 100, 1, 0);
		data.createDrug("vinblastine", 1, 1, 0);
		data.createDrug("vitamina", 50000, 4, 0);
		data.createDrug("vitaminb1", 100, 1, 0);
		data.createDrug("vitaminb12025", 0.25, 1, 0);
		data.createDrug("vitaminb121", 1, 1, 0);
		data.createDrug("vitaminc", 100, 1, 0);
		data.createDrug("vitamind", 1, 0, 0);
		data.createDrug("vitamink1", 10, 1, 0);
		data.createDrug("xylazine100", 100, 1, 0);
		data.createDrug("xylazine20", 20, 1, 0);
		data.createDrug("zolazepamtiletamine", 100, 1, 0);
		data.createDrug("pantoprazoletab20", 20, 10, 0);
		data.createDrug("pantoprazoletab40", 40, 10, 0);
		data.createDrug("omeprazoletab10", 10, 10, 0);
		data.createDrug("omeprazoletab20", 20, 10, 0);
		data.createDrug("omeprazoletab40", 40, 10, 0);
		// newcprdrugs runs only after this list is closed, when every name it looks up is in the
		// table.
		data.close();
		// New CPR drugs
		newcprdrugs();
	}

	// Added species
	private void species219() {
		// Inserts the species first added in build 219; fresh installs reach it through
		// createBlood and upgrades through update219.
		DataSpeciesSource data = new DataSpeciesSource(this);
		data.open();
		data.createSpecies("horse", 75.0, 7.5, 320, 370, 340, 37.2, 38.2, "dukes", 37.0, 59.0, 12.3, 19.7, 31.0, 38.6, "radostits", 0, 0.1, 7.35, 7.48, 7.41, 22.0, 29.0, 25.0, 36.0, 46.0, 41.0, null);
		data.createSpecies("sheep", 66.0, 6.6, 144, 152, 148, 38.3, 39.9, "dukes", 28.0, 48.0, 8.0, 12.0, 31.0, 34.0, "radostits", 0, 0.084, 7.29, 7.45, 7.37, 14.0, 26.9, 20.4, 29.9, 43.7, 36.8, "sobiech");
		data.createSpecies("cattle", 57.0, 7.7, 279, 287, 281, 38.0, 39.3, "dukes", 40.0, 60.0, 11.0, 17.0, 30.0, 36.0, "radostits", 0, 0.09, 7.41, 7.53, 7.47, 24.0, 34.8, 29.4, 34.8, 47.2, 41.0, "naito");
		data.createSpecies("goat", 70.0, 6.6, 148, 152, 150, 38.5, 39.7, "dukes", 16.0, 25.0, 5.2, 8.0, 30.0, 36.0, "radostits", 0, 0.106, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("pig", 65.0, 6.6, 112, 116, 114, 38.7, 39.8, "dukes", 50.0, 68.0, 17.0, 21.0, 30.3, 34.0, "radostits", 0, 0.09, 7.4, 7.53, 7.48, 22.0, 33.0, 29.0, 35.0, 44.0, 40.0, "hannon");
		data.createSpecies("alpaca", 64.0, 6.4, 335, 360, 345, 37.6, 38.6, "bligh", 18.0, 34.0, 8.0, 16.0, 37.0, 57.0, "olitas", 0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.createSpecies("chicken", 60.0, 9.9, 20, 22, 21, 40.6, 43.0, "dukes", 90.0, 140.0, 33.0, 47.0, 26.0, 35.0, "dukes", 0, 0.1, 7.39, 7.8, 7.58, 14.5, 31.8, 23.2, 10.8, 40.2, 25.5, "steinmetz");
		data.createSpecies("mouse", 79.0, 7.7, 18, 20, 19, 36.5, 38.0, "welsh", 42.3, 55.9, 13.7, 18.1, 29.5, 35.1, "willard", 0, 0.09, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		data.close();
	}

	// Update species and add species
	private void update219() {
		// Brings rows created by an older build up to build 219. It sets the trailing values on
		// the nine base species, adds the new species, and then the new drugs with their CPR rows.
		DataSpeciesSource data = new DataSpeciesSource(this);
		data.open();
		long cat = getSpeciesID("cat");
		// Only the trailing values and the final string are given; the leading arguments are
		// passed as null. The values match the ones createBlood inserts for the same species.
		data.updateRow(cat, null, null, null, null, null, null, null, null, null, null, null, null, null, 7.31, 7.46, 7.39, 14.4, 21.6, 18.0, 25.2, 36.8, 31.0, "dibartola");
		long chinchilla = getSpeciesID("chinchilla");
		data.updateRow(chinchilla, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		long dog = getSpeciesID("dog");
		data.updateRow(dog, null, null, null, null, null, null, null, null, null, null, null, null, null, 7.35, 7.46, 7.41, 18.8, 25.6, 22.2, 30.8, 42.8, 36.8, "dibartola");
		long ferret = getSpeciesID("ferret");
		data.updateRow(ferret, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		long gerbil = getSpeciesID("gerbil");
		data.updateRow(gerbil, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		long gpig = getSpeciesID("gpig");
		data.updateRow(gpig, null, null, null, null, null, null, null, null, null, null, null, null, null, 7.38, 7.51, 7.44, 18.8, 30.0, 24.4, 26.9, 44.5, 35.7, "barllan");
		long hamster = getSpeciesID("hamster");
		data.updateRow(hamster, null, null, null, null, null, null, null, null, null, null, null, null, null, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, null);
		long rabbit = getSpeciesID("rabbit");
		data.updateRow(rabbit, null, null, null, null, null, null, null, null, null, null, null, null, null, 7.35, 7.54, 7.45, 18.0, 29.4, 23.7, 25.3, 40.4, 33.2, "eatwell");
		long rat = getSpeciesID("rat");
		data.updateRow(rat, null, null, null, null, null, null, null, null, null, null, null, null, null, 7.43, 7.51, 7.47, 22.5, 28.5, 25.5, 28.5, 40.5, 34.5, "brunpascaud");
		data.close();
		// Order matters: drug219 ends by calling newcprdrugs, which needs the new drug rows in
		// place.
		species219();
		drug219();
	}

	/**
	 * Adds horse CPR rows for the drugs dog and cat already have, and dog, cat and horse rows for
	 * the newer drugs. Every drug named must already exist, because each id comes from getDataID.
	 */
	private void newcprdrugs() {
		// Add NEW CPR data
		// createCPRDrug(String cpr_animal, int cpr_drugsid, double cpr_drug, int unit, int bolus)
		DataCPRSource cprdata = new DataCPRSource(this);
		cprdata.open();
		// horse
		cprdata.createCPRDrug("cprhorse", getDataID("amiodarone"), 0, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("atropine"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("cachloride"), 0, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("cagluconate"), 0, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("doxapram"), 0.5, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("epinephrine"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("flumazenil"), 0, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("furosemide"), 1, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("lidocaine"), 2, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("mannitol"), 0, 2, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("naloxone"), 0.01, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("sobar"), 0, 3, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("vasopressin"), 0, 4, 0);
		// NEW DRUGS
		cprdata.createCPRDrug("cprdog", getDataID("epinephrinehi"), 0.1, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("epinephrinehi"), 0.1, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("epinephrinehi"), 0.1, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("atipamazole"), 0.05, 1, 1);
		cprdata.createCPRDrug("cprcat", getDataID("atipamazole"), 0.05, 1, 1);
		cprdata.createCPRDrug("cprhorse", getDataID("atipamazole"), 0.05, 1, 1);
		cprdata.createCPRDrug("cprdog", getDataID("glycopyrrolate"), 10, 0, 0);
		cprdata.createCPRDrug("cprcat", getDataID("glycopyrrolate"), 10, 0, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("glycopyrrolate"), 2, 0, 1);
		cprdata.createCPRDrug("cprdog", getDataID("clenbuterol"), 0, 0, 0);
		cprdata.createCPRDrug("cprcat", getDataID("clenbuterol"), 0, 0, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("clenbuterol"), 0.8, 0, 1);
		cprdata.createCPRDrug("cprdog", getDataID("dexamethasone"), 1, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("dexamethasone"), 1, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("dexamethasone"), 0.1, 1, 0);
		cprdata.createCPRDrug("cprdog", getDataID("diazepam"), 0.5, 1, 0);
		cprdata.createCPRDrug("cprcat", getDataID("diazepam"), 0.5, 1, 0);
		cprdata.createCPRDrug("cprhorse", getDataID("diazepam"), 0.1, 1, 0);
		cprdata.close();
	}
	//endregion Database methods

	// Chameleon buttons
	public enum CustomPagerEnum {
		/**
		 * Each constant is one pager page, in declaration order: the adapter uses a page's
		 * position as the index into values(). Both pages share the same title resource.
		 */
		ONE(R.string.garvira, R.layout.main1_layout),
		TWO(R.string.garvira, R.layout.main2_layout);

		private final int mTitleResId;
		private final int mLayoutResId;

		CustomPagerEnum(int titleResId, int layoutResId) {
			mTitleResId = titleResId;
			mLayoutResId = layoutResId;
		}

		public int getTitleResId() {
			return mTitleResId;
		}

		public int getLayoutResId() {
			return mLayoutResId;
		}
	}

	/**
	 * Supplies the home screen pages to the ViewPager, building each page from the layout of the
	 * enum constant at that position.
	 */
	public class CustomPagerAdapter extends PagerAdapter {
		private final Context mContext;

		public CustomPagerAdapter(Context context) {
			mContext = context;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			// position indexes values() directly, so it must be below getCount, which the pager
			// ensures.
			CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflated without attaching (false) and then added by hand, so the view is added
			// exactly once and the same view can be returned as the page key.
			ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
			collection.addView(layout);
			// The returned view is the key the pager later passes to isViewFromObject and
			// destroyItem.
			return layout;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}

		@Override
		public int getCount() {
			// Two pages, one per constant in CustomPagerEnum.
			return CustomPagerEnum.values().length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity, since instantiateItem returns the page view itself as its key.
			return view == object;
		}
	}
}
