/*
 * Defines the SQLite schema for the vcdb database and exposes its table and column names as
 * constants, which DataDrugsSource and DataSpeciesSource use in their queries. SQLiteOpenHelper
 * calls onCreate when no database exists yet, and onUpgrade when an installed database has a lower
 * version than DATABASE_VERSION. onCreate must therefore produce the full current schema, and
 * onUpgrade must bring each older version to that same shape.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHandler extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes the helper call onUpgrade on existing installs, so each increase needs a
	 * matching step there; version 3 is the shape onCreate builds.
	 */
	private static final int DATABASE_VERSION = 3;
    public static final String DATABASE_NAME = "vcdb";

    // Table names
    public static final String TABLE_DRUGS = "drugs";
    /**
     * The CRI and CPR tables key their rows by the same _id as the drugs table, which is how
     * deleteDrug removes a drug's rows from all of them with one id.
     */
    public static final String TABLE_CRI = "cri";
    public static final String TABLE_CPRCAT = "cprcat";
    public static final String TABLE_CPRDOG = "cprdog";
    public static final String TABLE_CPRHORSE = "cprhorse";
    public static final String TABLE_SPECIES = "species";

    // Common column names
    public static final String COLUMN_ID = "_id";
    /**
     * Used by both the drugs and the species tables.
     */
    public static final String COLUMN_USER = "user";

    // DRUG table - Field names
    public static final String COLUMN_DRUG = "drug";
    public static final String COLUMN_DRUGAMOUNT = "drugamount";
    public static final String COLUMN_DRUGUNIT = "drugunit";

    // CRI Tables - Field names
    public static final String COLUMN_LDMIN = "ldmin";
    public static final String COLUMN_LDMAX = "ldmax";
    public static final String COLUMN_LDU = "ldu";
    public static final String COLUMN_CRIMIN = "crimin";
    public static final String COLUMN_CRIMAX = "crimax";
    public static final String COLUMN_CRIU = "criu";
    public static final String COLUMN_CRIREF = "criref";

    // CPR Tables - Field names
    public static final String COLUMN_CPRDRUGSHOW = "cprshow";
    public static final String COLUMN_CPRDRUGAMOUNT = "cpramount";
    public static final String COLUMN_CPRDRUGUNIT = "cprunit";

    // Species Tables - Field names
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_BV = "bv";
    public static final String COLUMN_SV = "sv";
    public static final String COLUMN_GESTMIN = "gestmin";
    public static final String COLUMN_GESTMAX = "gestmax";
    public static final String COLUMN_GESTAVE = "gestave";
    public static final String COLUMN_TEMPLO = "templo";
    public static final String COLUMN_TEMPHI = "temphi";
    public static final String COLUMN_TEMPREF = "tempref";
    public static final String COLUMN_MCVLO = "mcvlo";
    public static final String COLUMN_MCVHI = "mcvhi";
    public static final String COLUMN_MCHLO = "mchlo";
    public static final String COLUMN_MCHHI = "mchhi";
    public static final String COLUMN_MCHCLO = "mchclo";
    public static final String COLUMN_MCHCHI = "mchchi";
    public static final String COLUMN_MCVREF = "mcvref";
    public static final String COLUMN_BSA = "bsa";
    public static final String COLUMN_PHLO = "phlo";
    public static final String COLUMN_PHHI = "phhi";
    public static final String COLUMN_PHAVE = "phave";
    public static final String COLUMN_HCO3LO = "hco3lo";
    public static final String COLUMN_HCO3HI = "hco3hi";
    public static final String COLUMN_HCO3AVE = "hco3ave";
    public static final String COLUMN_PCO2LO = "pco2lo";
    public static final String COLUMN_PCO2HI = "pco2hi";
    public static final String COLUMN_PCO2AVE = "pco2ave";
    public static final String COLUMN_PHREF = "phref";

    // Database creation sql statement
    private static final String DATABASE_CREATE_DRUGS = "create table "
            + TABLE_DRUGS
            + "("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_DRUG
            + " TEXT, "
            + COLUMN_DRUGAMOUNT
            + " REAL, "
            + COLUMN_DRUGUNIT
            + " INTEGER,"
            + COLUMN_USER
            + " INTEGER);";

    /**
     * There is no AUTOINCREMENT here; _id is meant to carry the id of the matching drug row, as
     * deleteDrug assumes.
     */
    private static final String DATABASE_CREATE_CRI = "create table "
            + TABLE_CRI
            + "("
            + COLUMN_ID           + " INTEGER primary key, "
            + COLUMN_LDMIN        + " REAL, "
            + COLUMN_LDMAX        + " REAL, "
            + COLUMN_LDU          + " INTEGER, "
            + COLUMN_CRIMIN       + " REAL, "
            + COLUMN_CRIMAX       + " REAL, "
            + COLUMN_CRIU         + " INTEGER, "
            + COLUMN_CRIREF       + " TEXT);";

    /**
     * The three CPR tables share one layout; only the table name differs.
     */
    private static final String DATABASE_CREATE_CPRCAT = "create table "
            + TABLE_CPRCAT
            + "("
            + COLUMN_ID
            + " integer primary key, "
            + COLUMN_CPRDRUGAMOUNT
            + " REAL, "
            + COLUMN_CPRDRUGUNIT
            + " INTEGER, "
            + COLUMN_CPRDRUGSHOW
            + " REAL);";

    private static final String DATABASE_CREATE_CPRDOG = "create table "
            + TABLE_CPRDOG
            + "("
            + COLUMN_ID
            + " integer primary key, "
            + COLUMN_CPRDRUGAMOUNT
            + " REAL, "
            + COLUMN_CPRDRUGUNIT
            + " INTEGER, "
            + COLUMN_CPRDRUGSHOW
            + " REAL);";

    private static final String DATABASE_CREATE_CPRHORSE = "create table "
            + TABLE_CPRHORSE
            + "("
            + COLUMN_ID
            + " integer primary key, "
            + COLUMN_CPRDRUGAMOUNT
            + " REAL, "
            + COLUMN_CPRDRUGUNIT
            + " INTEGER, "
            + COLUMN_CPRDRUGSHOW
            + " REAL);";

    /**
     * This column order places user after mcvref, unlike allColumns in DataSpeciesSource; reads
     * select columns by name, so the two orders need not match. The gestation columns are REAL
     * although the sources handle them as ints. phref is declared STRING, which SQLite maps to
     * NUMERIC affinity, while onUpgrade adds the same column as TEXT.
     */
    private static final String DATABASE_CREATE_SPECIES = "create table "
            + TABLE_SPECIES
            + "("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_TYPE
            + " TEXT, "
            + COLUMN_BV
            + " REAL, "
            + COLUMN_SV
            + " REAL, "
            + COLUMN_GESTMIN
            + " REAL, "
            + COLUMN_GESTMAX
            + " REAL, "
            + COLUMN_GESTAVE
            + " REAL, "
            + COLUMN_TEMPLO
            + " REAL, "
            + COLUMN_TEMPHI
            + " REAL, "
            + COLUMN_TEMPREF
            + " TEXT, "
            + COLUMN_MCVLO
            + " REAL, "
            + COLUMN_MCVHI
            + " REAL, "
            + COLUMN_MCHLO
            + " REAL, "
            + COLUMN_MCHHI
            + " REAL, "
            + COLUMN_MCHCLO
            + " REAL, "
            + COLUMN_MCHCHI
            + " REAL, "
            + COLUMN_MCVREF
            + " TEXT, "
            + COLUMN_USER
            + " INTEGER,"
            + COLUMN_BSA
            + " REAL,"
            + COLUMN_PHLO
            + " REAL,"
            + COLUMN_PHHI
            + " REAL,"
            + COLUMN_PHAVE
            + " REAL,"
            + COLUMN_HCO3LO
            + " REAL,"
            + COLUMN_HCO3HI
            + " REAL,"
            + COLUMN_HCO3AVE
            + " REAL,"
            + COLUMN_PCO2LO
            + " REAL,"
            + COLUMN_PCO2HI
            + " REAL,"
            + COLUMN_PCO2AVE
            + " REAL,"
            + COLUMN_PHREF
            + " STRING);";

    /**
     * Nothing is opened here; the database file is created or upgraded on the first
     * getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_DRUGS);
        db.execSQL(DATABASE_CREATE_CRI);
        db.execSQL(DATABASE_CREATE_CPRCAT);
        db.execSQL(DATABASE_CREATE_CPRDOG);
        db.execSQL(DATABASE_CREATE_CPRHORSE);
        db.execSQL(DATABASE_CREATE_SPECIES);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Database", "Upgrading database from version " + String.valueOf(oldVersion) + " to " + String.valueOf(newVersion));
        // Version 1 databases lack bsa, which version 2 already has.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_BSA + " REAL");
		}
		if ((oldVersion == 1) || (oldVersion == 2)) {
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PHLO + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PHHI + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PHAVE + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_HCO3LO + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_HCO3HI + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_HCO3AVE + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PCO2LO + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PCO2HI + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PCO2AVE + " REAL");
			db.execSQL("ALTER TABLE " + TABLE_SPECIES + " ADD COLUMN " + COLUMN_PHREF + " TEXT");
			// Both older versions get cprhorse created here, so neither may already hold that
			// table; create table without IF NOT EXISTS fails on an existing one.
			db.execSQL(DATABASE_CREATE_CPRHORSE);
		}
	}
}
