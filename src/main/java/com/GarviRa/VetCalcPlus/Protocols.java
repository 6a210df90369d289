/*
 * Lists the saved protocols kept in the "Protocols" file and lets the user add one by title, open
 * one in Results, or tick rows to delete them with a one-step undo. savedList holds the maps read
 * from the file; initList copies each map's title and the type of its "1" data entry into
 * titlevalues and typevalues, and updateList turns those into EachRow items in list, which
 * MyAdapter shows. Ticked rows record their positions in deletevalues, which index both list and
 * savedList, so both must keep the same order. Adding, deleting and undoing each write savedList
 * back to the file and reload the rows.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Protocols extends MainActivities{
	
	private MyAdapter listAdapter;
	private ListView listview;
	private View viewContainer;
	private EachRow each;
    /**
     * Current action mode while rows are ticked, or null; while it is non-null, selectedBar does
     * not start a second one.
     */
    protected Object mActionMode;
	/**
	 * Assigned only on Honeycomb and later, by the MyAdapter constructor.
	 */
	private ActionMode.Callback mActionModeCallback;

	private ArrayList<String> titlevalues = new ArrayList<String>();
	private ArrayList<String> typevalues = new ArrayList<String>();
	/**
	 * Positions of ticked rows, in tick order; emptied after a delete, on pause and when the
	 * action mode ends.
	 */
	private ArrayList<Integer> deletevalues= new ArrayList<Integer>();
	public int selectedItem = -1;
	/**
	 * Entry maps as read from the Protocols file; a row's position is its index here.
	 */
	private ArrayList<HashMap<String, Object>> savedList=new ArrayList<HashMap<String, Object>>();
	/**
	 * Snapshot of savedList taken before the last delete and restored by onUndo; only one level is
	 * kept.
	 */
	private ArrayList<HashMap<String, Object>> undoList=new ArrayList<HashMap<String, Object>>();
	
	private class EachRow {
		String title;
		String type;
		boolean checkBool;
	}
	
	private ArrayList<EachRow> list = new ArrayList<EachRow>();
	/**
	 * Descending order, so deleteResult removes the highest positions first.
	 */
	private Comparator<Integer> comparator = Collections.reverseOrder();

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
		updateList();
	}

    @Override
    public void onPause() {
        super.onPause();
        // Clearing before finishing means onDestroyActionMode finds no boxes to untick when the
        // mode ends here.
        deletevalues.clear();
        if (mActionMode != null) {
        	((ActionMode) mActionMode).finish();	
        }
        
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.adddelete, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int itemId = item.getItemId();
		switch (itemId) {
		case R.id.menu_add:
			newProtocol();
			break;
		case R.id.menu_delete:
			// With no ticked rows the delete item does nothing; below Honeycomb, where no action
			// mode starts, this item is the only way to delete.
			if (deletevalues.size() != 0) {
				deleteResult();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    private boolean selectedBar(int position) {
    	// Below Honeycomb no action mode is started, since the callback is never built there; the
    	// method returns false in every case.
    	if (versionNumber >= Build.VERSION_CODES.HONEYCOMB) {
    		if (mActionMode != null) {
    			return false;
    		}
    	mActionMode = startActionMode(mActionModeCallback);	    	
    	listview.setSelected(true);
        }
    	return false;
    }
	///////////////////////////////////////////////////////////////////////////
	// Function populates the specified Listview
	///////////////////////////////////////////////////////////////////////////


	private void updateList() {

		// ArrayAdapter.clear empties its backing list, which is list, so rows are rebuilt from
		// scratch with their ticks reset rather than appended.
		listAdapter.clear();
		titlevalues.clear();
		typevalues.clear();

		initList();

		String[] title = titlevalues.toArray(new String[titlevalues.size()]);
		String[] types = typevalues.toArray(new String[typevalues.size()]);
		
		// initList adds titles and types in pairs, so both arrays have the same length and index i
		// matches savedList entry i.
		for (int i = 0; i < title.length; i++) {
			each = new EachRow();
			each.title = title[i];
			each.type = types[i];
			list.add(each);
		}

		runOnUiThread(new Runnable() {
		
				@Override
				public void run() {
					// An empty list invalidates the adapter instead of reporting a change.
					if (titlevalues.size() == 0) {
						listAdapter.notifyDataSetInvalidated(); 	
					} else {
		    	
						listAdapter.notifyDataSetChanged(); 
					}
		    	}
		   	});

	}

	///////////////////////////////////////////////////////////////////////////
	// Function fills arrayList from the Protocols file
	///////////////////////////////////////////////////////////////////////////

	private void initList() {
		savedList.clear();
		savedList.addAll(loadListFromFile("Protocols",savedList));

		for (int i = 0; i < savedList.size(); i++) {
			HashMap<String, Object> map=savedList.get(i);
			// Each entry needs a "Protocol" title and a "Data" map whose "1" entry holds a "type";
			// if "Data" or "1" is missing, putAll receives null and throws.
			titlevalues.add((String) map.get("Protocol"));
			HashMap<String, Object> data= new HashMap<String, Object>();
			data.putAll((HashMap<String, Object>) map.get("Data"));
			Log.i("map2",String.valueOf(data));
			Map<String, String> firstEntry=new HashMap<String, String>();
			firstEntry.putAll((Map<String, String>) data.get("1"));
			typevalues.add(firstEntry.get("type"));
			Log.i("map",String.valueOf(firstEntry));
		}
	}

	///////////////////////////////////////////////////////////////////////////
	// Function deletes selected list items from the Protocols file
	///////////////////////////////////////////////////////////////////////////

	private void deleteResult() {
		Log.i("dvalues", String.valueOf(deletevalues));
		// Sorting descending keeps the lower positions valid while removing: ticks [1, 3] become
		// [3, 1].
		Collections.sort(deletevalues, comparator);

		undoList.clear();
		// A shallow copy: the undo list refers to the same entry maps as savedList did before
		// removal.
		undoList.addAll(savedList);

		for (int i = 0; i < deletevalues.size(); i++) {
			final int delete = deletevalues.get(i);
			Log.i("dvaluesi", String.valueOf(deletevalues));
			Log.i("posvalue", String.valueOf(delete));
			// delete is an int, so this removes by index; for [3, 1] it removes 3, then 1, whereas
			// ascending order would remove 1 first and shift the old 3 to 2.
			savedList.remove(delete);
		}
		writeListToFile("Protocols", savedList);
		
		updateList();
		// showUndo reads the size of deletevalues for its message and then clears it, so it must
		// come after the removal loop.
		showUndo(viewContainer);
	}

	///////////////////////////////////////////////////////////////////////////
	// Function undos the last update to the Protocols file
	///////////////////////////////////////////////////////////////////////////

	public void onUndo(View v) {
		// Puts back the snapshot from the last delete and saves it, then hides the bar at once
		// instead of waiting for the fade.
		savedList.clear();
		savedList.addAll(undoList);
		writeListToFile("Protocols",savedList);
		undoList.clear();
	
		updateList();

		viewContainer.setVisibility(View.GONE);
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Function shows an undo bar that fades out
	///////////////////////////////////////////////////////////////////////////

	public void showUndo(final View v) {
		final TextView text = findViewById(R.id.undobar_message);
		text.setText(getResources().getString(R.string.deleted,
				deletevalues.size()));
		// Cleared only after the count above has gone into the message.
		deletevalues.clear();
		v.setVisibility(View.VISIBLE);

		final Handler hider = new Handler();
		final Runnable hide = new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.GONE);
			}
		};

		// Jelly Bean and later fade the bar to 40% over 6 s and hide it when the animation ends;
		// Honeycomb up to Jelly Bean fades it and hides it with a 6 s Handler post; older versions
		// only hide it after 6 s.
		if (versionNumber >= Build.VERSION_CODES.HONEYCOMB) {
			// Resets opacity so a bar shown again after an earlier fade starts fully visible.
			v.setAlpha(1);
			if (versionNumber >= Build.VERSION_CODES.JELLY_BEAN) {
				v.animate().alpha(.4f).setDuration(6000)
						.withEndAction(new Runnable() {

							public void run() {
								v.setVisibility(View.GONE);
							}
						});
			} else {
				v.animate().alpha(.4f).setDuration(6000).start();
				hider.postDelayed(hide, 6000);
			}
		} else {
			hider.postDelayed(hide, 6000);
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	// Function shows a dialog asking for the title of a new protocol
	///////////////////////////////////////////////////////////////////////////


	public void newProtocol() {
		final EditText input = new EditText(Protocols.this);
		input.setSingleLine(true);
		input.setHint(getResources().getString(R.string.savetitle));
		input.selectAll();
		 
		new AlertDialog.Builder(Protocols.this)
		.setTitle(getResources().getString(R.string.savetitle))
		.setView(input)
		.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// Canceled.
						dialog.cancel();
					}
				})
     .setPositiveButton(
    		 getResources().getString(R.string.save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						// A new entry in the shape that initList reads, with the keys a row tap passes on
						HashMap<String, Object> type = new HashMap<String, Object>();
						type.put("type", "");
						HashMap<String, Object> data = new HashMap<String, Object>();
						data.put("1", type);
						HashMap<String, Object> protocol = new HashMap<String, Object>();
						// The title doubles as Header1, which a row tap sends to Results; an empty
						// title is saved as it is.
						protocol.put("Protocol", input.getText().toString());
						protocol.put("Data", data);
						protocol.put("Header1", input.getText().toString());
						protocol.put("Output1", "");
						protocol.put("Output1Color", 0);
						savedList.add(protocol);
						writeListToFile("Protocols", savedList);
						// Reloading puts the new entry at the end of the rows.
						updateList();
					}
				}).show();
		
	}
	
	//////////////////////////////////////////////////////////////////////////////////

	class MyAdapter extends ArrayAdapter<EachRow> {
		ViewHolder holder;
		
		public MyAdapter(Context context, int resource,
				int textViewResourceId, ArrayList<EachRow> list) {
			super(context, resource, textViewResourceId, list);
			
			
	        if (versionNumber>=Build.VERSION_CODES.HONEYCOMB) {
	        	// Built here so mActionModeCallback exists once the adapter is created in
	        	// onCreate, before any box can be ticked.
	        	mActionModeCallback= new ActionMode.Callback() {
	        	 
	                @Override
	                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	                    MenuInflater inflater = mode.getMenuInflater();
	                    inflater.inflate(R.menu.delete, menu);
	                    return true;
	                }

	                @Override
	                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	                    // Returning false tells the framework the menu was not changed.
	                    return false;
	                }

	                @Override
	                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	                	int id = item.getItemId();
	                    switch (id) {
	                        case R.id.menu_delete:
	                        	// deleteResult empties deletevalues through showUndo, so the
	                        	// finish that follows finds no boxes to untick.
	                        	deleteResult();
	                            mode.finish(); 
	                            return true;
	                    default:
	                        return false;
	                	}
	                }

	                @Override
	                public void onDestroyActionMode(ActionMode mode) {
	                    // Cleared before unticking, so the check listener skips its finish call
	                    // when deletevalues empties and the mode is not ended twice.
	                    mActionMode = null;
	                    selectedItem = -1;
	            		// size is fixed before the loop; each pass removes one entry, either
	            		// through the check listener or directly below.
	            		int size = deletevalues.size();
	                    
	            		if (!deletevalues.isEmpty()) {
	            			// Unchecking removes the entry from deletevalues, so always take the first one
	            			for (int i=0; i<size;i++) {
	            				int position=deletevalues.get(0);
	            				CheckBox check=listview.findViewById(position);
	            				// A row scrolled out of view has no box: its data is unticked.
	            				if (check != null) {
	            					check.setChecked(false);
	            				} else {
	            					list.get(position).checkBool = false;
	            					deletevalues.remove(0);
	            				}
	            			}
	            		}	
	                }
	            };
	        }
	       
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when no recycled view is offered; the holder in the view's tag
			// caches its child views, and the holder field is reassigned on every call.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.row, null);
				
				holder = new ViewHolder();
				holder.linear = convertView.findViewById(R.id.saved_linear);
				holder.textView = convertView.findViewById(R.id.saved_title);
				holder.subtextView = convertView.findViewById(R.id.saved_sub);
				holder.check = convertView.findViewById(R.id.saved_check);

				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EachRow each = getItem(position);
			// Each child's id is set to its row position: the check listener uses the box's id as
			// the index into list, and findViewById(position) on the list view finds a row's views
			// by it.
			holder.textView.setId(position);
			holder.textView.setText(each.title);
			holder.subtextView.setId(position);
			holder.subtextView.setText(each.type);
			holder.check.setId(position);
			// Recycled rows take their checked state from the row data, not from the reused view,
			// with no listener while they do.
			holder.check.setOnCheckedChangeListener(null);
			holder.check.setChecked(each.checkBool);
			holder.check.setOnCheckedChangeListener(mCheckListener);
			// The tag stores the position for mClickListener.
			holder.linear.setTag(R.id.saved_linear, position);
			holder.linear.setOnClickListener(mClickListener);
			
			convertView.setLongClickable(true);
			// Set on every call, replacing the same listener each time.
			listview.setOnItemLongClickListener(mLongListener);
			
			return convertView;
		}

		@Override
		public EachRow getItem(int position) {
			return list.get(position);
		}
		
		 /**
		  * Opens Results with the tapped entry's Header1, Output1 and Output1Color, taken from
		  * savedList at the row's position.
		  */
		 View.OnClickListener mClickListener = new View.OnClickListener() {

		        @Override
		        public void onClick(View v) {
		     		savedList.addAll(loadListFromFile("Protocols",savedList));
		     		int position = (Integer) v.getTag(R.id.saved_linear);
					HashMap<String, Object> map=savedList.get(position);
					Intent intent = new Intent(Protocols.this, Results.class);
					intent.putExtra("Header1",(String) map.get("Header1"));
					intent.putExtra("Output1",(String) map.get("Output1"));
					// Output1Color must be stored as an Integer in the map; newProtocol stores 0.
					intent.putExtra("Output1Color",(Integer) map.get("Output1Color"));				 
					startActivity(intent);
					animationIn();
		        }
		    };
		CompoundButton.OnCheckedChangeListener mCheckListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The box id is the row position set in getView, so the tick is stored on the row
				// data and survives view recycling.
				list.get(buttonView.getId()).checkBool = isChecked;
				if (isChecked) {
					// A tick appends the position and starts the action mode if none is running.
					deletevalues.add(buttonView.getId());
					selectedBar(buttonView.getId());

				} else {
					// The cast selects remove(Object), removing the position value; a plain int
					// would remove by index.
					deletevalues.remove((Integer) buttonView.getId());
					// Unticking the last box ends the action mode.
					if (deletevalues.isEmpty() && mActionMode != null) {
						((ActionMode) mActionMode).finish();
					}

				}
			}
		};
		AdapterView.OnItemLongClickListener mLongListener = new AdapterView.OnItemLongClickListener() {

	        @Override
	        public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
	                long id) {
		    	// A long press toggles the row's box; setChecked runs mCheckListener, which
		    	// updates deletevalues and the action mode.
		    	CheckBox check = listview.findViewById(position);
	        	if (check.isChecked()) {
		    		check.setChecked(false);
					if (deletevalues.isEmpty() && mActionMode != null) {
						((ActionMode) mActionMode).finish();
					}
		    	} else {
			        selectedBar(position);
		    		check.setChecked(true);
		    	}
	            // Returns true to mark the long press as handled.
	            return true ;
	        }
	    };

	   
		/**
		 * Caches a row's child views so getView does not look them up again for recycled rows.
		 */
		private class ViewHolder {
			LinearLayout linear;
			TextView textView;
			TextView subtextView;
			CheckBox check;
		}
		
	}

}
