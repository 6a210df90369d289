/*
 * Converts a body temperature between Celsius and Fahrenheit and, when a species is picked, grades
 * it against that species' normal range from the species table. The click handler checks the
 * input, then reads the range and, for built-in rows, a reference. It converts the value and the
 * range to the output unit, picks a colour by where the value falls, and sends it all to Results.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.HashMap;
import java.util.SortedMap;

public class TempCalc extends MainActivities {

    private Spinner cdegrees;
    private EditText ctemp;
    private Spinner cspecies;
    private SortedMap<String, Long> spspin;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tempcalc);
        setActionBar(R.string.temp);
        
        ctemp = findViewById(R.id.editText_temp);
        cdegrees = findViewById(R.id.spinner_temp);
        cspecies = findViewById(R.id.spinner_speciestemp);
        // The extra clause limits the spinner to species with a nonzero upper limit; spspin maps
        // each shown name to its row id.
        spspin = setSPspin(" AND temphi <> '0'");
        cspecies.setAdapter(setSPadapter(spspin, true));
        speciesSpinner(cspecies);
    }
    
    public void onClick(View view) {
        
        // An empty field only shows an error, and nothing is computed.
        if (ctemp.getText().toString().length() == 0) {
            OnSetError(ctemp, getString(R.string.tempreq));
        }
        
        else {
            double center = localDoubleIn(ctemp.getText().toString());
            int selectDegree = cdegrees.getSelectedItemPosition();
            int selectAnimal = cspecies.getSelectedItemPosition();
            // Defaults used when no species is chosen; in that case the range is neither queried
            // nor shown.
            double rangehi = 1;
            double rangelo = 0;
            String reference = null;
            int color;
            
            // Position 0 means no species: no query, no range comment, and the neutral dark blue.
            if (selectAnimal != 0) {
                DatabaseHandler db = new DatabaseHandler(this);
                SQLiteDatabase dbase = db.getWritableDatabase();
                String animal = (String) cspecies.getSelectedItem();
                String sql = "SELECT templo, temphi, tempref, user FROM species WHERE _id='" +
                        String.valueOf(spspin.get(animal)) + "'";
                Cursor cursor = dbase.rawQuery(sql,  null);
                cursor.moveToFirst();
                // Only the first matching row is read.
                rangehi = cursor.getDouble(cursor.getColumnIndex("temphi"));
                rangelo = cursor.getDouble(cursor.getColumnIndex("templo"));
                // Only rows with user 0 get a reference, looked up by their tempref key in the map
                // from refString; user-added rows keep reference null.
                if (cursor.getInt(cursor.getColumnIndex("user")) == 0) {
                    HashMap<String,String> tempRef = new HashMap<String,String>();
                    tempRef = refString(tempRef);
                    reference = tempRef.get(cursor.getString(cursor.getColumnIndex("tempref")));
                }
                dbase.close();
                cursor.close();
                db.close();
            }
            double output = 0;
            String results;
            String cdeg = getString(R.string.degreec);
            
            // Position 0 converts Celsius to Fahrenheit: 38.5 gives 38.5*1.8+32 = 101.3. The
            // stored range is converted the same way, so it is held in Celsius.
            if (selectDegree == 0) {
                output = center*1.8 + 32;
                cdeg = getString(R.string.degreef);
                results = getString(R.string.valueandunit, decimalRound(output,1), cdeg);
                rangehi = rangehi*1.8 + 32;
                rangelo = rangelo*1.8 + 32;
            }
            else if (selectDegree == 1) {
                // Position 1 converts the other way with the factor 0.5555: 101.3 gives
                // 69.3*0.5555 ≈ 38.5. The range is left as stored, already in Celsius, and the
                // unit stays degreec.
                output = (center - 32)*0.5555;
                results = getString(R.string.valueandunit, decimalRound(output,1), cdeg);
            }
            else {
                results = null;
            }
            
            // Output and range are compared in the same unit. With a Celsius range of 37.5 to
            // 39.2, 38.5 is green, 37.0 light blue and 39.5 dark red.
            if (selectAnimal == 0) {
                color = R.color.darkblue;
            }
            else if (output < rangelo) {
                color = R.color.lightestblue;
            }
            else if (output > rangehi) {
                color = R.color.darkred;
            }
            else {
                color = R.color.plusgreen;
            }
            
            Intent intent = new Intent(this, Results.class);
            intent.putExtra("From", getString(R.string.temp));
            intent.putExtra("Header1", getString(R.string.maintemp));
            intent.putExtra("Output1", results);
            intent.putExtra("Output1Color", getResources().getColor(color));
            if (selectAnimal != 0) {
                // The comment gives the species name, both limits rounded to one decimal, and the
                // output unit.
                String comment = getResources().getString(R.string.normalrange, 
                        cspecies.getItemAtPosition(selectAnimal), 
                        decimalRound(rangelo,1), decimalRound(rangehi,1), cdeg);
                intent.putExtra("Comments1", comment);
                // Reference lines are added only for built-in species.
                if (reference != null) {
                    intent.putExtra("RefHead1", getString(R.string.calcrefbutton));
                    intent.putExtra("Ref1", reference);
                }
            }
            startActivity(intent);
            animationIn();
        }
    }
}
