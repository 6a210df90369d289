/*
 * Lists the results stored under the "SavedResults" key, lets the user tick rows and delete them
 * together, and offers a timed undo bar. Each resume reloads savedList from storage and rebuilds
 * the adapter's rows from it, so a row's position is also its index into savedList. Ticking a row
 * records its position in deletevalues. From Honeycomb on, the first tick opens a contextual
 * action mode with a delete item; older versions put that item in the options menu. Deleting
 * copies savedList into undoList, removes the ticked indices, writes the list back and rebuilds,
 * and undo writes the copy back. Tapping a row reopens the stored result in Results.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class SavedResults extends MainActivities {
    
    private ListView listview;
    private View viewContainer;
    /**
     * Held as Object and cast to ActionMode where used; it is non-null only while the contextual
     * bar is open, and selectedBar uses that to start the bar at most once.
     */
    protected Object mActionMode;
    /**
     * Parallel to datevalues: entry i of each comes from savedList entry i and becomes row i.
     */
    private ArrayList<String> titlevalues = new ArrayList<String>();
    private ArrayList<String> datevalues = new ArrayList<String>();
    /**
     * Positions of ticked rows, in tick order; the check listener adds and removes them, and
     * deleteResult sorts them before removing.
     */
    private ArrayList<Integer> deletevalues = new ArrayList<Integer>();
    public int selectedItem = -1;
    /**
     * Saved results as loaded from storage; rows, click handling and deletion all index it by row
     * position.
     */
    private ArrayList<HashMap<String,Object>> savedList = new ArrayList<HashMap<String,Object>>();
    /**
     * Copy of savedList taken just before the last delete, written back by onUndo.
     */
    private ArrayList<HashMap<String,Object>> undoList = new ArrayList<HashMap<String,Object>>();
    private ActionMode.Callback mActionModeCallback;
    private MyAdapter listAdapter;
    /**
     * Backing list of listAdapter, so ArrayAdapter.clear() in updateList empties this same list
     * before it is refilled.
     */
    private ArrayList<EachRow> list = new ArrayList<EachRow>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.results);
        setActionBar(R.string.savedresults);
        viewContainer = findViewById(R.id.undobar);
        
        listAdapter = new MyAdapter(this, R.layout.row, 0, list);
        listview = findViewById(R.id.listView);
        listview.setAdapter(listAdapter);
        listview.setFastScrollEnabled(true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up results saved from other screens and resets every
        // tick, since the rows are rebuilt.
        updateList();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the action mode is finished, so its destroy callback finds nothing to
        // untick; the rows come back unticked on the next resume anyway.
        deletevalues.clear();
        if (mActionMode != null)
            ((ActionMode) mActionMode).finish();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before Honeycomb there is no contextual action mode, so the delete item goes in the
        // options menu instead.
        if (versionNumber < Build.VERSION_CODES.HONEYCOMB)
            getMenuInflater().inflate(R.menu.delete, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_delete:
                // Ignores the delete item when nothing is ticked, so there is no empty delete and
                // no undo bar.
                if (deletevalues.size() != 0)
                    deleteResult();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    
    private void selectedBar(int position) {
        // From Honeycomb on only; on earlier versions mActionModeCallback is never built and ticks
        // just accumulate until the menu delete.
        if (versionNumber >= Build.VERSION_CODES.HONEYCOMB) {
            if (mActionMode != null)
                return;
            mActionMode = startActionMode(mActionModeCallback);
            listview.setSelected(true);
        }
    }
    
    class MyAdapter extends ArrayAdapter<EachRow> {
        
        ViewHolder holder;
        private class ViewHolder {
            TextView textView;
            TextView subtextView;
            CheckBox check;
            LinearLayout linear;
        }
        
        public MyAdapter(Context context, int resource, int textViewResourceId,
                ArrayList<EachRow> list) {
            super(context, resource, textViewResourceId, list);
            // The action-mode callback is created along with the adapter, only where the platform
            // has action modes; selectedBar passes it to startActionMode.
            if (versionNumber >= Build.VERSION_CODES.HONEYCOMB) {
                mActionModeCallback = new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.getMenuInflater().inflate(R.menu.delete, menu);
                        return true;
                    }
                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returning false tells the framework the menu needs no update.
                        return false;
                    }
                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_delete:
                                // deleteResult empties deletevalues through showUndo, so the
                                // destroy callback that finish triggers has no rows to untick.
                                deleteResult();
                                mode.finish();
                                return true;
                                }
                        return false;
                    }
                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Cleared first so that when unticking a box below empties deletevalues,
                        // the check listener's finish call sees null and does not end the mode a
                        // second time.
                        mActionMode = null;
                        selectedItem = -1;
                        // Size is read up front because each pass removes the head entry: a
                        // visible box's setChecked(false) fires the check listener, which drops
                        // it, and the else branch drops it directly. For example, ticks [2, 5]
                        // give two passes, each reading index 0.
                        int size = deletevalues.size();
                        if (!deletevalues.isEmpty()) {
                            for (int i = 0; i < size; i++) {
                                int index = deletevalues.get(0);
                                CheckBox check = listview.findViewById(index);
                                // A row scrolled out of view has no box: its data is unticked.
                                if (check != null) {
                                    check.setChecked(false);
                                } else {
                                    list.get(index).checkBool = false;
                                    deletevalues.remove(0);
                                }
                            }
                        }
                    }
                };
            }
        }
        
        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
                v = vi.inflate(R.layout.row, null);
                holder = new ViewHolder();
                holder.linear = v.findViewById(R.id.saved_linear);
                holder.textView = v.findViewById(R.id.saved_title);
                holder.subtextView = v.findViewById(R.id.saved_sub);
                holder.check = v.findViewById(R.id.saved_check);
                v.setTag(holder);
            }
            else {
                holder = (ViewHolder) v.getTag();
            }
            EachRow each = getItem(position);
            // Each view's id is set to the row position so listview.findViewById(position) can
            // reach this row's box from the long-click and destroy handlers.
            holder.textView.setId(position);
            holder.textView.setText(each.title);
            holder.subtextView.setId(position);
            holder.subtextView.setText(each.datetime);
            holder.check.setId(position);
            // No listener while a reused box takes this row's state.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(each.checkBool);
            holder.check.setOnCheckedChangeListener(mCheckListener);
            // Position stored under a keyed tag so the click listener can index savedList
            // directly.
            holder.linear.setTag(R.id.saved_linear, position);
            v.setLongClickable(true);
            // Installs the long-click listener on the whole list each time a row is bound; the
            // listener finds the box of the pressed position.
            listview.setOnItemLongClickListener(mLongListener);
            holder.linear.setOnClickListener(mClickListener);
            return v;
        }

        @Override
        public EachRow getItem(int position) {
            return list.get(position);
        }
        
        CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                // The box id is the row position set in getView, so the same number indexes list
                // and deletevalues.
                list.get(buttonView.getId()).checkBool = checked;
                if (checked) {
                    deletevalues.add(buttonView.getId());
                    selectedBar(buttonView.getId());
                }
                else {
                    // Cast to Integer so remove(Object) drops the value; remove(int) would treat
                    // it as an index.
                    deletevalues.remove((Integer) buttonView.getId());
                    // Unticking the last row closes the action mode, and the contextual delete bar
                    // goes with it.
                    if (deletevalues.isEmpty())
                        if (mActionMode != null)
                            ((ActionMode) mActionMode).finish();
                }
            }
        };
        
        AdapterView.OnItemLongClickListener mLongListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // Looks up the box by the id getView gave it; setChecked below fires the check
                // listener, which updates the row flag and deletevalues.
                CheckBox check = listview.findViewById(position);
                if (check.isChecked()) {
                    check.setChecked(false);
                    if (deletevalues.isEmpty())
                        if (mActionMode != null)
                            ((ActionMode) mActionMode).finish();
                }
                else {
                    // The mode is started before the tick; the check listener's own selectedBar
                    // call then returns at once because the mode is open.
                    selectedBar(position);
                    check.setChecked(true);
                }
                return true;
            }
        };
        
        View.OnClickListener mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position equals the savedList index because updateList builds the rows
                // from savedList in order.
                HashMap<String,Object> hash = savedList.get((Integer) v.getTag(R.id.saved_linear));
                Intent intent = new Intent(SavedResults.this, Results.class);
                // Every stored field is copied under the same key it has in the map, and Saved is
                // added as true.
                intent.putExtra("From", (String) hash.get("From"));
                intent.putExtra("Header1", (String) hash.get("Header1"));
                intent.putExtra("Output1", (String) hash.get("Output1"));
                intent.putExtra("Output1Color", (Integer) hash.get("Output1Color"));
                intent.putExtra("Drip1", (String[]) hash.get("Drip1"));
                intent.putExtra("Accuracy1", (String) hash.get("Accuracy1"));
                intent.putExtra("Header2", (String) hash.get("Header2"));
                intent.putExtra("Output2", (String) hash.get("Output2"));
                intent.putExtra("Drip2", (String[]) hash.get("Drip2"));
                intent.putExtra("Accuracy2", (String) hash.get("Accuracy2"));
                intent.putExtra("Comments1", (String) hash.get("Comments1"));
                intent.putExtra("Comments1Color", (Integer) hash.get("Comments1Color"));
                intent.putExtra("Comments2", (String) hash.get("Comments2"));
                intent.putExtra("Comments2Color", (Integer) hash.get("Comments2Color"));
                intent.putStringArrayListExtra("ArrayHead", (ArrayList<String>) hash.get("ArrayHead"));
                intent.putStringArrayListExtra("ArrayMid", (ArrayList<String>) hash.get("ArrayMid"));
                intent.putStringArrayListExtra("ArrayTail", (ArrayList<String>) hash.get("ArrayTail"));
                intent.putIntegerArrayListExtra("ArrayColor", (ArrayList<Integer>) hash.get("ArrayColor"));
                intent.putExtra("RefHead1", (String) hash.get("RefHead1"));
                intent.putExtra("Ref1", (String) hash.get("Ref1"));
                intent.putExtra("RefHead2", (String) hash.get("RefHead2"));
                intent.putExtra("Ref2", (String) hash.get("Ref2"));
                intent.putExtra("RefHead3", (String) hash.get("RefHead3"));
                intent.putExtra("Ref3", (String) hash.get("Ref3"));
                intent.putExtra("Saved", true);
                startActivity(intent);
                animationIn();
            }
        };
    }
    
    private void updateList() {
        // Also empties list, since it is the adapter's backing list; titlevalues and datevalues
        // are cleared so initList appends to empty lists.
        listAdapter.clear();
        titlevalues.clear();
        datevalues.clear();
        initList();
        // Titles and dates are paired by index, and each new EachRow starts with checkBool false.
        String[] tvalues = titlevalues.toArray(new String[titlevalues.size()]);
        String[] dvalues = datevalues.toArray(new String[datevalues.size()]);
        for (int i=0; i<tvalues.length; i++) {
            EachRow each = new EachRow();
            each.title = tvalues[i];
            each.datetime = dvalues[i];
            list.add(each);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty store invalidates the adapter; otherwise the rows are redrawn from the
                // new data.
                if (titlevalues.size() == 0) {
                    listAdapter.notifyDataSetInvalidated();
                }
                else
                    listAdapter.notifyDataSetChanged();
            }
        });
    }
    
    private class EachRow {
        String title;
        String datetime;
        /**
         * Set by the check listener, so a reused row view shows this row's tick. Starts false, so
         * every rebuilt row shows unchecked.
         */
        boolean checkBool;
    }

    private void initList() {
        savedList.clear();
        // savedList is emptied first so the loaded entries replace the old ones rather than extend
        // them.
        savedList.addAll(loadListFromFile("SavedResults", savedList));
        for (int i=0; i<savedList.size(); i++) {
            HashMap<String,Object> hash = savedList.get(i);
            // Each entry supplies its Title and DateTime as the row text.
            titlevalues.add((String) hash.get("Title"));
            datevalues.add((String) hash.get("DateTime"));
        }
    }
    
    private void deleteResult() {
        // Descending order keeps the pending indices valid during removal. Ticks [1, 3] remove
        // index 3 and then 1; removing 1 first would shift the old index 3 to 2.
        Collections.sort(deletevalues, comparator);
        undoList.clear();
        // Copy taken before any removal so onUndo restores the full list.
        undoList.addAll(savedList);
        for (int i=0; i<deletevalues.size(); i++) {
            int index = deletevalues.get(i);
            savedList.remove(index);
        }
        // Written to storage before the rebuild, since updateList reloads from storage and not
        // from savedList.
        writeListToFile("SavedResults", savedList);
        updateList();
        // showUndo reads deletevalues for its count and then clears it, so it must run before
        // anything else empties the list.
        showUndo(viewContainer);
    }
    
    
    /**
     * Reverse natural order, used by deleteResult to sort indices highest first.
     */
    private Comparator<Integer> comparator = Collections.reverseOrder();
    
    public void onUndo(View view) {
        // Puts back the copy taken before the delete, writes it to storage, and hides the bar at
        // once instead of waiting for the fade.
        savedList.clear();
        savedList.addAll(undoList);
        writeListToFile("SavedResults", savedList);
        undoList.clear();
        updateList();
        viewContainer.setVisibility(View.GONE);
    }
    
    public void showUndo(final View viewContainer) {
        TextView message = findViewById(R.id.undobar_message);
        // The count is taken before deletevalues is cleared below; deleting three rows fills the
        // deleted string with "3".
        message.setText(getResources().getString(R.string.deleted, String.valueOf(deletevalues.size())));
        deletevalues.clear();
        // On every path the bar stays visible for 3000*2 = 6000 ms and is then hidden.
        viewContainer.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        final Runnable hideBar = new Runnable() {
            public void run() {
                viewContainer.setVisibility(View.GONE);
            }
        };
        if (versionNumber >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha is reset to fully opaque in case a previous fade left it at 0.4.
            viewContainer.setAlpha(1);
            if (versionNumber >= Build.VERSION_CODES.JELLY_BEAN) {
                // From Jelly Bean on, the animator hides the bar itself when the 6000 ms fade to
                // 0.4 alpha ends.
                viewContainer.animate()
                    .alpha(0.4f)
                    .setDuration(3000*2)
                    .withEndAction(new Runnable() {
                        public void run() {
                            viewContainer.setVisibility(View.GONE);
                        }
                    });
            }
            else {
                // Between Honeycomb and Jelly Bean, withEndAction is not available, so the fade
                // runs alone and a Handler hides the bar after the same delay.
                viewContainer.animate()
                    .alpha(0.4f)
                    .setDuration(3000*2)
                    .start();
                handler.postDelayed(hideBar, 3000*2);
            }
        }
        else {
            // Before Honeycomb there is no property animation; the bar simply disappears after
            // 6000 ms.
            handler.postDelayed(hideBar, 3000*2);
        }
    }
}
