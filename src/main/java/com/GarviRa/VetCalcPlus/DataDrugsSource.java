/*
 * Reads and writes rows of the drugs table through a DatabaseHandler, turning each row into a
 * DataDrugs object with cursorToDrug. createDrug and deleteDrug get a connection themselves and
 * close it before returning. getAllDrugs and updateRow use the shared database field as it stands,
 * so open() must be called before them, and again after either of the self-closing methods.
 * ifExists shares that field and reassigns it on every call.
 */
package com.GarviRa.VetCalcPlus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataDrugsSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Building the source opens nothing; the database field stays null until open(), createDrug or
     * deleteDrug assigns it.
     */
    private final DatabaseHandler dbHelper;
	/**
	 * Column order matters: cursorToDrug reads by position, 0 for id through 4 for user.
	 */
	private final String[] allColumns = {
            DatabaseHandler.COLUMN_ID,
            DatabaseHandler.COLUMN_DRUG,
            DatabaseHandler.COLUMN_DRUGAMOUNT,
            DatabaseHandler.COLUMN_DRUGUNIT,
            DatabaseHandler.COLUMN_USER};

	public DataDrugsSource(Context context) {
		dbHelper = new DatabaseHandler(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
        database.close();
	}

	public DataDrugs createDrug(String drug, double amount, int unit, int user) {
		ContentValues values = new ContentValues();
		values.put(DatabaseHandler.COLUMN_DRUG, drug);
		values.put(DatabaseHandler.COLUMN_DRUGAMOUNT, amount);
		values.put(DatabaseHandler.COLUMN_DRUGUNIT, unit);
		values.put(DatabaseHandler.COLUMN_USER, user);
        // Opens here so a caller needs no prior open(); the close() at the end leaves the field
        // closed, so later getAllDrugs or updateRow calls need open() again.
        open();
		// insert returns the new row's id, or -1 if the insert failed, in which case the query
		// below matches no row.
		long insertId = database.insert(DatabaseHandler.TABLE_DRUGS, null,
				values);
		Cursor cursor = database.query(DatabaseHandler.TABLE_DRUGS, allColumns,
                DatabaseHandler.COLUMN_ID + " = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        DataDrugs newDrug = new DataDrugs();
        // An empty drug is returned when the inserted row cannot be read back
        if (cursor.moveToFirst()) {
            newDrug = cursorToDrug(cursor);
        }
        cursor.close();
        close();
        return newDrug;
	}

	/**
	 * Removes every row with this id from drugs, cri, cprcat, cprdog and cprhorse. The same id keys a
	 * drug in all five tables. The connection is closed afterwards.
	 */
	public void deleteDrug(long id) {
        // Assigned directly rather than through open(); ifExists reassigns the same field on each
        // of its five calls.
        database = dbHelper.getWritableDatabase();
        if (ifExists(DatabaseHandler.TABLE_DRUGS, DatabaseHandler.COLUMN_ID, id)) {
            database.execSQL("DELETE FROM drugs" + " WHERE " + DatabaseHandler.COLUMN_ID + "= " + id);
        }
        if (ifExists(DatabaseHandler.TABLE_CRI, DatabaseHandler.COLUMN_ID, id)) {
            database.execSQL("DELETE FROM cri" + " WHERE " + DatabaseHandler.COLUMN_ID + "= " + id);
        }
        if (ifExists(DatabaseHandler.TABLE_CPRCAT, DatabaseHandler.COLUMN_ID, id)) {
            database.execSQL("DELETE FROM cprcat" + " WHERE " + DatabaseHandler.COLUMN_ID + "= " + id);
        }
        if (ifExists(DatabaseHandler.TABLE_CPRDOG, DatabaseHandler.COLUMN_ID, id)) {
            database.execSQL("DELETE FROM cprdog" + " WHERE " + DatabaseHandler.COLUMN_ID + "= " + id);
        }
        if (ifExists(DatabaseHandler.TABLE_CPRHORSE, DatabaseHandler.COLUMN_ID, id)) {
            database.execSQL("DELETE FROM cprhorse WHERE " + DatabaseHandler.COLUMN_ID + " = ?", new Object[]{id});
        }
        // Closes the shared connection, so it must be reopened with open() before getAllDrugs or
        // updateRow.
        database.close();
	}

    /**
     * The column argument is the column to match and id is its value. The query always selects
     * COLUMN_ID, so the result only tells whether a match exists.
     */
    private boolean ifExists(String table, String column, long id) {

        String Query = "SELECT " + DatabaseHandler.COLUMN_ID + " FROM " + table+ " WHERE " + column + "= " + id;
        // Reassigns the shared database field, so the caller goes on using whatever connection the
        // helper returns here.
        database = dbHelper.getWritableDatabase();
        Cursor cursor = database.rawQuery(Query, null);
        // Any matching row makes the count positive; the selected column is never read.
        boolean inDatabase = cursor.getCount() > 0;
        cursor.close();
        return inDatabase;
    }

	/**
	 * Needs open() first. An empty table gives an empty list, since moveToFirst on an empty cursor
	 * leaves isAfterLast true and the loop never runs.
	 */
	public List<DataDrugs> getAllDrugs() {
		List<DataDrugs> DrugsList = new ArrayList<>();
		
		Cursor cursor = database.query(DatabaseHandler.TABLE_DRUGS, allColumns, null, null, null, null, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DrugsList.add(cursorToDrug(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return DrugsList;
	}

	/**
	 * Positions 0 to 4 follow allColumns, so reordering that array changes which value lands in
	 * each field.
	 */
	private DataDrugs cursorToDrug(Cursor cursor) {
	    DataDrugs Drug = new DataDrugs();
	    Drug.setId(cursor.getLong(0));
	    Drug.setDrug(cursor.getString(1));
	    Drug.setAmount(cursor.getDouble(2));
	    Drug.setUnit(cursor.getInt(3));
	    Drug.setUser(cursor.getInt(4));
		return Drug;
	}
    /**
     * Changes only amount and unit; the name and user keep their values, and an id with no row
     * updates nothing. Needs an open connection. For example, updateRow(4, 2.5, 1) sets row 4 to
     * amount 2.5 and unit 1.
     */
    public void updateRow(long id, double amount, int unit) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHandler.COLUMN_DRUGAMOUNT, amount);
        values.put(DatabaseHandler.COLUMN_DRUGUNIT, unit);
        database.update(DatabaseHandler.TABLE_DRUGS, values, "_id=" + id, null);
    }
}
