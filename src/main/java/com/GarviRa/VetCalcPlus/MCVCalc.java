/*
 * Calculates one of three red cell indices, MCV, MCH or MCHC, chosen in a spinner, and when a
 * species is selected compares the result with that species' stored interval. onCreate binds the
 * views, fills the species spinner from setSPspin and makes the index spinner show only the inputs
 * that index needs. onClick validates the visible inputs, computes the index, queries the species
 * table and opens Results with a colour that marks the result as low, high or in range. spspin is
 * shared between the two methods: onCreate fills it, and onClick uses it to turn the selected
 * label into a row id.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.SortedMap;

public class MCVCalc extends MainActivities {

    /**
     * A row's visibility decides both whether its input is shown and whether onClick rejects that
     * input when it is empty.
     */
    private LinearLayout rbclay,hgblay,pcvlay;
    private Spinner cmcv, cspecies;
    private EditText crbc, chgb, cpcv;
    /**
     * Maps each species label shown in the spinner to its row id in the species table.
     */
    private SortedMap<String, Long> spspin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcvcalc);
        setActionBar(R.string.mcvhead);
        cmcv = findViewById(R.id.spinner_mcv);
        crbc = findViewById(R.id.editText_rbc);
        chgb = findViewById(R.id.editText_hgb);
        cpcv = findViewById(R.id.editText_pcv);
        rbclay = findViewById(R.id.linearLayout_rbc);
        hgblay = findViewById(R.id.linearLayout_hgb);
        pcvlay = findViewById(R.id.linearLayout_pcv);
        cspecies = findViewById(R.id.spinner_species);

        //spinner to select species - for intervals
        spspin = setSPspin("");
        cspecies.setAdapter(setSPadapter(spspin, true));
        speciesSpinner(cspecies);

        crbc.setHint(Html.fromHtml(getResources().getString(R.string.x106)));

        //MCV spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.mcvarray, android.R.layout.simple_spinner_item);
        cmcv.setAdapter(adapter);
        // Position 0 (MCV) needs RBC and PCV, position 1 (MCH) needs RBC and Hgb, and position 2
        // (MCHC) needs Hgb and PCV; hiding the unused row also exempts it from the empty-field
        // checks in onClick.
        cmcv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){  //show and hide boxes for input depending on MCV, MCH or MCHC input
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if(pos==0){
                    rbclay.setVisibility(View.VISIBLE);
                    hgblay.setVisibility(View.GONE);
                    pcvlay.setVisibility(View.VISIBLE);
                }
                else if(pos==1){
                    rbclay.setVisibility(View.VISIBLE);
                    hgblay.setVisibility(View.VISIBLE);
                    pcvlay.setVisibility(View.GONE);
                }
                else if(pos==2){
                    rbclay.setVisibility(View.GONE);
                    hgblay.setVisibility(View.VISIBLE);
                    pcvlay.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void onClick(View view) {
        //error handling
        if(crbc.getText().toString().length() == 0 && rbclay.getVisibility()==View.VISIBLE) {
            OnSetError(crbc, getString(R.string.unierror,getString(R.string.rbccount)));
            return;
        }
        if(chgb.getText().toString().length() == 0 && hgblay.getVisibility()==View.VISIBLE) {
            OnSetError(chgb, getString(R.string.unierror,getString(R.string.hgb)));
            return;
        }
        if(cpcv.getText().toString().length() == 0 && pcvlay.getVisibility()==View.VISIBLE) {
            OnSetError(cpcv, getString(R.string.unierror, getString(R.string.pcv)));
            return;
        }

        //variable declaration
        double mcvmchmchc = 0;
        // Stays null unless a built-in species interval supplies a reference text, and that
        // decides whether a second reference goes to Results.
        String cmchntv = null;  //reference for the species interval
        String mcvcmchntv, mcvcmch, ntvrl, ntvrh;

        //Spinner value
        int mcvcmchclbox = cmcv.getSelectedItemPosition(); //value of MCV/MCH/MCHC spinner

        //inputs
        double numrbc = localDoubleIn(crbc.getText().toString());
        double numhgb = localDoubleIn(chgb.getText().toString());
        double numpcv = localDoubleIn(cpcv.getText().toString());

        int spindex = cspecies.getSelectedItemPosition();

        //calculations & naming
        if (mcvcmchclbox == 0){  //MCV
            // For example PCV 45 and RBC 6 give 450 / 6 = 75 fL.
            mcvmchmchc = (numpcv*10)/numrbc;
            mcvcmchntv = round(mcvmchmchc,1)+getResources().getString(R.string.fl);
            mcvcmch = getResources().getString(R.string.mcv);
            // These name the low and high interval columns for the chosen index and are placed
            // directly into the query below.
            ntvrl = "mcvlo";
            ntvrh = "mcvhi";
        }
        else if (mcvcmchclbox == 1){  //MCH
            // For example Hgb 15 and RBC 6 give 150 / 6 = 25 pg.
            mcvmchmchc = (numhgb*10)/numrbc;
            mcvcmchntv = round(mcvmchmchc,1)+getResources().getString(R.string.pg);
            mcvcmch = getResources().getString(R.string.mch);
            ntvrl = "mchlo";
            ntvrh = "mchhi";
        }
        else if (mcvcmchclbox == 2){  //MCHC
            // For example Hgb 15 and PCV 45 give 1500 / 45 = 33.3 g/dL.
            mcvmchmchc = (numhgb*100)/numpcv;
            mcvcmchntv = round(mcvmchmchc,1)+getResources().getString(R.string.gdl);
            mcvcmch = getResources().getString(R.string.mchc);
            ntvrl = "mchclo";
            ntvrh = "mchchi";
        }
        else {
            mcvcmchntv = null;
            mcvcmch = null;
            ntvrl = null;
            ntvrh = null;
        }

        //get interval and ref info from database
        int intfl = R.color.darkblue;  //colour when no species selected
        if(spindex>0) {
            DatabaseHandler spdb = new DatabaseHandler(this);
            SQLiteDatabase db = spdb.getWritableDatabase();
            String selectedSP = (String) cspecies.getSelectedItem();
            String sprowid = String.valueOf(spspin.get(selectedSP));
            // Reads the interval columns for the chosen index, the reference key and the user flag
            // from the species row whose id matches the selected label.
            Cursor c2 = db.rawQuery("SELECT " + ntvrl + ", " + ntvrh + ", mcvref, user FROM species WHERE _id=" + "'" + sprowid + "'", null);
            c2.moveToFirst();
            double ntvflte = c2.getDouble(c2.getColumnIndex(ntvrl)); //low normal range
            double ntvflth = c2.getDouble(c2.getColumnIndex(ntvrh)); //high normal range
            int userint = c2.getInt(c2.getColumnIndex("user"));
            // Rows with user flag 0 look up their reference text in the refString map under their
            // mcvref key; other rows add no second reference.
            if(userint==0){  //no reference for user intervals
                String refkey = c2.getString(c2.getColumnIndex("mcvref"));
                cmchntv = refString(new HashMap<String,String>()).get(refkey);  //reference
            }
            c2.close();
            spdb.close();

            //add interval to end of string
            mcvcmchntv = mcvcmchntv + " ("+round(ntvflte,0)+" - "+round(ntvflth,0)+")";
            //check value
            if (mcvmchmchc < ntvflte){
                intfl = R.color.lightestblue;
            }
            else if (mcvmchmchc > ntvflth){
                intfl = R.color.darkred;
            }
            else{
                intfl = R.color.plusgreen;
            }
        }

        //send to results page
        Intent intent = new Intent(this, Results.class);
        intent.putExtra("From", getString(R.string.mcvhead));
        intent.putExtra("Header1", mcvcmch);
        intent.putExtra("Output1", mcvcmchntv);
        // The colour resource is turned into a colour value here, so Results gets a plain int.
        intent.putExtra("Output1Color", getResources().getColor(intfl));
        intent.putExtra("RefHead1", getString(R.string.bsarefhead));  //reference
        intent.putExtra("Ref1", getString(R.string.willard));
        // The second reference heading and text are sent only for built-in intervals that supplied
        // a reference.
        if (null != cmchntv) {
            intent.putExtra("RefHead2", getString(R.string.calcrefbutton));  //reference
            intent.putExtra("Ref2", cmchntv);
        }
        startActivity(intent);
        animationIn();
    }//end button click

}//end class
