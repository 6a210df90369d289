/*
 * Reads and writes rows of the single cri table through DatabaseHandler, mapping each cursor row
 * to a DataCRI in allColumns order. Call open() before create, list or update, since they use the
 * stored handle. deleteCRIDrug gets its own handle and closes the database at the end, so open()
 * must run again after it.
 */
package com.GarviRa.VetCalcPlus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataCRISource {

	// Database fields
	private final DatabaseHandler dbHelper;
	private SQLiteDatabase database;
	/**
	 * Index positions 0..7 here match the reads in cursorToCRIDrug.
	 */
	private final String[] allColumns = { "_id", "ldmin",
			"ldmax", "ldu", "crimin", "crimax", "criu", "criref" };

	public DataCRISource(Context context) {
		dbHelper = new DatabaseHandler(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Unlike the CPR source, there is no existence check before the insert. If the insert fails,
	 * insert returns -1 and the read-back finds no row, so an empty DataCRI is returned.
	 */
	public DataCRI createCRIDrug(long id, double ldmin, double ldmax, long ldu, double crimin, double crimax, long criu, String criref) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("ldmin", ldmin);
		values.put("ldmax", ldmax);
		values.put("ldu", ldu);
		values.put("crimin", crimin);
		values.put("crimax", crimax);
		values.put("criu", criu);
		values.put("criref", criref);
		long insertId = database.insert("cri", null, values);
		Cursor cursor = database.query("cri", allColumns, "_id = "
				+ insertId, null, null, null, null);
		cursor.moveToFirst();
		DataCRI newDataCRI = new DataCRI();
		// The result of this second moveToFirst is what decides whether a row was read back.
		if (cursor.moveToFirst()) {
			newDataCRI = cursorToCRIDrug(cursor);
		}
		cursor.close();
		return newDataCRI;
	}

	/**
	 * Deletes only when ifExists finds the id, then closes the database.
	 */
	public void deleteCRIDrug(long id) {
		database = dbHelper.getWritableDatabase();
		if (ifExists(id)) {
			database.execSQL("DELETE FROM cri WHERE _id= " + id);
		}
		database.close();
	}

	private boolean ifExists(long id) {
		boolean test = false;
		String query = "SELECT _id FROM cri WHERE _id= " + id;
		database = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery(query, null);
		if (cursor.getCount() > 0) {
			test = true;
		}
		cursor.close();
		return test;
	}

	public List<DataCRI> getAllCRIDrugs() {
		List<DataCRI> dataCRIs = new ArrayList<DataCRI>();
		Cursor cursor = database.query("cri", allColumns, null, null, null, null,
				null);
		// An empty table skips the loop and returns an empty list.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			DataCRI cri = cursorToCRIDrug(cursor);
			dataCRIs.add(cri);
			cursor.moveToNext();
		}
		cursor.close();
		return dataCRIs;
	}

	private DataCRI cursorToCRIDrug(Cursor cursor) {
		DataCRI cri = new DataCRI();
		cri.setId(cursor.getLong(0));
		cri.setLDMin(cursor.getDouble(1));
		cri.setLDMax(cursor.getDouble(2));
		cri.setLDU(cursor.getInt(3));
		cri.setCRIMin(cursor.getDouble(4));
		cri.setCRIMax(cursor.getDouble(5));
		cri.setCRIU(cursor.getInt(6));
		cri.setCRIref(cursor.getString(7));
		return cri;
	}

	/**
	 * criref is not written here, so an update keeps the stored reference. ldu and criu arrive as
	 * int here but as long in createCRIDrug.
	 */
	public void updateRow(long row_id, double ldmin, double ldmax, int ldu, double crimin, double crimax, int criu) {
		ContentValues data = new ContentValues();
		data.put("ldmin", ldmin);
		data.put("ldmax", ldmax);
		data.put("ldu", ldu);
		data.put("crimin", crimin);
		data.put("crimax", crimax);
		data.put("criu", criu);
		database.update("cri", data, "_id=" + row_id, null);
	}
}
