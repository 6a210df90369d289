/*
 * Displays a calculation result passed in through intent extras and lets the user share, save or
 * print it. onCreate copies the extras into fields and picks display colors. onResume then builds
 * the whole view tree in code and, alongside it, a plain-text copy in emailtext. That copy feeds
 * the share intent and the PDF body, so share and print rely on onResume having run. Saving shows
 * a dialog, then appends a record to the "SavedResults" list and briefly shows a strip at the
 * bottom. Printing shows a dialog, draws a one-page PDF, writes it to app storage and opens it
 * through a FileProvider URI.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Results extends MainActivities {

	/**
	 * The extras are kept after onCreate because the reference entries and RefHead keys are read
	 * from them again when opening references and when saving.
	 */
	private Bundle extras;
	/**
	 * from prefills the save title and the PDF description, and is stored under "From"; emailtext
	 * is the text copy rebuilt by onResume.
	 */
	private String from, usertitle, emailtext;
	/**
	 * True when this screen was opened for an already saved result; the save menu item is then
	 * hidden so the same result is not appended twice.
	 */
	private Boolean saved;
	private String refhead1;

	// For array output
	private ArrayList <String> colhead = null;
	/**
	 * colhead, colmid, coltail and colcolor are parallel per-row lists indexed by the same row
	 * number; colhead being non-null selects table mode, while colmid and colcolor may be absent.
	 */
	private ArrayList <String> colmid = null;
	private ArrayList <String> coltail = null;
	private ArrayList <Integer> colcolor = null;

	// For single output
	private String header1text, header2text, output1, output2, comments1text, comments2text, accuracytext1, accuracytext2;
	/**
	 * Raw color ints from the extras, where 0 means the caller sent none; they are saved unchanged
	 * so a reopened result resolves defaults the same way.
	 */
	private Integer output1color=null, comments1color=null, comments2color=null;
	/**
	 * Each drip array is shown and emailed in the order index 1, 2, then 0, so it needs at least
	 * three entries.
	 */
	private String[] drip1 = null;
	private String[] drip2 = null;
	/**
	 * Resolved colors actually used for drawing, either a resource default or the caller's nonzero
	 * value.
	 */
	private int outputcolor, comment1color, comment2color;

	private View strip;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionBar(R.string.results);
		
		extras = getIntent().getExtras();
		// Without extras every field stays at its initial value.
		if (extras == null) return;

		from = extras.getString("From");
		header1text = extras.getString("Header1");
		output1 = extras.getString("Output1");
		// getInt returns 0 for a missing key, and the checks below treat that 0 as "use the
		// default".
		output1color = extras.getInt("Output1Color");
		drip1 = extras.getStringArray("Drip1");
		accuracytext1 = extras.getString("Accuracy1");
		header2text = extras.getString("Header2");
		output2 = extras.getString("Output2");
		drip2 = extras.getStringArray("Drip2");
		accuracytext2 = extras.getString("Accuracy2");
		comments1text = extras.getString("Comments1");
		comments1color = extras.getInt("Comments1Color");
		comments2text = extras.getString("Comments2");
		comments2color = extras.getInt("Comments2Color");
		colhead = extras.getStringArrayList("ArrayHead");
		colmid = extras.getStringArrayList("ArrayMid");
		coltail = extras.getStringArrayList("ArrayTail");
		colcolor = extras.getIntegerArrayList("ArrayColor");
		saved = extras.getBoolean("Saved",false);
		refhead1 = extras.getString("RefHead1");

		outputcolor = getResources().getColor(R.color.darkblue);
		comment1color = getResources().getColor(R.color.darkgrey);
		comment2color = getResources().getColor(R.color.darkgrey);

		// A nonzero caller color replaces the default, so a caller cannot request color value 0
		// itself.
		if (output1color != 0) outputcolor = output1color;
		if (comments1color != 0) comment1color = comments1color;
		if (comments2color != 0) comment2color = comments2color;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Keeps the soft keyboard hidden, since this screen only displays text.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final ViewGroup.LayoutParams layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The top-level relative layout
		RelativeLayout relative = new RelativeLayout(this);
		relative.setLayoutParams(new RelativeLayout.LayoutParams(viewParams));

		// The scroll view
		ScrollView scrollView = new ScrollView(this);
		scrollView.setPadding(getDp(30), getDp(30), getDp(30), getDp(30));
		scrollView.setLayoutParams(viewParams);
		relative.addView(scrollView);

		// The linear layout inside the scroller
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(layParams);
		scrollView.addView(linear);

		// Table mode: each row shows head, optional middle and tail. coltail must hold at least as
		// many entries as colhead, and colmid and colcolor must too when present.
		if (colhead != null) {
			final TableRow.LayoutParams tabParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);

			linear.addView(setHeaderTextView(header1text, 0));
			linear.addView(setHorizontal(layParams));

			TableLayout tableLayout = new TableLayout(this);
			tableLayout.setLayoutParams(tabParams);
			tableLayout.setStretchAllColumns(true);
			int nrows = colhead.size();
			int i, color = getResources().getColor(R.color.darkblue);
			// The middle column falls back to dark blue only until colcolor supplies a per-row
			// color.
			int midColor = color;
			// emailtext is assigned rather than appended here, so returning to the screen does not
			// duplicate the text.
			emailtext = getString(R.string.email_banner1) +header1text +getString(R.string.email_banner2) +getString(R.string.linebreak);

			for (i=0;i<nrows;i++) {

				TableRow tableRow = new TableRow(this);
				if (colcolor != null) midColor = colcolor.get(i);

				// Rows alternate: even indexes 0, 2, 4 keep the default background and odd indexes
				// get the light blue stripe; the cells are identical in both branches.
				if(i % 2 == 0) {
					tableRow.addView(rowTextView(colhead.get(i), 1, color));
					if (colmid != null) tableRow.addView(rowTextView(colmid.get(i), 2, midColor));
					tableRow.addView(rowTextView(coltail.get(i), 3, color));
				}
				else{
					tableRow.setBackgroundColor(getResources().getColor(R.color.lightestblue));
					tableRow.addView(rowTextView(colhead.get(i), 1, color));
					if (colmid != null) tableRow.addView(rowTextView(colmid.get(i), 2, midColor));
					tableRow.addView(rowTextView(coltail.get(i), 3, color));
				}

				tableLayout.addView(tableRow);

				// With a middle column, empty parts are skipped. For example, head "Dose", middle
				// "5 mg" and an empty tail give "Dose  -  5 mg". Without a middle column the form
				// is always head - tail.
				if (colmid != null) {

					emailtext += colhead.get(i);
					if (colmid.get(i).length() != 0) emailtext += "  -  " + colmid.get(i);
					if (coltail.get(i).length() != 0) emailtext += " (" + coltail.get(i) + ")";
					emailtext += getString(R.string.linebreak);
				}
				else {

					emailtext += colhead.get(i) +" - " +coltail.get(i) +getString(R.string.linebreak);
				}
			}

			linear.addView(tableLayout);
		}
		else
		{
			linear.addView(setHeaderTextView(header1text, 0));
			linear.addView(setHorizontal(layParams));
			// Single-result mode: main result first, then optional drip rate, comments, second
			// header, second result, second drip rate and second comments, each only when present.
			linear.addView(setOutputTextView(output1, 20f, outputcolor, 5, 5));
			emailtext = getString(R.string.email_banner1) +header1text +getString(R.string.email_banner2) +getString(R.string.linebreak) +output1 +getString(R.string.linebreak);

			if (drip1 != null){

				linear.addView(setHeaderTextView(getResources().getString(R.string.driprate), 10));
				linear.addView(setHorizontal(layParams));
				linear.addView(setOutputTextView(drip1[1],20f,outputcolor,5,5));
				linear.addView(setOutputTextView(drip1[2], 18f, outputcolor, 0, 0));
				linear.addView(setOutputTextView(drip1[0], 18f, outputcolor, 0, 5));
				// The drip-rate title is wrapped on both sides by the email_drip string before the
				// three drip lines.
				emailtext += getString(R.string.email_drip) +getString(R.string.driprate) +getString(R.string.email_drip)
						+drip1[1] +getString(R.string.linebreak)
						+drip1[2] +getString(R.string.linebreak)
						+drip1[0] +getString(R.string.linebreak);
			}

			if (comments1text != null) {

				linear.addView(setOutputTextView(comments1text, 14f, comment1color, 20, 0));
				emailtext += getString(R.string.linebreak) +getString(R.string.linebreak) +comments1text
						+getString(R.string.linebreak);
			}

			// The second header is added independently of output2, so either may appear without
			// the other.
			if (header2text != null) {
				
				linear.addView(setHeaderTextView(header2text, 10));
				linear.addView(setHorizontal(layParams));
				emailtext += getString(R.string.linebreak) +getString(R.string.email_banner1) +header2text
						+getString(R.string.email_banner2);
			}

			if (output2 != null){
				
				linear.addView(setOutputTextView(output2, 22f, outputcolor, 5, 5));
				emailtext += getString(R.string.linebreak)+output2;
			}

			if (drip2 != null) {

				linear.addView(setHeaderTextView(getResources().getString(R.string.driprate), 10));
				linear.addView(setHorizontal(layParams));
				linear.addView(setOutputTextView(drip2[1],20f,outputcolor,5,5));
				linear.addView(setOutputTextView(drip2[2], 18f, outputcolor, 0, 0));
				linear.addView(setOutputTextView(drip2[0], 18f, outputcolor, 0, 5));
				emailtext += getString(R.string.linebreak) +getString(R.string.email_drip) +getString(R.string.driprate)
						+getString(R.string.email_drip)
						+drip2[1] +getString(R.string.linebreak)
						+drip2[2] +getString(R.string.linebreak)
						+drip2[0] +getString(R.string.linebreak);
			}

			if (comments2text != null){

				linear.addView(setOutputTextView(comments2text, 14f, comment2color, 20, 0));
				emailtext += getString(R.string.linebreak) +getString(R.string.linebreak) +comments2text
						+getString(R.string.linebreak);
			}
		}

		// "Saved" notification strip at the bottom
		RelativeLayout.LayoutParams layParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pinned to the bottom of the relative layout; because it is added after the scroll view,
		// it draws on top of the content.
		layParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; its layout params are supplied when it is added below.
		strip = inflater.inflate(R.layout.stripbutton, null);
		TextView tv = strip.findViewById(R.id.strip_message);
		tv.setText(getResources().getString(R.string.saved));
		Button buttonView = strip.findViewById(R.id.strip_button);
		buttonView.setCompoundDrawablesWithIntrinsicBounds (getResources().getDrawable(R.drawable.ic_action_saved),null,null,null);
		buttonView.setText(getResources().getString(R.string.view));

		relative.addView(strip,layParams2);

		setContentView(relative);
	}

	/**
	 * Opens the saved results list with the shared entry animation.
	 */
	public void onStrip (View v) {

		startActivity(new Intent(this, SavedResults.class));
		animationIn();
	}

	/**
	 * Shows the strip, then fades it to 40% opacity over 6000 ms and hides it. The path depends on
	 * the version number held by the base class. From Jelly Bean on, the hide runs as the
	 * animation's end action. On Honeycomb up to that, the fade runs and a separate 6000 ms post
	 * hides it. Before Honeycomb there is no fade, only the delayed hide.
	 */
	private void onSaved(){

		strip.setVisibility(View.VISIBLE);
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				strip.setVisibility(View.GONE);
			}
		};

		if (versionNumber >= Build.VERSION_CODES.HONEYCOMB){

			// Alpha is reset to full so a second save restarts the fade from full opacity instead
			// of from 0.4.
			strip.setAlpha(1f);
			if (versionNumber >= Build.VERSION_CODES.JELLY_BEAN) {

				strip.animate().alpha(0.4f).setDuration(6000).withEndAction(new Runnable() {
					@Override
					public void run() {
						strip.setVisibility(View.GONE);
					}
				});
			} else {

				strip.animate().alpha(0.4f).setDuration(6000).start();
				handler.postDelayed(runnable, 6000);
			}
		} else {

			handler.postDelayed(runnable, 6000);
		}
	}

	/**
	 * Converts dp to pixels using the screen density, rounding to the nearest pixel. For example,
	 * 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8 px.
	 */
	private int getDp(int size){

		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (size*scale + 0.5f);

		return dpAsPixels;
	}
	
	/**
	 * Builds one table cell from HTML text. col 1 is the left column with no right padding. col 2
	 * is the bold, end-aligned middle column. col 3 is end-aligned with no left padding. col 4
	 * only sets bold.
	 */
	private TextView rowTextView(String text, int col, int color){
		
		TextView tv = new TextView(this);
		tv.setText(Html.fromHtml(text));
		setTVAppearance(getBaseContext(), R.style.resultsoutput, tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		tv.setTextColor(color);
		
		if (col == 1){
			
			tv.setPadding(getDp(5),getDp(5),getDp(0),getDp(5));
		}
		else if (col == 2){

			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setPadding(getDp(5),getDp(5),getDp(5),getDp(5));
			tv.setGravity(Gravity.END);
		}
		else if (col == 3){
			
			tv.setPadding(getDp(0),getDp(5),getDp(5),getDp(5));
			tv.setGravity(Gravity.END);
		}
		else if (col == 4){

			tv.setTypeface(Typeface.DEFAULT_BOLD);
		}

		return tv;
	}

	/**
	 * margin is the top margin in dp, so the first header uses 0 and later section headers use 10.
	 */
	private TextView setHeaderTextView(String text, int margin){

		TextView tv = new TextView(this);

		final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.setMargins(0, getDp(margin), 0, 0);
		tv.setLayoutParams(layParams);

		tv.setTextAppearance(this, R.style.resultsheader);
		tv.setText(text);

		return tv;
	}

	/**
	 * Text of 20 sp or more is bold, so the main results at 20 and 22 sp stand out from the 18 sp
	 * drip lines and the 14 sp comments. Margins are given in dp.
	 */
	private TextView setOutputTextView(String text, float textsize, int color, int margintop, int marginbottom) {

		TextView tv = new TextView(this);
		setTVAppearance(this, R.style.resultsoutput, tv);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		tv.setTextColor(color);
		if (textsize >= 20) tv.setTypeface(null, Typeface.BOLD);

		// An empty string is replaced by a placeholder resource so the block still shows
		// something.
		if (text.length() == 0) text = getResources().getString(R.string.empty);
		tv.setText(Html.fromHtml(text));

		final LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.setMargins(0, getDp(margintop), 0, getDp(marginbottom));
		tv.setLayoutParams(layParams);

		return tv;
	}

	/**
	 * Draws a thin rule. An ImageView with no image and wrap-content height is only as tall as its
	 * 2 dp top padding, and that height is filled by the background color.
	 */
	private ImageView setHorizontal(ViewGroup.LayoutParams params){

		ImageView view = new ImageView(this);

		view.setPadding(getDp(0), getDp(2), getDp(0), getDp(0));
		view.setBackgroundColor(getResources().getColor(R.color.lightestblue));
		view.setLayoutParams(params);

		return view;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.results, menu);

		// The references item appears only when a first reference heading was passed in.
		if (refhead1 == null) menu.findItem(R.id.menu_ref).setVisible(false);

		MenuItem item = menu.findItem(R.id.menu_save);
		if (saved) item.setVisible(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
			
			case R.id.menu_ref:
				
				Intent intent = new Intent(Results.this, References.class);

				// All three heading/reference pairs are forwarded from the original extras; absent
				// ones arrive as null.
				intent.putExtra("RefHead1", extras.getString("RefHead1"));
				intent.putExtra("Ref1", extras.getString("Ref1"));
				intent.putExtra("RefHead2", extras.getString("RefHead2"));
				intent.putExtra("Ref2", extras.getString("Ref2"));
				intent.putExtra("RefHead3", extras.getString("RefHead3"));
				intent.putExtra("Ref3", extras.getString("Ref3"));

				startActivity(intent);
				animationIn();
				break;

			case R.id.menu_share:
				
				startActivity(setShareIntent());
				break;

			case R.id.menu_save:

				saveResult();
				break;

			case R.id.menu_print:

				printResult();
				break;
		}  
		return super.onOptionsItemSelected(item);
	}
	
	// Share intent
	private Intent setShareIntent(){
		
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.results));
		// The nl marker is replaced with real newlines. The result is written back into emailtext,
		// so later shares and the PDF see the replaced text.
		if (emailtext != null && emailtext.contains(getString(R.string.nl))) emailtext = emailtext.replace(getString(R.string.nl), "\n");
		intent.putExtra(Intent.EXTRA_TEXT, emailtext);

		return intent;
	}

	private void saveResult() {

		View promptsView = getLayoutInflater().inflate(R.layout.alert_save, null);
		final EditText userinput = promptsView.findViewById(R.id.editText_userinput);
		// The name field is prefilled from the resultsname string formatted with from, and the
		// user may edit it before saving.
		userinput.setText(getString(R.string.resultsname, from));

		// Build the alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Results.this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getResources().getString(R.string.savetitle));
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.save),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						// The title is captured only on the positive button; cancel writes
						// nothing.
						usertitle = userinput.getText().toString();
						writeResult(usertitle);
					}
				});

		// Create an alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Builds a record under the same keys onCreate reads, so a saved result can be reopened with
	 * the same extras, plus DateTime and Title. The timestamp combines a long date (full weekday,
	 * month name, day, year), the "at" string and a 24-hour time. The existing list is read back,
	 * the record is appended, and the whole list is written out again before the strip is shown.
	 */
	private void writeResult(String title) {

		HashMap<String, Object> savefile = new HashMap <>();

		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("EEEE, MMMM d, yyyy ", Locale.getDefault());
		SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm", Locale.getDefault());

		savefile.put("DateTime", df.format(date) +getResources().getString(R.string.at) + sdf.format(date));
		savefile.put("From", from);
		savefile.put("Title", title);
		savefile.put("Header1", header1text);
		savefile.put("Output1", output1);
		savefile.put("Output1Color", output1color);
		savefile.put("Drip1", drip1);
		savefile.put("Accuracy1", accuracytext1);
		savefile.put("Header2", header2text);
		savefile.put("Output2", output2);
		savefile.put("Drip2", drip2);
		savefile.put("Accuracy2", accuracytext2);
		savefile.put("Comments1", comments1text);
		savefile.put("Comments1Color", comments1color);
		savefile.put("Comments2", comments2text);
		savefile.put("Comments2Color", comments2color);

		savefile.put("ArrayHead", colhead);
		savefile.put("ArrayMid", colmid);
		savefile.put("ArrayTail", coltail);
		savefile.put("ArrayColor", colcolor);

		// Reference values come straight from the extras because only RefHead1 is kept in a field.
		savefile.put("RefHead1", extras.getString("RefHead1"));
		savefile.put("Ref1", extras.getString("Ref1"));
		savefile.put("RefHead2", extras.getString("RefHead2"));
		savefile.put("Ref2", extras.getString("Ref2"));
		savefile.put("RefHead3", extras.getString("RefHead3"));
		savefile.put("Ref3", extras.getString("Ref3"));

		ArrayList<HashMap<String, Object>> savedlist = new ArrayList <>();
		savedlist = loadListFromFile("SavedResults", savedlist);

		savedlist.add(savefile);

		writeListToFile("SavedResults", savedlist);

		onSaved();
	}

	private void printResult(){

		View promptsView = getLayoutInflater().inflate(R.layout.alert_print, null);
		final EditText animalname = promptsView.findViewById(R.id.editText_animalname);
		final EditText animalid = promptsView.findViewById(R.id.editText_animalid);
		final EditText comment = promptsView.findViewById(R.id.editText_comment);
		final EditText description = promptsView.findViewById(R.id.editText_description);

		// The description defaults to the from label, or to the generic results title when from is
		// missing.
		if (from != null) description.setText(from);
		else description.setText(getString(R.string.results));

		// Build the alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Results.this);
		alertDialogBuilder.setView(promptsView);
		alertDialogBuilder.setTitle(getResources().getString(R.string.name_animal));
		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.create_pdf),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					printPDF(animalname.getText().toString(), animalid.getText().toString(), comment.getText().toString(), description.getText().toString());
				}
			});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Draws a single 595 by 842 point page, the A4 size in PDF points. The x positions stay
	 * between 40 and 555, giving a 40 point margin on each side.
	 */
	private void printPDF(String animal_name, String animal_id, String comment, String description){

		// Create a new document and a
		// page within that document
		PdfDocument document = new PdfDocument();

		// Pages are indexed from 1.
		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, 1).create();

		// Get the canvas on the page
		// and draw the text
		PdfDocument.Page page = document.startPage(pageInfo);
		Canvas canvas = page.getCanvas();

		Resources resources = getResources();
		int color = resources.getColor(R.color.darkblue);

		TextPaint textpaint = new TextPaint();
		textpaint.setTextSize(40);
		textpaint.setTextAlign(Paint.Align.LEFT);
		textpaint.setColor(color);
		textpaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));

		// The large title sits on baseline 90, and the app name is drawn at baseline 60, above it,
		// even though it is drawn afterwards.
		canvas.drawText(getString(R.string.results).toUpperCase(), 40, 90, textpaint);

		textpaint.setTextSize(14);
		canvas.drawText(getString(R.string.app_name_long), 40, 60, textpaint);

		// Draw the logo
		Drawable d = getResources().getDrawable(R.drawable.ic_action_plus_logo_pdf, null);
		// The logo occupies a 133 by 30 point box ending at the right margin, between the app name
		// and the title baselines.
		d.setBounds(422,52,555,82);
		d.draw(canvas);

		textpaint.setTextSize(7);
		textpaint.setTextAlign(Paint.Align.RIGHT);
		// Right-aligned at x 552, so the text ends at the right margin just above the rule at y
		// 95.
		canvas.drawText(getString(R.string.app_url_connect, getString(R.string.app_url_au), getString(R.string.app_url_uk)), 552, 89, textpaint);

		// Draw the line
		Paint paint = new Paint();
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(40, 95, 555, 95, paint);

		textpaint.setTextSize(12);
		textpaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
		textpaint.setTextAlign(Paint.Align.RIGHT);
		textpaint.setColor(resources.getColor(R.color.black));

		Date current = Calendar.getInstance().getTime();
		System.out.println("Current time => " + current);

		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(current);
		// The date is right-aligned on baseline 115, the same baseline as the first optional user
		// line on the left.
		canvas.drawText(formattedDate, 552, 115, textpaint);
		textpaint.setTextAlign(Paint.Align.LEFT);

		// Each non-empty name or id line moves the baseline down 15 points. The comment line does
		// not, but the step after it always adds 15. For example, with name and id but no comment
		// the baseline goes 115, 130, 145, then 160 for the grey band. With all three empty the
		// band sits at 130.
		int user_ypos = 115;
		if (animal_name.length()>0) {
			textpaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(getString(R.string.name_print, animal_name), 43, user_ypos, textpaint);
			user_ypos += 15;
		}

		if (animal_id.length()>0) {
			textpaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(getString(R.string.id_print, animal_id), 43, user_ypos, textpaint);
			user_ypos += 15;
		}

		if (comment.length()>0) {
			textpaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(getString(R.string.comment_print, comment), 43, user_ypos, textpaint);
		}
		user_ypos += 15;

		// Grey header
		paint.setStrokeWidth(15);
		paint.setColor(resources.getColor(R.color.lightgrey));
		canvas.drawLine(40, user_ypos, 555, user_ypos, paint);

		textpaint.setColor(resources.getColor(R.color.white));
		textpaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
		user_ypos += 4;
		// An empty description falls back to the generic results title, and either one is drawn
		// upper-cased.
		String desc = "";
		if (description.length() < 1) desc = getString(R.string.results);
		else desc = description;
		desc = desc.toUpperCase();
		canvas.drawText(desc, 43, user_ypos, textpaint);
		// The body starts 14 points below the band centre.
		user_ypos += 10;

		TextPaint mTextPaint = new TextPaint();
		// The body is emailtext parsed as HTML and wrapped to 509 points, which spans x 43 to 552,
		// using a default TextPaint rather than the header paint.
		StaticLayout mTextLayout = new StaticLayout(
				Html.fromHtml(emailtext), mTextPaint, 509, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

		// StaticLayout draws from the origin, so the canvas is translated to the body position and
		// restored afterwards.
		canvas.save();
		canvas.translate(43, user_ypos);
		mTextLayout.draw(canvas);
		canvas.restore();

		document.finishPage(page);

		// Write the document content
		File file = new File(getFilesDir(), "VetCalcPlus_results.pdf");

		try (FileOutputStream out = new FileOutputStream(file)) {
			document.writeTo(out);
		} catch (IOException e) {
			e.printStackTrace();

			Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
			// No viewer is offered a file that was not written.
			document.close();
			return;
		}

		// Close the document
		document.close();

		// The authority string must match the FileProvider declared for the app, or no URI can be
		// built for the file.
		Uri uri = FileProvider.getUriForFile(this, "com.GarviRa.VetCalcPlus", file);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(uri);
		// The read grant lets the viewing app open a file that sits in this app's private storage.
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// The viewer is started only if some app can handle the intent; otherwise the user gets a
		// not-available message.
		if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
		else showToast(getString(R.string.notavail));
	}
}
