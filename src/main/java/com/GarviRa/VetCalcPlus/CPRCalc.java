/*
 * Turns a patient weight and a chosen species into CPR drug doses, injection volumes and optional
 * defibrillation energies, then hands them to the Results screen. onCreate finds the weight and
 * species views and shows a settings prompt until the user opts out. onClick reads the species'
 * CPR rows, and for each row flagged to show it looks up the drug's concentration and computes the
 * amount and volume. These results are collected as Drug items in cprout, sorted by name, and then
 * split into three parallel string lists for the intent. The helper amountOut reads cprlist and
 * the unit arrays, so onClick must set those fields before calling it.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CPRCalc extends MainActivities {
    private EditText cweight;
    private Spinner species;

    //Drug results and drugs read from the database
    private final List<Drug> cprout = new ArrayList<>();
    /**
     * Filled by onClick from the species table; amountOut reads the row at the index it is given.
     */
    private List<DataCPR> cprlist;

    /**
     * The three unit arrays are parallel and indexed by a unit code, either a CPR row's getUnit()
     * or a drug's drugunit column; entries in the values array are parsed as double factors.
     */
    private String[] cprprefunit;		//Units used for drugs
    private String[] cprprefunitsmall;	//Smaller value unit
    private String[] cprprefunitvalues;	//Relative values of the units

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cprcalc);
        this.setActionBar(R.string.cprhead);

        cweight = findViewById(R.id.editText_weight);
        species = findViewById(R.id.spinner_species);

        weightHint(cweight);
        speciesSpinner(species);

        settings = getSharedPreferences("UserPref", Context.MODE_PRIVATE);
        // unless the user opted out, offer to check the drug settings
        if (!settings.getBoolean("cpr_dialog", false)){
            // Shown on every start until the checkbox is ticked under either button, which stores
            // cpr_dialog as true.
            cprDialog().show();
        }
    }

    public void onClick (View view) {
        // Only empty text is rejected here; any other text goes to localDoubleIn.
        if (cweight.getText().toString().length() == 0) {
            OnSetError(cweight, getString(R.string.weightreq));
        }
        else {
            ArrayList<String> arrayhead = new ArrayList<>();
            ArrayList<String> arraytail = new ArrayList<>();
            ArrayList<String> arraymid = new ArrayList<>();
            int speciescode = species.getSelectedItemPosition();
            double weight;

            weight = localDoubleIn(cweight.getText().toString());

            DatabaseHandler dbHandler = new DatabaseHandler(this);
            SQLiteDatabase database = dbHandler.getWritableDatabase();

            // select table based on species
            String table;
            // Position 0 reads cprcat and position 2 reads cprhorse; every other position,
            // including 1, reads cprdog.
            if (speciescode == 0) {
                table = "cprcat";
            }
            else if (speciescode == 2){
                table = "cprhorse";
            }
            else {
                table = "cprdog";
            }

            // get names of drugs from the code in the array
            DataCPRSource dataCPRSource = new DataCPRSource(this);
            dataCPRSource.open();
            // The returned map turns the drug column of rows that are not user-entered into
            // display names.
            HashMap<String, String> drugnames = drugString(new HashMap<>()); //send empty HashMap
            cprlist = dataCPRSource.getAllCPRDrugs(table);
            dataCPRSource.close();

            // items that have been checked to display
            for(int l = 0; l < cprlist.size(); l++) {
                String dname;
                double amount;
                double dvolume;

                // The unit fields are set before this row is used, because amountOut reads them.
                cprprefunit = getResources().getStringArray(R.array.criunits);
                cprprefunitsmall = getResources().getStringArray(R.array.criunits_small);
                cprprefunitvalues = getResources().getStringArray(R.array.criunits_values);


                if (cprlist.get(l).getShow() == 1) {

                    // get details from database for the selected drug
                    Cursor dcursor = database.rawQuery("SELECT _id, drug, drugamount, drugunit, user FROM drugs WHERE _id=?",
                            new String[]{String.valueOf(cprlist.get(l).getId())});
                    // The query matches a single _id, so the cursor is moved onto that one row
                    // before columns are read.
                    dcursor.moveToFirst();

                    // check the name of the drug is not a user entered one. If not a user entered one, get the name from the hashmap
                    if (dcursor.getInt(dcursor.getColumnIndex("user")) == 1 ){
                        dname = dcursor.getString(dcursor.getColumnIndex("drug"));
                    } else {
                        dname = drugnames.get(dcursor.getString(dcursor.getColumnIndex("drug")));
                    }
                    int drugunit = dcursor.getInt(dcursor.getColumnIndex("drugunit"));

                    // Dose per weight times the factor for the CPR row's own dose unit, times weight.
                    amount = cprlist.get(l).getAmount() * Double.valueOf(cprprefunitvalues[cprlist.get(l).getUnit()]) * weight;
                    String ml =  getResources().getString(R.string.ml);

                    // calculate amount of drug to give
                    String amoutout = amountOut(amount, l);

                    //back calculate the volume to administered based on concentration
                    //get concentration
                    Double concentration = dcursor.getDouble(dcursor.getColumnIndex("drugamount")) * Double.valueOf(cprprefunitvalues[drugunit]);

                    //calculate volume from amount and concentration
                    dvolume = amount / concentration;

                    //convert to text
                    String volumeout = volumeOut(dvolume,ml);

                    dcursor.close();

                    //stored to build the result lists below
                    Drug drug = new Drug();
                    drug.name = dname;
                    drug.volume = volumeout;
                    drug.amount = amoutout;
                    cprout.add(drug);
                }
            }
            // Closed only after the loop, because each row's query runs on this database.
            dbHandler.close();

            // sort drug list
            Collections.sort(cprout, new Comparator<Drug>() {
                @Override
                public int compare(Drug lhs, Drug rhs) {
                    return lhs.name.compareToIgnoreCase(rhs.name);
                }
            });

            SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(this);

            // add defibrillation energies if enabled
            if (myPref.getBoolean("defibPref", true)) {
                //spacer
                Drug drugspacer = new Drug();	//creates name/item pair of strings
                drugspacer.name = getString(R.string.routenoniv);
                drugspacer.volume = getString(R.string.empty);
                drugspacer.amount = getString(R.string.empty);
                cprout.add(drugspacer);

                //Internal defibrillation
                String defib_int_str = myPref.getString("defibintamountPref", "0.5");
                Drug drugintdefib = new Drug();
                drugintdefib.name = getString(R.string.defibint);
                double intdefib = Double.parseDouble(defib_int_str) / wtd * weight;
                drugintdefib.volume = round(intdefib, 0) + getString(R.string.j);
                // An empty amount leaves the tail column blank for this row.
                drugintdefib.amount = ""; // no measurable amount
                cprout.add(drugintdefib);

                //External defibrillation
                String defib_ext_str = myPref.getString("defibextamountPref", "4");
                Drug drugextdefib = new Drug();
                drugextdefib.name  = getString(R.string.defibext);
                double extdefib = Double.parseDouble(defib_ext_str) / wtd * weight;
                drugextdefib.volume = round(extdefib, 0) + getString(R.string.j);
                drugextdefib.amount = ""; // no measurable amount
                cprout.add(drugextdefib);
            }

            // build arrays from cprout array list
            for (int n = 0; n < cprout.size(); n++){
                Drug item = this.getItem(n);
                arrayhead.add(item.name);
                arraymid.add(item.volume);
                arraytail.add(item.amount);
            }

            //clear drug list once data has been saved in arrays
            cprout.clear();

            Intent in = new Intent(CPRCalc.this, Results.class);
            in.putExtra("From", getString(R.string.cprhead));
            in.putExtra("Header1", getString(R.string.cprhead) + " " + getString(R.string.routeiv));
            in.putExtra("ArrayHead", arrayhead);		//drug name
            in.putExtra("ArrayMid", arraymid);			//volume
            in.putExtra("ArrayTail", arraytail);		//amount
            in.putExtra("RefHead1", getString(R.string.fletcherhead));
            in.putExtra("Ref1", getString(R.string.dugdale));
            in.putExtra("Ref2", getString(R.string.fletcher));
            startActivity(in);
            animationIn();
        }
    }


    /**
     * A row of display text: the name, the volume or energy shown in the middle column, and the
     * amount shown in the tail.
     */
    public class Drug {
        String name;
        String volume;
        String amount;
    }

    /**
     * Divides the dose by wtd and by the factor for the row's unit. A result below 1 is multiplied
     * by 1000 and given the small-unit label, so 0.25 shows as 250 with the matching
     * criunits_small entry; anything from 1 up uses the criunits label.
     */
    private String amountOut(double dose, int l){
        String output;
        double amountout;
        double amount;
        amount = dose / wtd;
        amountout = amount / Double.valueOf(cprprefunitvalues[cprlist.get(l).getUnit()]);

        if (amountout < 1) {        //If below 1, multiply by 1000 and display smaller unit
            amountout = amountout * 1000;
            output = round(amountout,0) + cprprefunitsmall[cprlist.get(l).getUnit()];
        }
        else {                    //Otherwise display result in the standard unit
            output = round(amountout,0) + cprprefunit[cprlist.get(l).getUnit()];
        }
        return output;
    }

    /**
     * Scales the volume by wtd, rounds it and adds the ml label passed in.
     */
    private String volumeOut(double volume, String ml){
        double vol = volume / wtd;
        String output = round(vol,0) + ml;
        return output;
    }

    private Drug getItem(int position) {return cprout.get(position);}

    // asks user if they wish to adjust settings
    private Dialog cprDialog() {

        View OptionalView = getLayoutInflater().inflate(R.layout.alert_drugcheck, null);
        final CheckBox checkBox = OptionalView.findViewById(R.id.checkBox_check);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(OptionalView);
        alert.setTitle(getResources().getString(R.string.cprhead));
        alert.setCancelable(false);

        alert.setNegativeButton(getResources().getString(R.string.notnow), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("cpr_dialog", true);
                    editor.apply();
                    backupManager.dataChanged();
                }
                dialog.dismiss();
            }
        });
        alert.setPositiveButton(getResources().getString(R.string.check), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("cpr_dialog", true);
                    editor.apply();
                    backupManager.dataChanged();
                }
                dialog.dismiss();
                goPref();
            }
        });

        return alert.create();
    }

    /**
     * Opens PrefCPRDrugs, where the drugs listed on this screen are chosen.
     */
    private void goPref(){
        Intent intent = new Intent(this, PrefCPRDrugs.class);
        startActivity(intent);
    }
}
