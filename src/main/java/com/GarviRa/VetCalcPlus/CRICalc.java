/*
 * Continuous-rate infusion calculator screen. It lists saved CRI drugs plus a generic entry, and
 * the user picks doses by seek bar or by typed value. From these it works out the drug volume,
 * infusion rate, optional loading-dose volume, bag duration and drip rates, then passes them as
 * text extras to the Results activity. onCreate builds the drug list from DataCRISource and the
 * drugs table. Picking a listed drug calls criDrugs, which loads that drug's ranges and units
 * through setvalues into shared fields. The seek bars and dose dialogs keep ldout and criout
 * current, and onClick reads either those fields or the generic inputs.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

public class CRICalc extends MainActivities implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Loading-dose unit labels, indexed by ldspin from the selected drug's cri row.
	 */
	private String[] units;
	/**
	 * Infusion dose labels, chosen in onCreate from the lb or kg array to match wts, and indexed
	 * by crispin.
	 */
	private String[] criunitwt;
	/**
	 * Display name to drugs-table id, kept sorted by name so that its key order matches spinner
	 * positions 1 onward. Two drugs with the same shown name collapse into one entry.
	 */
	private SortedMap<String, Long> drugspin;
	private String ref;
	/**
	 * Index into drugspin's keys. It is one less than the spinner position, because position 0 is
	 * the generic entry.
	 */
	private int selecteddrug, user;
	/**
	 * Unit indices read by setvalues from the selected drug's cri and drugs rows; they are only
	 * meaningful after setvalues has run for the current selection.
	 */
	private int crispin;
	private int ldspin;
	private int formspin;
	/**
	 * Loading-dose and infusion dose ranges from the cri row, each already divided by wtd when
	 * read.
	 */
	private double ldmin;
	private double ldmax;
	private double crimin;
	private double crimax;
	/**
	 * Currently chosen listed-drug doses, updated by drug selection, the seek bars and the
	 * typed-value dialogs. onClick uses them only when a listed drug is selected.
	 */
	private double ldout;
	private double criout;
	/**
	 * Stock concentration value of the selected drug; formspin is its unit index.
	 */
	private double form;
	private SeekBar seekcri;
	private SeekBar seekld;
	private TextView ldmain;
	private TextView ldseekmin;
	private TextView ldseekmax;
	private TextView ldcurrent;
	private TextView criseekmin;
	private TextView criseekmax;
	private TextView cricurrent;
	private LinearLayout ldlayout;
	private LinearLayout crilayout;
	private TextView tvdilute;
	private LinearLayout ratelayout;
	private CheckBox neat;
	private Spinner cridrugs;
	private SQLiteDatabase database;
	private DatabaseHandler dbHelper;
	private Cursor druginfo;
	private EditText weight;
	private EditText amount;
	private Spinner amountspin;
	private EditText formulation;
	private Spinner formulationspin;
	private EditText ldamount;
	private Spinner ldamountspin;
	private EditText othersize;
	private EditText rate;
	private Spinner bagsize;
	private Spinner crirate;
	private Spinner settype;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cricalc);
		setActionBar(R.string.crihead);

		weight = findViewById(R.id.editText_weight);
		cridrugs = findViewById(R.id.spinner_cridrugs);
		amount = findViewById(R.id.editText_criamount);
		amountspin = findViewById(R.id.spinner_criamount);
		formulation = findViewById(R.id.editText_criformulation);
		formulationspin = findViewById(R.id.spinner_criformulation);
		ldamount = findViewById(R.id.editText_ldamount);
		ldamountspin = findViewById(R.id.spinner_ldamount);
		bagsize = findViewById(R.id.spinner_fluidsize);
		othersize = findViewById(R.id.editText_fluidsize);
		rate = findViewById(R.id.editText_crirate);
		crirate = findViewById(R.id.spinner_crirate);
		settype = findViewById(R.id.spinner_giving);

		settings = getSharedPreferences("UserPref", MODE_PRIVATE);

		seekld = findViewById(R.id.seekBar_ld);
		seekld.setOnSeekBarChangeListener(this);
		seekcri = findViewById(R.id.seekBar_cri);
		seekcri.setOnSeekBarChangeListener(this);

		ldmain = findViewById(R.id.textView_loaddose);
		ldseekmin = findViewById(R.id.textView_ldseekmin);
		ldseekmax = findViewById(R.id.textView_ldseekmax);
		ldcurrent = findViewById(R.id.textView_ldseekvalue);

		criseekmin = findViewById(R.id.textView_criseekmin);
		criseekmax = findViewById(R.id.textView_criseekmax);
		cricurrent = findViewById(R.id.textView_criseekvalue);

		ldlayout = findViewById(R.id.linearLayout_seeklddose);
		crilayout = findViewById(R.id.linearLayout_seekcridose);
		tvdilute = findViewById(R.id.textView_volumefluid);
		ratelayout = findViewById(R.id.linearLayout_rate);

		units = getResources().getStringArray(R.array.criunits);

		// Sets CRI Drug spinner.
		HashMap<String, String> criDrugs = new HashMap<String, String>();
		criDrugs = drugString(criDrugs);
		drugspin = new TreeMap<String, Long>();

		DataCRISource dataSource = new DataCRISource(this);
		dataSource.open();
		List<DataCRI> values = dataSource.getAllCRIDrugs();
		dataSource.close();

		List<String> drugList = new ArrayList<String>();
		dbHelper = new DatabaseHandler(this);
		database = dbHelper.getWritableDatabase();

		String drugName;

		// Each saved CRI drug id is looked up in the drugs table to get its shown name, and the
		// TreeMap then keeps those names in alphabetical order.
		for (int i = 0; i < values.size(); i++) {
			druginfo = database
					.rawQuery(
							"SELECT _id, drug, drugamount, drugunit, user FROM drugs WHERE _id='"
									+ values.get(i).getId() + "'", null);
			druginfo.moveToFirst();

			// User-added rows show their stored name as is; other rows are translated through the
			// map filled by drugString.
			if (druginfo.getInt(druginfo.getColumnIndex("user")) == 1) {
				drugName = druginfo.getString(druginfo.getColumnIndex("drug"));
			} else {
				drugName = criDrugs.get(druginfo.getString(druginfo
						.getColumnIndex("drug")));
			}

			druginfo.close();

			drugspin.put(drugName, values.get(i).getId());

		}

		dbHelper.close();

		// Sort alphabetically:
		drugList.add(getString(R.string.generic));
		// The generic entry goes first, at position 0, ahead of the sorted names, which is why the
		// selection code subtracts one.
		drugList.addAll(drugspin.keySet());

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_dropdown_item,
				android.R.id.text1, drugList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cridrugs.setAdapter(adapter);

		// Set EditText hints
		weightHint(weight);
		fluidSpinner(bagsize);
		hideGiving(settype);

		settings = getSharedPreferences("UserPref", MODE_PRIVATE);
		ref = getResources().getString(R.string.empty);

		// Dialog box to check drugs.
		if (!settings.getBoolean("cri_dialog", false)) {
			// Shown on each start until the user ticks the dialog's box, which stores cri_dialog
			// as true.
			criDialog().show();
		}

		// The weight unit decides which arrays feed the loading dose, infusion dose and rate
		// spinners, and which labels go into criunitwt.
		if (wts.equalsIgnoreCase(getResources().getString(
				R.string.weightlb))) {
			criunitwt = getResources().getStringArray(R.array.criamount_lb);

			ArrayAdapter<CharSequence> ldAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.ldunitlb,
							android.R.layout.simple_spinner_item);
			ldAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ldamountspin.setAdapter(ldAdapter1);

			ArrayAdapter<CharSequence> criAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.criamount_lb,
							android.R.layout.simple_spinner_item);
			criAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountspin.setAdapter(criAdapter1);

			ArrayAdapter<CharSequence> rateAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.crirate_lb,
							android.R.layout.simple_spinner_item);
			rateAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			crirate.setAdapter(rateAdapter1);
		} else {
			criunitwt = getResources().getStringArray(R.array.criamount_kg);

			ArrayAdapter<CharSequence> ldAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.ldunitkg,
							android.R.layout.simple_spinner_item);
			ldAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ldamountspin.setAdapter(ldAdapter1);

			ArrayAdapter<CharSequence> criAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.criamount_kg,
							android.R.layout.simple_spinner_item);
			criAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountspin.setAdapter(criAdapter1);

			ArrayAdapter<CharSequence> rateAdapter1 = ArrayAdapter
					.createFromResource(this, R.array.crirate_kg,
							android.R.layout.simple_spinner_item);
			rateAdapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			crirate.setAdapter(rateAdapter1);
		}

		neat = findViewById(R.id.checkBox_dilute);
		neat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked means diluted in a bag, so the rate is entered. Unchecked means
				// undiluted: the rate is computed, the volume field names the drug volume, and bag
				// position 4 (free entry) is chosen so the user types that volume.
				if (neat.isChecked()) {
					tvdilute.setText(R.string.volumefluid);
					ratelayout.setVisibility(View.VISIBLE);
				} else {
					tvdilute.setText(R.string.volumedrug);
					ratelayout.setVisibility(View.GONE);
					bagsize.setSelection(4);
					othersize.requestFocus();
				}
			}
		});

		// For spinner changes.
		cridrugs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				ViewFlipper errorFlipper = findViewById(R.id.ViewFlipper_cri);
				errorFlipper.setMeasureAllChildren(false);

				// Position 0 shows the flipper's generic input page. Other positions show the
				// listed-drug page and reset both bars to 50, so the labels and ldout/criout start
				// at the middle of the drug's range.
				if (position == 0) {
					errorFlipper.setDisplayedChild(0);
				} else {
					errorFlipper.setDisplayedChild(1);
					selecteddrug = position - 1;
					criDrugs(selecteddrug);
					seekcri.setProgress(50);
					seekld.setProgress(50);
					ldcurrent.setText(getString(R.string.valueandunit,
							round(progressOutput(0, 50), 0),
							getResources().getString(R.string.amountwt,
									units[ldspin], wts)));
					cricurrent.setText(getString(R.string.valueandunit,
							round(progressOutput(1, 50), 0), criunitwt[crispin]));
					ldout = progressOutput(0, 50);
					criout = progressOutput(1, 50);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		bagsize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 4 is the free-entry size; only then is othersize shown, and onClick
				// reads it instead of the spinner text.
				if (position == 4) {
					othersize.setVisibility(View.VISIBLE);
				} else {
					othersize.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Checks inputs in order and stops at the first missing one, marking that field with an error.
	 * The generic amount and formulation are required only at position 0, and the rate only in
	 * diluted mode. Otherwise it computes the results and starts Results.
	 */
	public void onClick(View v) {
		if (weight.getText().toString().length() == 0) {
			OnSetError(weight, getResources()
					.getString(R.string.promptWeight));
			return;
		} else if (cridrugs.getSelectedItemPosition() == 0
				&& amount.getText().toString().length() == 0) {
			OnSetError(amount, getResources()
					.getString(R.string.promptAmount));
			return;
		} else if (cridrugs.getSelectedItemPosition() == 0
				&& formulation.getText().toString().length() == 0) {
			OnSetError(formulation, getResources().getString(
					R.string.promptFormulation));
			return;
		} else if (bagsize.getSelectedItemPosition() == 4
				&& othersize.getText().toString().length() == 0) {
			OnSetError(othersize, getString(R.string.volerror));
			return;
		} else if (neat.isChecked()
				&& rate.getText().toString().length() == 0) {
			OnSetError(rate, getResources().getString(R.string.promptRate));
			return;
		} else {
			double infusionamount = 0;
			int amountspinpos = 0;
			double formvalue = 0;
			int formspinpos = 0;
			double loaddoseamount = 0;
			int ldamountspinpos = 0;

			// Gets values
			// For the generic entry:
			if (cridrugs.getSelectedItemPosition() == 0) {
				infusionamount = localDoubleIn(amount.getText().toString());
				amountspinpos = amountspin.getSelectedItemPosition();
				formvalue = localDoubleIn(formulation.getText().toString());
				formspinpos = formulationspin.getSelectedItemPosition();

				// Loading dose not required
				if (ldamount.getText().toString().length() > 0) {
					loaddoseamount = localDoubleIn(ldamount.getText()
							.toString());
					ldamountspinpos = ldamountspin.getSelectedItemPosition();
				}
			} else {
				infusionamount = criout;
				amountspinpos = crispin;
				formvalue = form;
				formspinpos = formspin;

				// A listed drug whose ldmax is 0 has no loading dose, so loaddoseamount stays 0.
				if (ldmax > 0) {
					loaddoseamount = ldout;
					ldamountspinpos = ldspin;
				}
			}

			// System wide data
			final double wt = localDoubleIn(weight.getText().toString())
					/ wtd;
			// wt is the entered weight divided by wtd, so each later wtd * wt gives back the
			// entered number.
			final boolean diluteCheck = neat.isChecked();
			double fluidsize = 0;
			double ratevalue = 0;
			int ratecheck = 0;

			if (bagsize.getSelectedItemPosition() == 4) {
				fluidsize = localDoubleIn(othersize.getText().toString());
			} else {
				fluidsize = localDoubleIn(bagsize.getSelectedItem().toString()); // Otherwise
																					// get
																					// value
																					// from
																					// dropdown
			}

			if (neat.isChecked()) {
				ratevalue = localDoubleIn(rate.getText().toString());
				ratecheck = crirate.getSelectedItemPosition();
			}

			// Position 0 of the giving-set spinner gives no drip output. Higher positions index
			// typeList, whose entry is parsed as drops per ml.
			final int typeInt = settype.getSelectedItemPosition();

			String ratetext;
			String ld1 = "";
			String ld2 = "";
			String ld3 = null;
			String reststring = getString(R.string.empty);

			// About one sixth of a minute, so time multiplied by drops per minute gives drops in
			// ten seconds.
			double time = 0.166666;
			double ldvolume = 0;
			double infusionvolumeml;

			String amounttext;
			final boolean ldcheck = loaddoseamount > 0;

			String[] amountTimeList = getResources().getStringArray(
					R.array.criamount_time_values);

			String[] amountList;

			if (wts.equalsIgnoreCase(getResources().getString(
					R.string.weightlb))) {
				amountList = getResources().getStringArray(R.array.criamount_lb);
			} else {
				amountList = getResources().getStringArray(R.array.criamount_kg);
			}

			final String[] formList = getResources().getStringArray(
					R.array.criformulation_arrays_values);
			final String[] formUnitList = getResources().getStringArray(
					R.array.criformulation_arrays);
			final String[] typeList = getResources().getStringArray(
					R.array.giving_arrays_values);

			// E.g. a rate of 2 per unit weight with an entered weight of 10 becomes 20.
			if (ratecheck == 1) { // Change a per-weight rate into a total rate
				ratevalue = ratevalue * (wtd * wt);
			}

			// Diluted: the dose rate (dose times weight, divided by the time factor) times the
			// time the bag lasts (fluidsize divided by rate), divided by the stock concentration
			// (formvalue over its factor), gives the drug volume to add. E.g. weight 10, dose 2,
			// factors 1, bag 500, stock 50, rate 25: 2×10×500 ÷ (50×25) = 8 ml. Undiluted: the
			// same dose rate divided by the stock concentration is the rate of neat drug, and the
			// volume is the entered fluidsize.
			if (diluteCheck) {

				infusionvolumeml = wtd * infusionamount
						/ uniDoubleIn(amountTimeList[amountspinpos]) * fluidsize
						* wt
						/ (formvalue / uniDoubleIn(formList[formspinpos]) * ratevalue);

			} else {

				// Undiluted: the rate follows from the dose, the volume is the drug volume.
				ratevalue = wtd * infusionamount
						/ uniDoubleIn(amountTimeList[amountspinpos]) * wt
						/ (formvalue / uniDoubleIn(formList[formspinpos]));
				infusionvolumeml = fluidsize;
			}

			ld2 = getString(R.string.rateout);
			final Intent calciIntent = new Intent(this, Results.class);
			calciIntent.putExtra("From", getString(R.string.crihead));

			// The loading amount is the unit factor times the amount times the weight. Its volume
			// uses the bag's mixed concentration (stock times drug volume divided by bag volume)
			// when diluted, or the stock concentration when neat. E.g. amount 20 with factor 1,
			// weight 10, and 8 ml of stock 50 in a 500 ml bag: 200 ÷ 0.8 = 250 ml.
			if (ldcheck) {
				String[] ldmgkgMin = getResources().getStringArray(
						R.array.criunits_values);
				double maxamountld = localDoubleIn(ldmgkgMin[ldamountspinpos])
						* loaddoseamount * wtd * wt;

				if (diluteCheck) {
					ldvolume = maxamountld
							/ (formvalue / localDoubleIn(formList[formspinpos])
									* infusionvolumeml / fluidsize);
				} else {
					ldvolume = maxamountld
							/ (formvalue / localDoubleIn(formList[formspinpos]));
				}
				ld1 = getString(R.string.volumeinml, round(ldvolume, 1));
				// The second header becomes the loading dose and rate pair, while ld3 later
				// prefixes the rate text.
				ld2 = getString(R.string.and, getString(R.string.loadingdose),
						getString(R.string.rateout));
				ld3 = getString(R.string.loadingdose) + ": " + ld1;
			}

			// Catch LD larger than limits.
			if ((infusionvolumeml + ldvolume >= fluidsize && diluteCheck)
					|| (ldvolume >= fluidsize)
					|| (ratevalue / 60 + ldvolume > fluidsize && !diluteCheck)) {
				// Bag size exceeded
				Toast.makeText(CRICalc.this,
						getResources().getString(R.string.crivolumeexceed),
						Toast.LENGTH_LONG).show();
			} else {

				// Reached only when the volumes fit the bag. In diluted mode, drug plus
				// loading-dose volume must stay under the bag. The loading dose alone must also
				// stay under it. Undiluted, the loading dose plus one minute at the rate must not
				// exceed it. If any check fails, only a toast is shown. Undiluted results keep
				// this use-this-volume text.
				amounttext = getString(R.string.criusetext,
						getString(R.string.volumeinml, round(infusionvolumeml, 1)),
						getResources().getString(R.string.criresultssolution,
								round(formvalue, 0),
								String.valueOf(formUnitList[formspinpos])));

				if (diluteCheck) {
					// Bag volume left after adding the drug, and the drug's concentration once
					// mixed. E.g. 8 ml of stock 50 in 500 ml leaves 492 ml and gives 0.8 with a
					// factor of 1.
					double mainml = fluidsize - infusionvolumeml;
					double mainmg = formvalue
							/ localDoubleIn(formList[formspinpos])
							* infusionvolumeml / fluidsize;

					// Unit of the diluted solution's concentration
					int mainunit = formspinpos;
					// Stock unit indices below 3 all show the unit at index 1 for the mixed
					// concentration; higher indices keep the stock unit.
					if (mainunit < 3) {
						mainunit = 1;
					}

					amounttext = getString(
							R.string.criaddtext,
							getString(R.string.volumeinml,
									round(infusionvolumeml, 1)),
							getResources().getString(
									R.string.criresultssolution,
									round(formvalue, 0),
									String.valueOf(formUnitList[formspinpos])),
							round(mainml, 1),
							getResources().getString(
									R.string.criresultssolution,
									round(mainmg, 0),
									String.valueOf(formUnitList[mainunit])));
				}

				// ld3 is set only when a loading dose was calculated, so only then does the rate
				// text start with the loading dose and a "then" line.
				if (ld3 != null) {
					ratetext = ld3 + getString(R.string.nl)
							+ getString(R.string.criresultsthen)
							+ getString(R.string.nl);
				} else {
					ratetext = reststring;
				}

				// The rate is shown to three significant figures.
				ratetext = ratetext
						+ getString(R.string.criresultsrate,
								significantFigure(ratevalue, 3));

				ratetext = ratetext
						+ getString(R.string.nl)
						+ getResources().getString(R.string.criresultsgives,
								round(infusionamount, 0),
								String.valueOf(amountList[amountspinpos]));

				// Bag time is the volume left after the loading dose divided by the rate, split
				// into whole hours, minutes and seconds. The /60 steps treat the rate as per hour.
				// E.g. (500 − 10) ÷ 20 = 24.5 gives 24 h 30 min 0 s.
				double result3 = (fluidsize - ldvolume) / ratevalue;
				double result3Hours = Math.floor(result3);
				double result3Minutes = (result3 - result3Hours) * 60;
				result3Minutes = result3Minutes % 60;
				double result3Seconds = (result3Minutes - Math
						.floor(result3Minutes)) * 60;
				result3Seconds = result3Seconds % 60;

				// Duration of the bag
				ratetext = ratetext
						+ getString(R.string.nl)
						+ getResources().getString(
								R.string.criresultsduration,
								round(Math.floor(result3Hours), 0),
								round(Math.floor(result3Minutes), 0),
								round(Math.floor(result3Seconds), 0));

				// Drops per minute from the rate and the giving set's drops/ml
				if (typeInt > 0) {
					// Drops per minute are the rate times the set's drops per ml, divided by 60,
					// then rounded to whole drops. If rounding moves the count by more than 10%,
					// an asterisk and a note are added. E.g. rate 25 with 20 drops/ml gives 8.33,
					// which rounds to 8, about 4% off, so no asterisk. Rate 5 gives 1.67, which
					// rounds to 2, about 17% off, so it is flagged.
					double drop1 = ratevalue;
					String drop2 = typeList[typeInt];
					double drop3 = drop1 * Integer.parseInt(drop2) / 60.0;

					double drop4 = Math.round(drop3);
					double drop4b = 1 - drop3 / drop4;

					final String asterix;
					if (drop4b > 0.1 || drop4b < -0.1) {
						asterix = getString(R.string.asterix);
						calciIntent.putExtra("Comments2",
								getResources().getString(R.string.dropround));
					} else {
						asterix = "";
					}

					final String drop5 = String.format(Locale.getDefault(),
							"%.0f", drop4);

					// Seconds per drop. Below 1 it is shown with two decimals so that it does not
					// read as 0.
					final double drop6 = 60 / drop3;
					final String drop7;

					// Two decimal places if < 1, otherwise 0dp.
					if (drop6 < 1) {
						DecimalFormat round = new DecimalFormat("0.00");
						drop7 = round.format(drop6);
					} else {
						drop7 = String.format(Locale.getDefault(), "%.0f",
								drop6);
					}

					final String rate10 = round(time * drop3, 0);

					calciIntent.putExtra("Drip2",
							new String[] { getString(R.string.dropmin, drop5,
									asterix),
									getString(R.string.dripdropone, drop7),
									getString(R.string.dripdropten, rate10) });

				}

				// These keys pair headers with texts for the Results activity.
				calciIntent.putExtra("Header1", getString(R.string.amount));
				calciIntent.putExtra("Output1", amounttext);

				calciIntent.putExtra("Header2", ld2);
				calciIntent.putExtra("Output2", ratetext);
				// The listed drug's reference, from its cri row
				if (cridrugs.getSelectedItemPosition() != 0 && ref != null) {
					// The reference is added only for listed drugs whose criref matched an entry
					// in the reference map; otherwise ref is null.
					calciIntent.putExtra("RefHead1", getString(R.string.calcrefbutton));
					calciIntent.putExtra("Ref1", ref);
				}

				startActivity(calciIntent);
				animationIn();
			}
		}
	}

	/**
	 * Runs for user drags and for setProgress calls alike. It refreshes the value label and stores
	 * the mapped dose in ldout or criout.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBarValue, int progress,
			boolean fromUser) {
		switch (seekBarValue.getId()) {
		case R.id.seekBar_ld:
			final TextView ldvalue = findViewById(R.id.textView_ldseekvalue);
			ldvalue.setText(getString(R.string.valueandunit,
					round(progressOutput(0, progress), 0),
					getResources().getString(R.string.amountwt, units[ldspin],
							wts)));
			ldout = progressOutput(0, seekld.getProgress());
			break;

		case R.id.seekBar_cri:
			final TextView criseek = findViewById(R.id.textView_criseekvalue);
			criseek.setText(getString(R.string.valueandunit,
					round(progressOutput(1, progress), 0), criunitwt[crispin]));
			criout = progressOutput(1, seekcri.getProgress());
			break;

		default:
			break;
		}
	}

	/**
	 * Loads the selected drug, sets the range labels, and scales both bars to 0–100. It hides
	 * controls that offer no choice: the loading-dose section when ldmax is 0, and a seek bar when
	 * its min equals its max, showing the fixed value instead. It reads selecteddrug rather than
	 * its parameter.
	 */
	private void criDrugs(int number) {
		setvalues(selecteddrug);

		ldseekmin.setText(round(ldmin, 0));
		ldseekmax.setText(round(ldmax, 0));
		criseekmin.setText(round(crimin, 0));
		criseekmax.setText(round(crimax, 0));
		seekld.setMax(100);
		seekcri.setMax(100);

		if (ldmax == 0) {
			ldmain.setVisibility(View.GONE);
			ldcurrent.setVisibility(View.GONE);
			ldlayout.setVisibility(View.GONE);
		} else if (ldmax > 0) {
			ldmain.setVisibility(View.VISIBLE);
			ldcurrent.setVisibility(View.VISIBLE);
			if (ldmin == ldmax) {
				ldlayout.setVisibility(View.GONE);
				ldcurrent.setText(getString(
						R.string.valueandunit,
						round(ldmin, 0),
						getResources().getString(R.string.amountwt,
								units[ldspin], wts)));
			} else {
				ldlayout.setVisibility(View.VISIBLE);
			}
		}

		if (crimin == crimax) {
			crilayout.setVisibility(View.GONE);
			cricurrent.setText(getString(R.string.valueandunit,
					round(crimin, 0), criunitwt[crispin]));
		} else {
			crilayout.setVisibility(View.VISIBLE);
		}

		// Entries whose shown name contains the propofol string are forced into undiluted mode,
		// as unticking the checkbox would do.
		if (((String) drugspin.keySet().toArray()[selecteddrug])
				.contains(getString(R.string.propofol))) {

			neat.setChecked(false);
			tvdilute.setText(R.string.volumedrug);
			ratelayout.setVisibility(View.GONE);
			bagsize.setSelection(4);
			othersize.requestFocus();
		}
	}

	/**
	 * Maps progress from 0 to 100 linearly onto a range: value 0 uses the loading-dose range, 1
	 * the infusion range, and anything else returns 0. E.g. min 2, max 10 and progress 50 give 6.
	 * It reloads the drug through setvalues on every call, so each bar movement queries the
	 * database.
	 */
	private double progressOutput(int value, int progress) {
		setvalues(selecteddrug);
		double max;
		double min;

		switch (value) {
		case 0:
			max = ldmax;
			min = ldmin;
			break;
		case 1:
			max = crimax;
			min = crimin;
			break;
		default:
			return 0;
		}

		return ((max - min) / 100) * progress + min;
	}

	/**
	 * Finds the id for the drug at this sorted index and reads two rows with that id. The drugs
	 * row gives the concentration, unit and user flag; the cri row gives dose units, ranges and
	 * the reference key. Ranges are divided by wtd as they are read. The reference text comes from
	 * refString's map, so an unknown key leaves ref null.
	 */
	private void setvalues(int drug) {
		final String drugassessString = (String) drugspin.keySet().toArray()[drug];
		final String selectedDrug = drugspin.get(drugassessString).toString();

		dbHelper = new DatabaseHandler(this);
		database = dbHelper.getWritableDatabase();

		druginfo = database
				.rawQuery(
						"SELECT _id, drug, drugamount, drugunit, user FROM drugs WHERE _id='"
								+ selectedDrug + "'", null);
		druginfo.moveToFirst();

		form = druginfo.getDouble(druginfo.getColumnIndex("drugamount"));
		formspin = druginfo.getInt(druginfo.getColumnIndex("drugunit"));
		user = druginfo.getInt(druginfo.getColumnIndex("user"));
		druginfo.close();

		druginfo = database
				.rawQuery(
						"SELECT _id, ldu, ldmin, ldmax, criu, crimin, crimax, criref FROM cri WHERE _id='"
								+ selectedDrug + "'", null);
		druginfo.moveToFirst();

		ldspin = druginfo.getInt(druginfo.getColumnIndex("ldu"));
		ldmin = druginfo.getDouble(druginfo.getColumnIndex("ldmin"))
				/ wtd;
		ldmax = druginfo.getDouble(druginfo.getColumnIndex("ldmax"))
				/ wtd;
		crispin = druginfo.getInt(druginfo.getColumnIndex("criu"));
		crimin = druginfo.getDouble(druginfo.getColumnIndex("crimin"))
				/ wtd;
		crimax = druginfo.getDouble(druginfo.getColumnIndex("crimax"))
				/ wtd;
		HashMap<String, String> infoRef = new HashMap<String, String>();
		infoRef = refString(infoRef);
		ref = infoRef.get(druginfo.getString(druginfo.getColumnIndex("criref")));
		druginfo.close();

		dbHelper.close();
		database.close();
	}

	/**
	 * Lets the user type a loading dose outside the seek bar's range. The bar is reset to 50
	 * first, because that can fire onProgressChanged, which would overwrite the label and ldout.
	 * The typed text then replaces both. An empty entry just closes the dialog.
	 */
	public void ldSeek(View v) {
		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.alert_drugvalue, null);

		final EditText userinput = promptsView
				.findViewById(R.id.editText_userinput);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getResources().getString(R.string.dose)
				+ " ("
				+ getResources().getString(R.string.amountwt, units[ldspin],
						wts) + ")");
		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						final Editable ldusercheck = userinput.getText();
						if (ldusercheck.length() > 0) {
							seekld.setProgress(50);
							ldcurrent.setText(getString(
									R.string.valueandunit,
									ldusercheck,
									getResources().getString(R.string.amountwt,
											units[ldspin], wts)));
							ldout = Double.valueOf(ldusercheck.toString());
						} else {
							dialog.cancel();
						}
					}
				});

		alertDialogBuilder.create().show();
	}

	/**
	 * Same as ldSeek, but for the infusion dose, updating cricurrent and criout.
	 */
	public void criSeek(View v) {
		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.alert_drugvalue, null);

		final EditText userinput = promptsView
				.findViewById(R.id.editText_userinput);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getResources().getString(R.string.dose)
				+ " (" + criunitwt[crispin] + ")");
		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						final Editable criusercheck = userinput.getText();
						if (criusercheck.length() > 0) {
							seekcri.setProgress(50);
							cricurrent.setText(getString(R.string.valueandunit,
									criusercheck, criunitwt[crispin]));
							criout = Double.valueOf(criusercheck.toString());
						} else {
							dialog.cancel();
						}
					}
				});

		alertDialogBuilder.create().show();
	}

	private void goPref() {
		startActivity(new Intent(this, PrefCRIDrugs.class));
	}

	/**
	 * Builds a reminder to check the drug list that cannot be dismissed with back. Either button
	 * saves cri_dialog as true when the box is ticked, which stops onCreate from showing it again,
	 * and notifies backupManager. The positive button also opens the CRI drug preferences.
	 */
	private Dialog criDialog() {
		LayoutInflater li = getLayoutInflater();
		View promptsView = li.inflate(R.layout.alert_drugcheck, null);

		final CheckBox check = promptsView
				.findViewById(R.id.checkBox_check);

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getResources().getString(R.string.crihead));
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNegativeButton(
				getResources().getString(R.string.notnow),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (check.isChecked()) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("cri_dialog", true);
							editor.apply();
							backupManager.dataChanged();
						}
						dialog.dismiss();
					}
				});

		alertDialogBuilder.setPositiveButton(
				getResources().getString(R.string.check),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						if (check.isChecked()) {
							SharedPreferences.Editor editor = settings.edit();
							editor.putBoolean("cri_dialog", true);
							editor.apply();
							backupManager.dataChanged();
						}
						dialog.dismiss();
						goPref();
					}
				});

		return alertDialogBuilder.create();
	}

	/**
	 * Required by the seek bar listener interface. Tracking start and stop need no action, because
	 * onProgressChanged handles every change.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBarValue) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBarValue) {
	}

}
