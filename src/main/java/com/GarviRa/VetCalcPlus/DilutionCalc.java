/*
 * Computes the concentration and volume after a drug of known concentration is diluted, then
 * passes both figures to the Results screen. onClick checks the three text fields in order. It
 * converts each volume to a common base using the factor in volume_arrays_values at the chosen
 * spinner position, then combines them. When the remove box is checked, the diluent volume alone
 * is the final volume; otherwise the drug and diluent volumes add.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class DilutionCalc extends MainActivities {

    /**
     * The input views are bound once in onCreate, and onClick reads their current contents on
     * every press.
     */
    private EditText cconc;
    private Spinner cconcspin;
    private EditText cvol;
    private Spinner cvolspin;
    private CheckBox cremove;
    private EditText cdil;
    private Spinner cdilspin;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilutioncalc);

        setActionBar(R.string.dilution);

        this.cconc = findViewById(R.id.editText_conc);
        cconcspin = findViewById(R.id.spinner_conc);
        this.cvol = findViewById(R.id.editText_volume);
        cvolspin = findViewById(R.id.spinner_volume);
        this.cremove = findViewById(R.id.checkBox_remove);
        this.cdil = findViewById(R.id.editText_diluent);
        cdilspin = findViewById(R.id.spinner_diluent);
    }

    /**
     * Validation stops at the first failing check and marks only that field, so a press with
     * several empty fields reports just the first one.
     */
    public void onClick(final View v) {

        // Arrays
        final String volarr[] = getResources().getStringArray(
                R.array.volume_arrays_values);
        final String formtext[] = getResources().getStringArray(
                R.array.formulation_arrays);

        if (this.cconc.getText().toString().length() == 0) {
            OnSetError(this.cconc, getString(R.string.concerror));
        } else if (this.cvol.getText().toString().length() == 0) {
            OnSetError(this.cvol, getString(R.string.volerror));
        } else if (this.cdil.getText().toString().length() == 0) {
            // The diluent field reuses the volume error text.
            OnSetError(this.cdil, getString(R.string.volerror));
        } else if (localDoubleIn(this.cvol.getText().toString())
                * localDoubleIn(volarr[this.cvolspin
                        .getSelectedItemPosition()]) > localDoubleIn(this.cdil.getText().toString())
                * localDoubleIn(volarr[this.cdilspin
                        .getSelectedItemPosition()])
                && this.cremove.isChecked()) {
            // Only in remove mode, this rejects a drug volume larger than the diluent volume once
            // both are multiplied by their unit factors, because the final volume is then the
            // diluent alone.
            OnSetError(this.cdil, getString(R.string.dilerror));
        } else {

            // All of the numbers
            final double concvol = localDoubleIn(this.cconc.getText()
                    .toString());
            final int concspin = this.cconcspin.getSelectedItemPosition();
            final double volvol = localDoubleIn(this.cvol.getText()
                    .toString());
            final int volspin = this.cvolspin.getSelectedItemPosition();
            final boolean cremovebox = this.cremove.isChecked();
            final double dilvol = localDoubleIn(this.cdil.getText()
                    .toString());
            final int dilspin = this.cdilspin.getSelectedItemPosition();

            // Unit factors of the drug volume and the diluent
            final double volfactor = localDoubleIn(volarr[volspin]);
            final double dilfactor = localDoubleIn(volarr[dilspin]);
            final String voltext[] = getResources().getStringArray(
                    R.array.volume_arrays);

            // Calculations
            double finalvol;
            double finalconc;
            String unitcheck;
            String output2comment = null;
            if (cremovebox) {
                // In remove mode the final volume is the diluent alone in base units: 10 of
                // diluent with factor 1 gives 10.
                finalvol = dilvol * dilfactor;
                // Concentration scales by drug volume over final volume, for example 50 × 2 / 10 =
                // 10, in the unit chosen for the input concentration, since both volumes share
                // base units.
                finalconc = concvol * (volvol * volfactor) / finalvol;
                // The note quotes volvol as typed, without its unit factor.
                output2comment = (this.getString(R.string.dilrememb, String.valueOf(volvol)));
            } else {
                // Otherwise drug and diluent add: 2 + 10 gives 12, and the next line gives 50 × 2
                // / 12 ≈ 8.3.
                finalvol = dilvol * dilfactor + volvol * volfactor;
                finalconc = concvol * (volvol * volfactor) / finalvol;
            }

            // Final volume is given in the unit with the higher spinner position
            if (dilspin > volspin) {
                // Dividing by the chosen unit's factor turns the base total back into that unit.
                // When the two positions are equal, the drug volume's unit is used.
                finalvol = finalvol / dilfactor;
                unitcheck = voltext[dilspin];
            } else {
                finalvol = finalvol / volfactor;
                unitcheck = voltext[volspin];
            }

            // The concentration keeps the unit label picked for the input, because the ratio of
            // volumes has no unit.
            final String finalconcs = getString(R.string.valueandunit,
                    round(finalconc, 1), formtext[concspin]);
            final String finalvols = getString(R.string.valueandunit,
                    round(finalvol, 1), unitcheck);

            // Results reads these keys. Comments2 is null unless remove mode was on.
            final Intent intent = new Intent(DilutionCalc.this, Results.class);
            intent.putExtra("From", getString(R.string.dilution));
            intent.putExtra("Header1", getString(R.string.finalconc));
            intent.putExtra("Output1", finalconcs);
            intent.putExtra("Header2", getString(R.string.finalvol));
            intent.putExtra("Output2", finalvols);
            intent.putExtra("Comments2", output2comment);
            startActivity(intent);
			animationIn();
        }
    }
}
