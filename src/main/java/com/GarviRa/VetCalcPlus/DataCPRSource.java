/*
 * Reads and writes rows of id, amount, unit and show flag through DatabaseHandler. The caller
 * names the table for create, list and update, while delete checks the fixed tables cprcat, cprdog
 * and cprhorse. Call open() first, because getAllCPRDrugs and updateRow use the stored handle
 * directly. deleteCPRDrug closes the database at its end.
 */
package com.GarviRa.VetCalcPlus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataCPRSource {

	// Database fields
	private DatabaseHandler dbHelper;
	private SQLiteDatabase database;
	/**
	 * The column order must match the indexes 0..3 read in cursorToCPRDrug.
	 */
	private String[] allColumns = { "_id",
			"cpramount", "cprunit", "cprshow" };

	public DataCPRSource(Context context) {
		dbHelper = new DatabaseHandler(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Returns null when the id is already in the table. If the insert fails, insert returns -1,
	 * the read-back finds no row, and an empty DataCPR is returned.
	 */
	public DataCPR createCPRDrug(String table, long id, double cpramount,
			int cprunit, int cprshow) {
		if (ifExists(table, "_id", id)) {
			return null;
		} else {
			ContentValues values = new ContentValues();
			values.put("_id", id);
			values.put("cpramount", cpramount);
			values.put("cprunit", cprunit);
			values.put("cprshow", cprshow);
			long insertId = database.insert(table, null, values);
			Cursor cursor = database.query(table, allColumns,
					"_id = " + insertId, null, null, null, null);
			DataCPR newDataCPR = new DataCPR();
			if (cursor.moveToFirst()) {
				newDataCPR = cursorToCPRDrug(cursor);
			}
			cursor.close();
			return newDataCPR;
		}
	}

	/**
	 * The same id is removed from each of the three tables where present. Call open() again
	 * afterwards, since this closes the database.
	 */
	public void deleteCPRDrug(long id) {
		database = dbHelper.getWritableDatabase();
		if (ifExists("cprcat", "_id", id)) {
			database.execSQL("DELETE FROM cprcat WHERE _id= " + id);
		}
		if (ifExists("cprdog", "_id", id)) {
			database.execSQL("DELETE FROM cprdog WHERE _id= " + id);
		}
		if (ifExists("cprhorse", "_id", id)) {
			database.execSQL("DELETE FROM cprhorse WHERE _id= " + id);
		}
		database.close();
	}

	/**
	 * Table and column names are joined straight into the SQL text. Returns true when at least one
	 * row matches.
	 */
	private boolean ifExists(String table, String column, long id) {
		boolean test = false;
		String query = "SELECT _id FROM " + table + " WHERE " + column + "= " + id;
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			test = true;
		}
		cursor.close();
		return test;
	}

	public List<DataCPR> getAllCPRDrugs(String table) {
		List<DataCPR> dataCPRs = new ArrayList<DataCPR>();
		Cursor cursor = database.query(table, allColumns, null, null, null,
				null, null);
		// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DataCPR cpr = cursorToCPRDrug(cursor);
			dataCPRs.add(cpr);
			cursor.moveToNext();
		}
		cursor.close();
		return dataCPRs;
	}

	private DataCPR cursorToCPRDrug(Cursor cursor) {
		DataCPR cpr = new DataCPR();
		cpr.setId(cursor.getLong(0));
		cpr.setAmount(cursor.getDouble(1));
		cpr.setUnit(cursor.getInt(2));
		cpr.setShow(cursor.getInt(3));
		return cpr;
	}

	/**
	 * Updates only the row with this id and changes nothing if none matches. The table name comes
	 * from the caller.
	 */
	public void updateRow(String table, long row_id, double cpramount,
			int cprunit, int cprshow) {
		ContentValues data = new ContentValues();
		data.put("cpramount", cpramount);
		data.put("cprshow", cprshow);
		data.put("cprunit", cprunit);
		database.update(table, data, "_id=" + row_id, null);
	}
}
