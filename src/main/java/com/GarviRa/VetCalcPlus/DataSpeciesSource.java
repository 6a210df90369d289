/*
 * Maps rows of the species table to DataSpecies objects and back through a DatabaseHandler. Every
 * query and write goes through the database field, which only open() sets, so open() must run
 * before createSpecies, deleteSpecies, getAllSpecies or updateRow. createSpecies inserts a row and
 * reads it back through cursorToRow, and getAllSpecies walks the whole table with the same mapper.
 * updateRow writes only the values it is given, and close() releases the helper's connection.
 */
package com.GarviRa.VetCalcPlus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataSpeciesSource {

    // Database fields
    private SQLiteDatabase database;
    /**
     * Owns the connection; open() and close() both go through it.
     */
    private DatabaseHandler dbHelper;
    /**
     * Order matters: cursorToRow reads these columns by position, 0 for id through 28 for user.
     */
    private String[] allColumns = {DatabaseHandler.COLUMN_ID,
            DatabaseHandler.COLUMN_TYPE,
            DatabaseHandler.COLUMN_BV,
            DatabaseHandler.COLUMN_SV,
            DatabaseHandler.COLUMN_GESTMIN,
            DatabaseHandler.COLUMN_GESTMAX,
            DatabaseHandler.COLUMN_GESTAVE,
            DatabaseHandler.COLUMN_TEMPLO,
            DatabaseHandler.COLUMN_TEMPHI,
            DatabaseHandler.COLUMN_TEMPREF,
            DatabaseHandler.COLUMN_MCVLO,
            DatabaseHandler.COLUMN_MCVHI,
            DatabaseHandler.COLUMN_MCHLO,
            DatabaseHandler.COLUMN_MCHHI,
            DatabaseHandler.COLUMN_MCHCLO,
            DatabaseHandler.COLUMN_MCHCHI,
            DatabaseHandler.COLUMN_MCVREF,
            DatabaseHandler.COLUMN_BSA,
            DatabaseHandler.COLUMN_PHLO,
            DatabaseHandler.COLUMN_PHHI,
            DatabaseHandler.COLUMN_PHAVE,
            DatabaseHandler.COLUMN_HCO3LO,
            DatabaseHandler.COLUMN_HCO3HI,
            DatabaseHandler.COLUMN_HCO3AVE,
            DatabaseHandler.COLUMN_PCO2LO,
            DatabaseHandler.COLUMN_PCO2HI,
            DatabaseHandler.COLUMN_PCO2AVE,
            DatabaseHandler.COLUMN_PHREF,
            DatabaseHandler.COLUMN_USER};


    /**
     * Builds the helper only; no database is opened until open().
     */
    public DataSpeciesSource(Context context) {
        dbHelper = new DatabaseHandler(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closes through the helper but leaves the database field pointing at the closed connection,
     * so open() must run again before further use.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * The parameters follow the table's column order, with user between mcvref and bsa, not the
     * allColumns order. ContentValues is keyed by column name, so the order of the puts below does
     * not matter.
     */
    public DataSpecies createSpecies(String type,
                                     double bv,
                                     double sv,
                                     int gestmin,
                                     int gestmax,
                                     int gestave,
                                     double templo,
                                     double temphi,
                                     String tempref,
                                     double mcvlo,
                                     double mcvhi,
                                     double mchlo,
                                     double mchhi,
                                     double mchclo,
                                     double mchchi,
                                     String mcvref,
                                     int user,
                                     double bsa,
                                     double phlo,
                                     double phhi,
                                     double phave,
                                     double hco3lo,
                                     double hco3hi,
                                     double hco3ave,
                                     double pco2lo,
                                     double pco2hi,
                                     double pco2ave,
                                     String phref) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHandler.COLUMN_TYPE, type);
        values.put(DatabaseHandler.COLUMN_BV, bv);
        values.put(DatabaseHandler.COLUMN_SV, sv);
        values.put(DatabaseHandler.COLUMN_GESTMIN, gestmin);
        values.put(DatabaseHandler.COLUMN_GESTMAX, gestmax);
        values.put(DatabaseHandler.COLUMN_GESTAVE, gestave);
        values.put(DatabaseHandler.COLUMN_TEMPLO, templo);
        values.put(DatabaseHandler.COLUMN_TEMPHI, temphi);
        values.put(DatabaseHandler.COLUMN_TEMPREF, tempref);
        values.put(DatabaseHandler.COLUMN_MCVLO, mcvlo);
        values.put(DatabaseHandler.COLUMN_MCVHI, mcvhi);
        values.put(DatabaseHandler.COLUMN_MCHLO, mchlo);
        values.put(DatabaseHandler.COLUMN_MCHHI, mchhi);
        values.put(DatabaseHandler.COLUMN_MCHCLO, mchclo);
        values.put(DatabaseHandler.COLUMN_MCHCHI, mchchi);
        values.put(DatabaseHandler.COLUMN_MCVREF, mcvref);
        values.put(DatabaseHandler.COLUMN_USER, user);
        values.put(DatabaseHandler.COLUMN_BSA, bsa);
        values.put(DatabaseHandler.COLUMN_PHLO, phlo);
        values.put(DatabaseHandler.COLUMN_PHHI, phhi);
        values.put(DatabaseHandler.COLUMN_PHAVE, phave);
        values.put(DatabaseHandler.COLUMN_HCO3LO, hco3lo);
        values.put(DatabaseHandler.COLUMN_HCO3HI, hco3hi);
        values.put(DatabaseHandler.COLUMN_HCO3AVE, hco3ave);
        values.put(DatabaseHandler.COLUMN_PCO2LO, pco2lo);
        values.put(DatabaseHandler.COLUMN_PCO2HI, pco2hi);
        values.put(DatabaseHandler.COLUMN_PCO2AVE, pco2ave);
        values.put(DatabaseHandler.COLUMN_PHREF, phref);

        // insert returns the new _id, or -1 on failure; the query then fetches that one row by id.
        long insertId = database.insert(DatabaseHandler.TABLE_SPECIES, null,
                values);
        Cursor cursor = database.query(DatabaseHandler.TABLE_SPECIES,
                allColumns, DatabaseHandler.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        // The result of moveToFirst is not checked, so cursorToRow expects the inserted row to be
        // present.
        cursor.moveToFirst();
        DataSpecies newSpecies = cursorToRow(cursor);
        cursor.close();
        return newSpecies;
    }

    /**
     * Only the id of the passed object is used. The row is removed from the species table alone,
     * and an id with no row deletes nothing.
     */
    public void deleteSpecies(DataSpecies Species) {
        long id = Species.getId();
        System.out.println("Comment deleted with id: " + id);
        database.delete(DatabaseHandler.TABLE_SPECIES, DatabaseHandler.COLUMN_ID
                + " = " + id, null);
    }

    /**
     * Needs open() first. An empty table gives an empty list, because the cursor starts after the
     * last row and the loop body never runs.
     */
    public List<DataSpecies> getAllSpecies() {
        List<DataSpecies> speciesList = new ArrayList<>();

        Cursor cursor = database.query(DatabaseHandler.TABLE_SPECIES,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            DataSpecies Species = cursorToRow(cursor);
            speciesList.add(Species);
            cursor.moveToNext();
        }
        cursor.close();
        return speciesList;
    }

    /**
     * Index n here is position n in allColumns, not in the table; for example, user is 28 here
     * although it follows mcvref in the table definition.
     */
    private DataSpecies cursorToRow(Cursor cursor) {
        DataSpecies Species = new DataSpecies();
        Species.setId(cursor.getLong(0));
        Species.setType(cursor.getString(1));
        Species.setBV(cursor.getDouble(2));
        Species.setSV(cursor.getDouble(3));
        // These columns are declared REAL but read as int, which matches the int values
        // createSpecies stores.
        Species.setGestmin(cursor.getInt(4));
        Species.setGestmax(cursor.getInt(5));
        Species.setGestave(cursor.getInt(6));
        Species.setTemplo(cursor.getDouble(7));
        Species.setTemphi(cursor.getDouble(8));
        Species.setTempref(cursor.getString(9));
        Species.setMCVlo(cursor.getDouble(10));
        Species.setMCVhi(cursor.getDouble(11));
        Species.setMCHlo(cursor.getDouble(12));
        Species.setMCHhi(cursor.getDouble(13));
        Species.setMCHClo(cursor.getDouble(14));
        Species.setMCHChi(cursor.getDouble(15));
        Species.setMCVref(cursor.getString(16));
        Species.setBSA(cursor.getDouble(17));
        Species.setphlo(cursor.getDouble(18));
        Species.setphhi(cursor.getDouble(19));
        Species.setphave(cursor.getDouble(20));
        Species.sethco3lo(cursor.getDouble(21));
        Species.sethco3hi(cursor.getDouble(22));
        Species.sethco3ave(cursor.getDouble(23));
        Species.setpco2lo(cursor.getDouble(24));
        Species.setpco2hi(cursor.getDouble(25));
        Species.setpco2ave(cursor.getDouble(26));
        Species.setphref(cursor.getString(27));
        Species.setUser(cursor.getInt(28));
        return Species;
    }

    /**
     * A null argument leaves its column unchanged; for example, updateRow(3, 5.5, null, ... null)
     * sets only bv on row 3. type, tempref, mcvref, bsa and user cannot be changed here. If every
     * argument is null the ContentValues stays empty, and SQLiteDatabase.update rejects empty
     * values with an IllegalArgumentException.
     */
    public void updateRow(long id,
                          Double bv,
                          Double sv,
                          Integer gestmin,
                          Integer gestmax,
                          Integer gestave,
                          Double templo,
                          Double temphi,
                          Double mcvlo,
                          Double mcvhi,
                          Double mchlo,
                          Double mchhi,
                          Double mchclo,
                          Double mchchi,
                          Double phlo, Double phhi, Double phave,
                          Double hco3lo, Double hco3hi, Double hco3ave,
                          Double pco2lo, Double pco2hi, Double pco2ave,
                          String phref) {
        ContentValues values = new ContentValues();
        if (bv != null) {values.put(DatabaseHandler.COLUMN_BV, bv);}
        if (sv != null) {values.put(DatabaseHandler.COLUMN_SV, sv);}
        if (gestmin != null) {values.put(DatabaseHandler.COLUMN_GESTMIN, gestmin);}
        if (gestmax != null) {values.put(DatabaseHandler.COLUMN_GESTMAX, gestmax);}
        if (gestave != null) {values.put(DatabaseHandler.COLUMN_GESTAVE, gestave);}
        if (templo != null) {values.put(DatabaseHandler.COLUMN_TEMPLO, templo);}
        if (temphi != null) {values.put(DatabaseHandler.COLUMN_TEMPHI, temphi);}
        if (mcvlo != null) {values.put(DatabaseHandler.COLUMN_MCVLO, mcvlo);}
        if (mcvhi != null) {values.put(DatabaseHandler.COLUMN_MCVHI, mcvhi);}
        if (mchlo != null) {values.put(DatabaseHandler.COLUMN_MCHLO, mchlo);}
        if (mchhi != null) {values.put(DatabaseHandler.COLUMN_MCHHI, mchhi);}
        if (mchclo != null) {values.put(DatabaseHandler.COLUMN_MCHCLO, mchclo);}
        if (mchchi != null) {values.put(DatabaseHandler.COLUMN_MCHCHI, mchchi);}
        if (phlo != null) {values.put(DatabaseHandler.COLUMN_PHLO, phlo);}
        if (phhi != null) {values.put(DatabaseHandler.COLUMN_PHHI, phhi);}
        if (phave != null) {values.put(DatabaseHandler.COLUMN_PHAVE, phave);}
        if (hco3lo != null) {values.put(DatabaseHandler.COLUMN_HCO3LO, hco3lo);}
        if (hco3hi != null) {values.put(DatabaseHandler.COLUMN_HCO3HI, hco3hi);}
        if (hco3ave != null) {values.put(DatabaseHandler.COLUMN_HCO3AVE, hco3ave);}
        if (pco2lo != null) {values.put(DatabaseHandler.COLUMN_PCO2LO, pco2lo);}
        if (pco2hi != null) {values.put(DatabaseHandler.COLUMN_PCO2HI, pco2hi);}
        if (pco2ave != null) {values.put(DatabaseHandler.COLUMN_PCO2AVE, pco2ave);}
        if (phref != null) {values.put(DatabaseHandler.COLUMN_PHREF, phref);}
        // The literal _id is the value of COLUMN_ID; an id with no row updates nothing.
        database.update(DatabaseHandler.TABLE_SPECIES, values, "_id=" + id, null);
    }

}
