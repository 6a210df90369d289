/*
 * Converts a chosen suture size between the metric, millimetre, collagen USP and synthetic USP
 * scales. Picking a scale in the group spinner refills the size spinner from that scale's string
 * array. The click handler then reads both positions, looks up the matching entry in each array,
 * and sends the group names and the four values to Results. The arrays are read as rows of one
 * table, with collagen entry i on the same row as entry i+4 of the others.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;

public class SutureCalc extends MainActivities {
    
    private Spinner group;
    private Spinner size;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suturecalc);
        setActionBar(R.string.suturesize);
        
        group = findViewById(R.id.spinner_suturegroup);
        // Starts on position 3, the synthetic USP list, whose size list opens at entry 10.
        group.setSelection(3);
        size = findViewById(R.id.spinner_suturesize);
        
        // One adapter is reused: each group change clears it, refills it and reattaches it to the
        // size spinner.
        final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_dropdown_item, android.R.id.text1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final String[] metricvalues = getResources().getStringArray(R.array.suture_metric);
        final String[] mmvalues = getResources().getStringArray(R.array.suture_mm);
        final String[] usp1 = getResources().getStringArray(R.array.suture_uspsynthetic);
        final String[] usp2 = getResources().getStringArray(R.array.suture_uspcollagen);
        
        group.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int setpos = 0;
                adapter.clear();
                // Positions 0 to 3 fill from the metric, millimetre, collagen and synthetic
                // arrays. The default size is 10, or 6 for collagen, which is the same row of the
                // table after the offset of 4.
                if (position == 0) {
                    for (String str: metricvalues)
                        adapter.add(str);
                    setpos = 10;
                }
                else if (position == 1) {
                    for (String str: mmvalues)
                        adapter.add(str);
                    setpos = 10;
                }
                else if (position == 2) {
                    for (String str: usp2)
                        adapter.add(str);
                    setpos = 6;
                }
                else {
                    if (position == 3)
                        for (String str: usp1)
                            adapter.add(str);
                    setpos = 10;
                }
                adapter.notifyDataSetChanged();
                size.setAdapter(adapter);
                size.setSelection(setpos);
            }
            @Override
            public void onNothingSelected(
                    AdapterView<?> parent) {

            }
        });
    }
    
    public void onClick(View view) {
        int selectSize = size.getSelectedItemPosition();
        int selectGroup = group.getSelectedItemPosition();
        String[] mmvalues = getResources().getStringArray(R.array.suture_mm);
        String[] metricvalues = getResources().getStringArray(R.array.suture_metric);
        String[] usp2values = getResources().getStringArray(R.array.suture_uspcollagen);
        String[] usp1values = getResources().getStringArray(R.array.suture_uspsynthetic);
        String[] groups = getResources().getStringArray(R.array.suture_groups);
        
        ArrayList<String> arrhead = new ArrayList<String>();
        // The row headings are every group name, in array order.
        Collections.addAll(arrhead, groups);
        
        String mm;
        String metric;
        String usp;
        String usp2;
        
        ArrayList<String> arrtail = new ArrayList<String>();
        // For a collagen pick the other scales are read four rows on: collagen entry 3 pairs with
        // metric, mm and synthetic entry 7.
        if (selectGroup == 2) {
            metric = metricvalues[selectSize+4];
            mm = mmvalues[selectSize+4];
            usp = usp2values[selectSize];
            usp2 = usp1values[selectSize+4];
            arrtail.add(metric);
            arrtail.add(mm);
            arrtail.add(usp);
            arrtail.add(usp2);
        }
        else {
            // Otherwise collagen is read four rows back: size 10 reads collagen entry 6, while
            // sizes below 4 or above 17 have no collagen value and show a dash.
            if (selectSize-4 >= 0 && selectSize-4 <= 13)
                usp2 = usp2values[selectSize-4];
            else
                usp2 = getString(R.string.dash);
            // Both branches add values in the same order: metric, mm, collagen, synthetic.
            arrtail.add(metricvalues[selectSize]);
            arrtail.add(mmvalues[selectSize]);
            arrtail.add(usp2);
            arrtail.add(usp1values[selectSize]);
        }
        
        Intent intent = new Intent(this, Results.class);
        intent.putExtra("From", getString(R.string.suturesize));
        intent.putExtra("Header1", getString(R.string.suturesizes));
        // ArrayHead and ArrayTail go to Results as two parallel string lists.
        intent.putExtra("ArrayHead", arrhead);
        intent.putExtra("ArrayTail", arrtail);
        intent.putExtra("RefHead1", getString(R.string.suturesizes));
        intent.putExtra("Ref1", getString(R.string.usp32nf27));
        startActivity(intent);
        animationIn();
    }
}
