/*
 * Robolectric tests that walk from the main screen through the MAP or echo calculator into
 * Results, then read back what Results builds: the column of views with its texts, sizes and
 * colours, its menu items, and what save, share, PDF and references produce. Saving appends to the
 * private file "SavedResults", which the tests deserialize directly and which SavedResults lists,
 * reopens and deletes from. Most helpers click something and then idle the main looper, so that
 * dialogs, started activities and posted view changes exist before the next assertion reads them.
 * The tests rely on this order: calculate, save (one or more times), then open the list.
 */
package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 4: Results (show, save, share, PDF, references) and SavedResults (list, reopen, delete, undo). */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

    /**
     * Text the MAP calculator uses as its header and "From" value; the save dialog also builds its
     * default title from it.
     */
    private static final String MAP = "Mean Arterial Pressure";

    /** Main menu → Cardiac → MAP, SAP 120 and DAP 80: MAP = 80 + (120-80)/3 = 93.33, round(…,0) → "93". */
    private static Results map(VetCalcPlusActivity main) {
        MAPCalc calc = TestApp.tap(TestApp.tap(main, R.id.btn_CardiacScreen), R.id.btn_MAP);
        TestApp.type(calc, R.id.editText_sap, "120");
        TestApp.type(calc, R.id.editText_dap, "80");
        // The click handler is called directly with a null view; the started activity is then
        // taken as the next one and cast, so the cast fails if the handler started anything but
        // Results.
        calc.onClick(null);
        return (Results) TestApp.next(calc);
    }

    /** The column of views that Results (or References) builds: RelativeLayout > ScrollView > LinearLayout. */
    private static ViewGroup body(Activity a) {
        // Steps down through the first child twice, so the scroll view must be the root's first
        // child and its column the scroll view's first child, or the casts fail.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    }

    /**
     * Only for children that are TextViews; rule views and tables sit at other indexes, which the
     * tests skip or cast themselves.
     */
    private static TextView tv(ViewGroup g, int i) {
        return (TextView) g.getChildAt(i);
    }

    private static Menu menu(Activity a) {
        // Fills a RoboMenu through the activity's own onCreateOptionsMenu, so item visibility can
        // be checked without an action bar.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        return menu;
    }

    private static void choose(Activity a, int item) {
        // Idling afterwards lets the dialog or activity that the item opens appear before the
        // caller asks for the latest dialog or the next started activity.
        shadowOf(a).clickMenuItem(item);
        ShadowLooper.idleMainLooper();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Menu Save, type the title, Save. */
    private static void save(Results results, String title) {
        // Each call opens a fresh dialog, so the latest one is this save's dialog.
        choose(results, R.id.menu_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editText_userinput)).setText(title);
        press(dialog);
    }

    @SuppressWarnings("unchecked")
    private static List<HashMap<String, Object>> file(Activity a) throws Exception {
        // The file holds one serialized List, one HashMap per saved result, keyed by the intent
        // extra names plus "Title" and "DateTime"; try-with-resources closes the stream even when
        // reading fails.
        try (ObjectInputStream in = new ObjectInputStream(a.openFileInput("SavedResults"))) {
            return (List<HashMap<String, Object>>) in.readObject();
        }
    }

    private static int color(Activity a, int id) {
        // Resolves a colour resource to its ARGB int, the form getCurrentTextColor and
        // ColorDrawable.getColor return.
        return a.getResources().getColor(id);
    }

    private static float sp(Activity a, float size) {
        // Converts sp to pixels the way TextView sizes are stored: with a scaledDensity of 1.5,
        // sp(a, 20) is 30 px; callers compare with a 0.01 tolerance.
        return size * a.getResources().getDisplayMetrics().scaledDensity;
    }

    /** The SavedResults list, laid out, and the row at a position. */
    private static View row(SavedResults saved, int position) {
        ListView list = saved.findViewById(R.id.listView);
        // Without an exact measure and layout the ListView makes no child views; only rows that
        // fit in the 800 px height exist, and getChildAt counts from the first visible row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    /** Title (0) or date (1) of a SavedResults row; the code renumbers the row's ids, saved_linear keeps its own. */
    private static String line(View row, int k) {
        // The text views are read as children of the saved_linear container by index, not by their
        // own ids.
        return ((TextView) ((ViewGroup) row.findViewById(R.id.saved_linear)).getChildAt(k)).getText().toString();
    }

    @Test
    public void mapAnswerIsShown() throws Exception {
        Results results = map(TestApp.agreed());
        assertEquals("Results", results.getSupportActionBar().getTitle());
        ViewGroup body = body(results);
        // Header, rule and output: exactly three children, so any extra view Results adds breaks
        // this count.
        assertEquals(3, body.getChildCount());
        assertEquals(MAP, tv(body, 0).getText().toString());
        // The child between header and answer is the rule, recognised by its solid background
        // colour.
        assertEquals(color(results, R.color.lightestblue), ((ColorDrawable) body.getChildAt(1).getBackground()).getColor());
        TextView out = tv(body, 2);
        assertEquals("93 mmHg", out.getText().toString());
        assertEquals(sp(results, 20), out.getTextSize(), 0.01);
        assertEquals(Typeface.BOLD, out.getTypeface().getStyle());
        assertEquals(color(results, R.color.darkblue), out.getCurrentTextColor());
        Menu menu = menu(results);
        // Both reference and save are offered for a fresh calculation that carries a reference.
        assertTrue(menu.findItem(R.id.menu_ref).isVisible());
        assertTrue(menu.findItem(R.id.menu_save).isVisible());
        // The strip's parent stays hidden until something has been saved.
        assertEquals(View.GONE, ((View) results.findViewById(R.id.strip_button).getParent()).getVisibility());
    }

    /** Every part of a single answer in its order, size and colour; 0 or no colour keeps the default. */
    @Test
    public void singleAnswerPartsAndColours() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        // Plain ARGB ints passed as colour extras, compared directly with the text colours.
        int red = 0xFFB71C1C, green = 0xFF00AA00;
        // An empty Output1 still yields a view; the output colour red also colours the drip lines,
        // while comments get their own colour or the dark grey default.
        Intent intent = new Intent(main, Results.class).putExtra("From", "X").putExtra("Header1", "H1")
                .putExtra("Output1", "").putExtra("Output1Color", red).putExtra("Drip1", new String[]{"a", "b", "c"})
                .putExtra("Comments1", "C1").putExtra("Header2", "H2").putExtra("Output2", "O2")
                .putExtra("Drip2", new String[]{"d", "e", "f"}).putExtra("Comments2", "C2").putExtra("Comments2Color", green);
        Results results = TestApp.open(intent);
        ViewGroup body = body(results);
        // H1, rule, output, drip head, rule, drip[1], [2], [0], C1, H2, rule, O2, drip head, rule, [1], [2], [0], C2
        assertEquals(18, body.getChildCount());
        String[] texts = {"H1", null, "", "Drip rate", null, "b", "c", "a", "C1", "H2", null, "O2", "Drip rate", null, "e", "f", "d", "C2"};
        // A size of 0 marks views whose size and colour are not checked; note that the second
        // output is 22 sp where the first is 20 sp.
        float[] sizes = {0, 0, 20, 0, 0, 20, 18, 18, 14, 0, 0, 22, 0, 0, 20, 18, 18, 14};
        int[] colors = {0, 0, red, 0, 0, red, red, red, color(results, R.color.darkgrey), 0, 0, red, 0, 0, red, red, red, green};
        texts[3] = texts[12] = results.getString(R.string.driprate);
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) continue;
            assertEquals("view " + i, texts[i], tv(body, i).getText().toString());
            if (sizes[i] == 0) continue;
            assertEquals("size " + i, sp(results, sizes[i]), tv(body, i).getTextSize(), 0.01);
            assertEquals("colour " + i, colors[i], tv(body, i).getCurrentTextColor());
        }
        // Without RefHead or Ref extras, the reference item is hidden.
        assertFalse(menu(results).findItem(R.id.menu_ref).isVisible());
    }

    @Test
    public void saveAppendsToFileAndStripOpensSavedResults() throws Exception {
        Results results = map(TestApp.agreed());
        // Times taken before and after the save, so the test still passes if the minute changes in
        // between.
        SimpleDateFormat when = new SimpleDateFormat("EEEE, MMMM d, yyyy 'at' HH:mm", Locale.US);
        String before = when.format(new Date());
        choose(results, R.id.menu_save);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.editText_userinput);
        assertEquals(MAP + " result", name.getText().toString());
        name.setText("Rex MAP");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running just one task performs the Save click while leaving the strip's delayed hiding
        // queued, so the strip can still be checked as visible.
        shadowOf(Looper.getMainLooper()).runOneTask(); // only the Save click: the strip's fade has not run yet
        String after = when.format(new Date());

        List<HashMap<String, Object>> saved = file(results);
        assertEquals(1, saved.size());
        HashMap<String, Object> entry = saved.get(0);
        assertEquals("Rex MAP", entry.get("Title"));
        assertTrue(entry.get("DateTime").equals(before) || entry.get("DateTime").equals(after));
        assertEquals(MAP, entry.get("From"));
        assertEquals(MAP, entry.get("Header1"));
        assertEquals("93 mmHg", entry.get("Output1"));
        // MAP sets no output colour, so 0 is stored.
        assertEquals(0, entry.get("Output1Color"));
        assertEquals("Formula", entry.get("RefHead1"));
        assertEquals(results.getString(R.string.dugdale), entry.get("Ref1"));
        // No table was built, so no array keys are saved.
        assertNull(entry.get("ArrayHead"));

        View strip = (View) results.findViewById(R.id.strip_button).getParent();
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Saved", ((TextView) results.findViewById(R.id.strip_message)).getText().toString());
        // The strip's button opens the list that was just written to.
        SavedResults list = TestApp.tap(results, R.id.strip_button);
        assertEquals("Saved results", list.getSupportActionBar().getTitle());
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("Rex MAP", line(row(list, 0), 0));
        assertEquals(entry.get("DateTime"), line(row(list, 0), 1));
        // Advancing the clock by seven seconds runs the queued hiding of the strip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void shareSendsTheAnswerAsPlainText() throws Exception {
        Results results = map(TestApp.agreed());
        choose(results, R.id.menu_share);
        Intent sent = TestApp.started(results);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Results", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // email_banner1 + header + email_banner2 + linebreak + output + linebreak, each <br/> made a new line
        assertEquals("=== " + MAP + " ===\n93 mmHg\n", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The PDF dialog and the FileProvider path the PDF is offered through. Create PDF itself cannot run here:
     * Robolectric has no PdfDocument (its native document is never made, so startPage throws "document is closed!").
     */
    @Test
    public void pdfIsWrittenAndOffered() throws Exception {
        Results results = map(TestApp.agreed());
        choose(results, R.id.menu_print);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The PDF dialog is titled for the animal's name and prefills its description with the
        // result's header.
        assertEquals(results.getString(R.string.name_animal), shadowOf(dialog).getTitle().toString());
        assertEquals(results.getString(R.string.create_pdf), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(MAP, ((EditText) dialog.findViewById(R.id.editText_description)).getText().toString());
        for (int id : new int[]{R.id.editText_animalname, R.id.editText_animalid, R.id.editText_comment})
            assertEquals("", ((EditText) dialog.findViewById(id)).getText().toString());
        press(dialog);
        // No app shows PDFs yet: the notavail toast.
        assertEquals(results.getString(R.string.notavail), ShadowToast.getTextOfLatestToast());
        // The file is read as text so that the PDF header and a single-page count can be checked
        // as plain substrings.
        String pdf = new String(Files.readAllBytes(new File(results.getFilesDir(), "VetCalcPlus_results.pdf").toPath()));
        assertTrue(pdf.startsWith("%PDF-"));
        assertTrue(pdf.contains("/Count 1 "));

        // With a PDF viewer, Create PDF offers the file through the FileProvider.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.GarviRa.VetCalcPlus/files/VetCalcPlus_results.pdf"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(results.getPackageManager()).addResolveInfoForIntent(view, viewer);
        choose(results, R.id.menu_print);
        press(ShadowAlertDialog.getLatestAlertDialog());
        Intent offered = TestApp.started(results);
        assertEquals(Intent.ACTION_VIEW, offered.getAction());
        assertEquals(view.getData(), offered.getData());
        // Equality, not a bit test: the offered intent carries the read grant and no other flag.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, offered.getFlags());
    }

    @Test
    public void referencesShowTheHeadedReference() throws Exception {
        Results results = map(TestApp.agreed());
        choose(results, R.id.menu_ref);
        // The References item starts a References activity that uses the same column layout as
        // Results.
        References refs = (References) TestApp.next(results);
        assertEquals("References", refs.getSupportActionBar().getTitle());
        ViewGroup body = body(refs);
        // Heading, rule and reference text, with the heading at 20 sp.
        assertEquals(3, body.getChildCount());
        assertEquals("Formula", tv(body, 0).getText().toString());
        assertEquals(sp(refs, 20), tv(body, 0).getTextSize(), 0.01);
        assertEquals(refs.getString(R.string.dugdale), tv(body, 2).getText().toString());
    }

    /** Cardiac → Echo, cat, LVIDd 15 and LVIDs 12: a table whose colours survive a save and a reopen. */
    @Test
    public void echoTableKeepsItsColoursWhenSavedAndReopened() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        CardiacEchoCalc calc = TestApp.tap(TestApp.tap(main, R.id.btn_CardiacScreen), R.id.btn_Echo);
        ((Spinner) calc.findViewById(R.id.spinner_species)).setSelection(1);
        // Idling lets the species spinner's selection listener run before the measurements are
        // typed.
        ShadowLooper.idleMainLooper();
        TestApp.type(calc, R.id.editText_lvidd, "15");
        TestApp.type(calc, R.id.editText_lvids, "12");
        calc.onClick(null);
        Results results = (Results) TestApp.next(calc);
        // Cat ranges: LVIDd 10.8-21.4 (shown round(…,0): "11 to 21"), 15 inside: dark blue.
        // LVIDs 4.0-11.2 ("4 to 11"), 12 above: dark red. FS (15-12)/15*100 = 20 < 40: light red.
        String[][] rows = {{"LVIDd (mm)", "15", "11 to 21"}, {"LVIDs (mm)", "12", "4 to 11"}, {"FS (%)", "20", "40 to 67"}};
        // Table rows checked against the expected rows above; the table has 10 rows, and FS sits
        // in the last.
        int[] at = {0, 1, 9};
        int[] mid = {color(results, R.color.darkblue), color(results, R.color.darkred), color(results, R.color.lightred)};
        save(results, "Tom echo");

        choose(main, R.id.menu_saved);
        SavedResults list = (SavedResults) TestApp.next(main);
        // A click on the row's text container starts Results with the saved entry and "Saved" set
        // to true.
        row(list, 0).findViewById(R.id.saved_linear).performClick();
        Intent reopen = TestApp.started(list);
        assertTrue(reopen.getBooleanExtra("Saved", false));
        Results reopened = TestApp.open(reopen);
        // A result reopened from the list cannot be saved again.
        assertFalse(menu(reopened).findItem(R.id.menu_save).isVisible());

        for (Results r : new Results[]{results, reopened}) {
            ViewGroup body = body(r);
            assertEquals("M-mode measurements", tv(body, 0).getText().toString());
            TableLayout table = (TableLayout) body.getChildAt(2);
            assertEquals(10, table.getChildCount());
            for (int k = 0; k < at.length; k++) {
                TableRow row = (TableRow) table.getChildAt(at[k]);
                for (int c = 0; c < 3; c++) assertEquals(rows[k][c], ((TextView) row.getChildAt(c)).getText().toString());
                assertEquals(rows[k][0], mid[k], ((TextView) row.getChildAt(1)).getCurrentTextColor());
                assertEquals(color(r, R.color.darkblue), ((TextView) row.getChildAt(2)).getCurrentTextColor());
            }
            // Besides the text colours, the second row's background must also survive the save and
            // the reopen.
            assertEquals(color(r, R.color.lightestblue), ((ColorDrawable) table.getChildAt(1).getBackground()).getColor());
        }
    }

    /** A tick stays with its row while it scrolls out of view and back, and closing the bar then unticks it. */
    @Test
    public void tickFollowsItsRowWhenScrolledAway() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        Results results = map(main);
        // Twelve entries, titled R0 to R11, make the list longer than the screen, so row views get
        // reused while scrolling.
        for (int i = 0; i < 12; i++) save(results, "R" + i);
        choose(main, R.id.menu_saved);
        SavedResults list = (SavedResults) TestApp.next(main);
        ((CheckBox) TestApp.scrollTo(list, 0).findViewById(0)).setChecked(true);
        TestApp.scrollTo(list, 5);
        // With position 0 scrolled away, its row view may be reused for another entry; the tick
        // must be kept by position, not by the view.
        TestApp.scrollTo(list, 10); // its row view now shows another row
        assertTrue(((CheckBox) TestApp.scrollTo(list, 0).findViewById(0)).isChecked());
        // The action mode is read from the activity's field; deleting through its menu removes
        // only the ticked entry R0.
        assertTrue(((ActionMode) list.mActionMode).getMenu().performIdentifierAction(R.id.menu_delete, 0));
        List<HashMap<String, Object>> left = file(list);
        assertEquals(11, left.size());
        // Saves append, so with R0 gone, R1 is first and eleven are left.
        assertEquals("R1", left.get(0).get("Title"));

        ((CheckBox) TestApp.scrollTo(list, 0).findViewById(0)).setChecked(true);
        TestApp.scrollTo(list, 5);
        ((ActionMode) list.mActionMode).finish(); // the ticked row is out of view
        assertFalse(((CheckBox) TestApp.scrollTo(list, 0).findViewById(0)).isChecked());
    }

    /** Two saved entries; tick the second, delete it from the action bar, then undo. */
    @Test
    public void deleteTickedEntryAndUndo() throws Exception {
        VetCalcPlusActivity main = TestApp.agreed();
        Results results = map(main);
        save(results, "First");
        save(results, "Second");
        choose(main, R.id.menu_saved);
        SavedResults list = (SavedResults) TestApp.next(main);
        assertEquals("Second", line(row(list, 1), 0));
        ((CheckBox) row(list, 1).findViewById(1)).setChecked(true);
        ActionMode mode = (ActionMode) list.mActionMode;
        assertTrue(mode.getMenu().performIdentifierAction(R.id.menu_delete, 0));

        // Deleting rewrites the file at once, before any undo.
        List<HashMap<String, Object>> left = file(list);
        assertEquals(1, left.size());
        assertEquals("First", left.get(0).get("Title"));
        assertEquals(1, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals("First", line(row(list, 0), 0));
        View bar = list.findViewById(R.id.undobar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The undo bar counts the deleted entries.
        assertEquals("1 deleted", ((TextView) list.findViewById(R.id.undobar_message)).getText().toString());

        // Undo writes "Second" back at its old place after "First" and hides the bar again.
        list.findViewById(R.id.undobar_button).performClick();
        assertEquals(Arrays.asList("First", "Second"), Arrays.asList(file(list).get(0).get("Title"), file(list).get(1).get("Title")));
        assertEquals("Second", line(row(list, 1), 0));
        assertEquals(View.GONE, bar.getVisibility());
    }
}
