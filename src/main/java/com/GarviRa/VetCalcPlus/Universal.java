/*
 * Base activity with helpers shared by the calculators: weight units, spinners preselected from
 * saved preferences, a species name-to-id map read from the database, number parsing and
 * formatting that tolerates either decimal separator, rounding that depends on magnitude, energy
 * requirements, and storage of serialized lists with backup notice. onCreate has to run before the
 * other helpers, since it sets wtd, wts, the hint strings, wtc, settings and backupManager. wtd
 * and wts are static, so whichever activity ran onCreate last decides the unit for all.
 */
package com.GarviRa.VetCalcPlus;

import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class Universal  extends AppCompatActivity{

	static String wts;
	/**
	 * Divisor applied to stored per-kilogram data and entered weights: 1.0 for kilograms, 2.20462
	 * for pounds.
	 */
	static Double wtd;
	SharedPreferences settings;
	/**
	 * Animal weight saved in the UserPref file, or an empty string when none is set.
	 */
	String wtc;
	int versionNumber;
	public BackupManager backupManager;
	public final String PREF_FILE_NAME = "UserPref";
	/**
	 * A shared instance; localDoubleOut switches grouping off on it, and that setting persists for
	 * every later use.
	 */
	private static final NumberFormat localNumberFormat = NumberFormat.getInstance(Locale.getDefault());
	private static final NumberFormat englishFormat = NumberFormat.getInstance(Locale.ENGLISH);
	private String weightHint;
	private String rateHint;
	ActionBar ab;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ab = getSupportActionBar();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// weightPref true selects pounds.
		if (prefs.getBoolean("weightPref", false))
		{
			wtd = 2.20462;
			wts = getResources().getString(R.string.weightlb);
		}
		else
		{
			wtd = 1.0;
			wts = getResources().getString(R.string.weightkg);
		}

		// Must follow the wts assignment, because the hint strings embed the unit label.
		weightUpdate();

		//Get animal settings preferences
		settings = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		wtc  = settings.getString("animal_weight", "");

		versionNumber = Build.VERSION.SDK_INT;

		//Instantiating the BackupManager class with the parameter as the activity object.
		//This variable will be used to call dataChanged method whenever user enters some data.
		backupManager = new BackupManager(this);
	}

	public void weightUpdate() {
		//Set weight units text
		weightHint = getResources().getString(R.string.weightHint, wts);
		rateHint = getResources().getString(R.string.rateHint, wts);
	}

	public void weightHint(EditText weight) {
		//Auto fill in animal weight if one has been entered in settings
		if (wtc.length() > 0)
			weight.setText(wtc);
		weight.setHint(weightHint);
	}

	public void weightView(TextView weight) {
		//Set weight units text
		weight.setText(getResources().getString(R.string.animal_weight, wts));
	}

	public void rateHint(EditText rate) {
		//Set rate units hint
		rate.setHint(rateHint);
	}

	public void speciesSpinner(Spinner species) {
		settings = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		String animalspecies  = settings.getString("species", "");
		// getPosition matches the saved name against the adapter's labels, so it must equal a
		// displayed, translated species name.
		species.setSelection(((ArrayAdapter<String>)species.getAdapter()).getPosition(animalspecies));
	}

	public void fluidSpinner(Spinner drip) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String bagsize  = prefs.getString("bagsizePref", "500");
		// The default "500" is matched as a string against the bag-size entries.
		drip.setSelection(((ArrayAdapter<String>)drip.getAdapter()).getPosition(bagsize));
	}

	public void hideGiving(Spinner giving) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Boolean showgiving = prefs.getBoolean("givingsetPref", true);
		String givingtypepref = prefs.getString("givingsettypePref", "");
		int spin = ((ArrayAdapter<String>)giving.getAdapter()).getPosition(givingtypepref);

		// When the giving row is hidden, the selection is forced to the first entry so
		// calculations still get a defined value.
		if (!showgiving)
		{
			TextView tv =  findViewById(R.id.textView_giving);
			Spinner sp =  findViewById(R.id.spinner_giving);
			tv.setVisibility(View.GONE);
			sp.setVisibility(View.GONE);
			giving.setSelection(0);
		}
		else
			giving.setSelection(spin);
	}

	public int speciesSpin(Spinner species) {
		// Reads the settings field loaded in onCreate, whereas speciesSpinner reloads the
		// preferences first.
		String animalspecies  = settings.getString("species", "");
		return ((ArrayAdapter<String>)species.getAdapter()).getPosition(animalspecies);
	}

	//Translate English Drug names into chosen language
	public HashMap<String, String> drugString(HashMap<String, String> drugsa) {
		// The two arrays are paired by index, so they must have the same length and order; the map
		// passed in is filled and returned.
		String[] drugs = getResources().getStringArray(R.array.alldrugs);
		String[] drugsdb = getResources().getStringArray(R.array.alldrugsdb);
		for (int i = 0; i < drugs.length; i++){
			drugsa.put(drugsdb[i], drugs[i]);
		}
		return drugsa;
	}

	//Translate English Species names into chosen language
	public HashMap<String, String> speciesString(HashMap<String, String> speciesa) {
		String[] species = getResources().getStringArray(R.array.pref_species);
		String[] speciesdb = getResources().getStringArray(R.array.pref_speciesdb);
		for (int i = 0; i < species.length; i++){
			speciesa.put(speciesdb[i], species[i]);
		}
		return speciesa;
	}

	//Translate English References into chosen language
	public HashMap<String, String> refString(HashMap<String, String> refsa) {
		String[] refs = getResources().getStringArray(R.array.refs);
		String[] refsdb = getResources().getStringArray(R.array.refsdb);
		for (int i = 0; i < refs.length; i++){
			refsa.put(refsdb[i], refs[i]);
		}
		return refsa;
	}

	/**
	 * Builds a map, sorted by name, from each species' display name to its _id. noblood is
	 * appended to the WHERE clause as an extra SQL condition, e.g. " AND bv <> '0'". Each species
	 * is queried again by id, and a row the condition removes gives count 0 and is skipped.
	 * Built-in species (user 0) are shown under their translated name, user-added ones under their
	 * stored name. A repeated display name overwrites the earlier id.
	 */
	public SortedMap<String, Long> setSPspin(String noblood){
		String cspecies = "";
		long _id;
		SortedMap<String, Long> spspin = new TreeMap<>();

		HashMap<String, String> speciesa = new HashMap<>();
		speciesa = speciesString(speciesa);

		//Open database connection and get all species
		DataSpeciesSource datasource = new DataSpeciesSource(this);
		datasource.open();
		List<DataSpecies> species = datasource.getAllSpecies();
		datasource.close();

		//Populate species spinner with custom species
		DatabaseHandler dbhand = new DatabaseHandler(this);
		SQLiteDatabase db2 = dbhand.getWritableDatabase();
		Cursor c2;
		for (int i = 0; i < species.size(); i++){
			c2 = db2.rawQuery("SELECT _id, type, bv, sv, gestmax, temphi, mcvhi, mchhi, mchchi, user, bsa FROM species WHERE _id='" + species.get(i).getId() + "'" + noblood, null);
			c2.moveToFirst();

			if (c2.getCount() != 0){
				cspecies = c2.getString(c2.getColumnIndex("type"));
				int cuser = c2.getInt(c2.getColumnIndex("user"));
				if (cuser == 0)
					cspecies = speciesa.get(cspecies);
				_id = species.get(i).getId();
				spspin.put(cspecies, _id);
			}
			c2.close();
		}
		dbhand.close();
		return spspin;
	}

	/**
	 * With prompt true, the speciesopt label takes position 0 and every species moves down one
	 * position.
	 */
	public ArrayAdapter<String> setSPadapter(SortedMap<String, Long> spspin, Boolean prompt){

		ArrayList<String> list = new ArrayList<>();
		if (prompt)
			list.add(getString(R.string.speciesopt));
		list.addAll(spspin.keySet());

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return dataAdapter;
	}

	//Toast message generator
	public void showToast(String ttoast){
		Toast toast = Toast.makeText(this, ttoast, Toast.LENGTH_LONG);
		toast.show(); 
	}

	//Energy Calculator
	public Double EnergyCalc(int cspecies, int energytype, Double cweight, int age, int stage, int week) {
		String[] energy;
		Double ecweight = cweight / wtd;
		Double result, cenergy = 0.0;
		String[] energydensityA = getResources().getStringArray(R.array.energydensityunit_arrays_values);
		Double energydensity = uniDoubleIn(energydensityA[energytype]);

		//Cat energy
		if(cspecies == 0){
			energy = getResources().getStringArray(R.array.catenergyvalues_arrays);
			cenergy = uniDoubleIn(energy[age]);
		}
		//Dog energy
		if(cspecies == 1){
			energy = getResources().getStringArray(R.array.dogenergyvalues_arrays);
			cenergy = uniDoubleIn(energy[age]);
		}
		//Rabbit energy
		else if(cspecies == 2){
			energy = getResources().getStringArray(R.array.rabbitenergyvalues_arrays);
			cenergy = uniDoubleIn(energy[age]);
		}

		if (age==8 && cspecies==1){
			energy = getResources().getStringArray(R.array.dogenergygestationvalues_arrays);
			// Stage 0 uses only the metabolic term; later gestation stages add 26 per kilogram.
			if (stage == 0)
				result = (Math.pow(ecweight, 0.75)) * uniDoubleIn(energy[stage]);
			else
				result = (Math.pow(ecweight, 0.75)) * uniDoubleIn(energy[stage]) + (ecweight * 26.0);
		}

		else if (age==9 && cspecies==1){
			energy = getResources().getStringArray(R.array.puppyenergyvalues_arrays);
			if (stage == 0)
				result = ecweight * uniDoubleIn(energy[stage]);
			else 
				result = (Math.pow(ecweight, 0.75)) * uniDoubleIn(energy[stage]);
		}

		//Kitten growth stage
		else if (age==3 && cspecies==0){
			energy = getResources().getStringArray(R.array.kittenenergyvalues_arrays);
			result = 80 * Math.pow(ecweight, 0.67) * uniDoubleIn(energy[stage]);
		}

		//Puppies 0.1-8 weeks
		else if (age==10 && cspecies==1){
			energy = getResources().getStringArray(R.array.dogenergyweekvalues_arrays);
			// Per-kilogram factor: (stage + 1) * 24 up to stage 3 (96 at stage 3), then (stage +
			// 1) * 12 + 48 (108 at stage 4).
			if (stage < 4)
				result = 132 * Math.pow(ecweight, 0.75) + ecweight * ((stage+1) * 24) * Double.parseDouble(energy[week]);
			else 
				result = 132 * Math.pow(ecweight, 0.75) + ecweight * ((stage+1) * 12 + 48) * Double.parseDouble(energy[week]);
		}

		//Kitten weeks
		else if (age==5 && cspecies==0){
			energy = getResources().getStringArray(R.array.catenergyweekvalues_arrays);
			Double weekfactor;
			// Stages 0-1 use 18, stages 2-3 use 60, and stage 4 and above use 70.
			if (stage < 2)
				weekfactor = 18.0;
			else if (stage > 3)
				weekfactor = 70.0;
			else
				weekfactor = 60.0;
			result = 100 * Math.pow(ecweight, 0.67) + ecweight * weekfactor * uniDoubleIn(energy[week]);
		}

		else{
			// Any species code other than 0-2 ends up as 0.
			result = 0.0;

			//Cat / Animal
			if(cspecies == 0) result = cenergy * Math.pow(ecweight, 0.75);

			//Dog
			if(cspecies == 1) result = cenergy * Math.pow(ecweight, 0.75);

			//Rabbit
			if(cspecies == 2) result = cenergy * Math.pow(ecweight, 0.75);
		}
		//Apply energy density unit
		result = result * energydensity;
		return result;
	}

	public Double getValues(EditText edittext){
		//Get values from edittextfields and validate
		if (edittext.getText().toString().length() == 0)
		{
			return 0.0;				
		}
		else {
			return localDoubleIn(edittext.getText().toString());
		}
	}

	////Rounds numbers to depending on value passed ////
	//Rounding using BigDecimal
	public static String decimalRound(double fnum, int sig)  
	{  
		BigDecimal bd = new BigDecimal(fnum);  
		// ROUND_HALF_DOWN only differs at exact ties, e.g. 1.25 to one place gives 1.2. The result
		// is then formatted in the default locale, with grouping.
		BigDecimal rounded = bd.setScale(sig, BigDecimal.ROUND_HALF_DOWN);  

		NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits( 10 );     
		String roundednumber = formatter.format(rounded.doubleValue());
		return roundednumber;
	}

	//Round numbers depending on size
	public static String round(double fnum, int sigfigs)  
	{  
		Double fnuma = Math.abs(fnum); 
		String roundednumber = ""; 
		// Smaller magnitudes keep more decimals: round(3.14159, 1) keeps 2 decimals, giving 3.14;
		// round(12.345, 1) keeps 1, giving 12.3; anything at 100 or above keeps none, whatever
		// sigfigs is.
		if(fnuma < 0.001)
		{
			roundednumber = decimalRound(fnum, sigfigs+5); 
		}
		else if(fnuma < 0.01)
		{
			roundednumber = decimalRound(fnum, sigfigs+4); 
		}
		else if(fnuma < 0.1)
		{
			roundednumber = decimalRound(fnum, sigfigs+3);
		}
		else if(fnuma >= 0.1 && fnuma < 1.0)
		{
			roundednumber = decimalRound(fnum, sigfigs+2);
		}
		else if(fnuma >= 1.0 && fnuma < 10.0)
		{
			roundednumber = decimalRound(fnum, sigfigs+1);
		}
		else if(fnuma >= 10.0 && fnuma < 100.0)
		{
			roundednumber = decimalRound(fnum, sigfigs);
		}
		else
		{
			roundednumber = decimalRound(fnum, 0);
		}
		return roundednumber;
	}

	public String significantFigure(double number, int numberSigFig) {
		double checkNumber = number;
		if (checkNumber < 0.0) {
			checkNumber *= -1.0;
		}

		// Zero returns early because log10(0) is negative infinity.
		if (checkNumber == 0.0) {
			return "0";
		}

		// The number of decimal places to keep; e.g. 1234 with 2 figures gives 2 - 4 = -2, so
		// 12.34 rounds to 12 and scales back to 1200.
		int roundFactor = numberSigFig - (int) (Math.ceil(Math.log10(checkNumber)));
		double factor = Math.pow(10, roundFactor);
		number *= factor;
		double result = Math.round(number);
		result /= factor;
		NumberFormat nf = NumberFormat.getInstance(getResources().getConfiguration().locale);
		nf.setMaximumFractionDigits(10);
		return nf.format(result);
	}

	//Universal Number Format
	public static double uniDoubleIn(String number){
		double parsedDouble = 0;
		try {
			NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
			// English parsing accepts comma grouping. parse stops at the first character it can't
			// read, and a string it can't parse at all yields 0 with a logged trace.
			parsedDouble = numberFormat.parse(number).doubleValue();
		} 
		catch (ParseException e) {
			e.printStackTrace();
		} 
		return parsedDouble;
	}
	public static String localDoubleOut(double localDouble){

		// No grouping separators: localDoubleIn would read "1,000" as 1.0
		localNumberFormat.setGroupingUsed(false);
		String formattedNumber = localNumberFormat.format(localDouble);

		return formattedNumber;
	}
	public static String uniDoubleOut(double uniDouble){

		// Keeps English grouping and NumberFormat's default of at most 3 fraction digits, e.g.
		// 1234.5678 gives "1,234.568".
		String formattedNumber = englishFormat.format(uniDouble);

		return formattedNumber;
	}
	public static double localDoubleIn(String localNumber){

		double parsedDouble = 0;
		try {
			// The last non-digit character decides which symbol is the decimal separator.
			String separators = localNumber.replaceAll("[0-9]", "");
			if (separators.length()>0){
				separators = separators.substring(separators.length()-1);
				if (separators.equals(","))
				{
					// Comma-decimal input: dots are dropped as grouping marks and commas become
					// points, so "1.234,5" gives 1234.5 and "12,5" gives 12.5.
					localNumber = localNumber.replaceAll("[.]", "");
					localNumber = localNumber.replaceAll(",,,", ",");
					localNumber = localNumber.replaceAll(",,", ",");
					localNumber = localNumber.replaceAll("[,]", ".");
				}
				else if (separators.equals("."))
				{
					// Point-decimal input: commas are dropped, so "1,234.5" gives 1234.5.
					localNumber = localNumber.replaceAll("[,]", "");
				}
			}

			// An empty string fails to parse here and returns 0.
			parsedDouble = englishFormat.parse(localNumber).doubleValue();
		} 
		catch (ParseException e) {
			e.printStackTrace();
		} 
		return parsedDouble;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the reverse slide, the mirror of animationIn, applies to the closing
		// activity.
		animationOut();
	}

	public void animationIn()
	{
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void animationOut()
	{
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	// Load ArrayList
	public ArrayList<HashMap<String,Object>> loadListFromFile(String file, ArrayList<HashMap<String, Object>> list)
	{
		try {
			// Any failure, such as a missing file or a read error, leaves list as the caller
			// passed it, so the caller gets its own default back.
			FileInputStream input = openFileInput(file);
			ObjectInputStream oin = new ObjectInputStream(input);
			@SuppressWarnings("unchecked")
			ArrayList<HashMap<String,Object>> loaded = (ArrayList<HashMap<String,Object>>)oin.readObject();
			oin.close();
			list=loaded;
		}
		catch (Exception e){e.printStackTrace();}
		return list;
	}

	// Save ArrayList
	public void writeListToFile(String file, ArrayList<HashMap<String,Object>> list)
	{
		File path = getFileStreamPath(file);

		try {
			// The write is skipped if the file neither exists nor can be created; MODE_PRIVATE
			// replaces any earlier contents.
			if (path.exists() || path.createNewFile())
			{
				FileOutputStream output = openFileOutput(file,Context.MODE_PRIVATE);
				ObjectOutputStream oout = new ObjectOutputStream(output);
				oout.writeObject(list);
				oout.close();
			}
		} 
		catch (Exception e) {	e.printStackTrace();}
		
		//Instructing BackupManager that data has changed.
		backupManager.dataChanged();
	}
}
