package com.GarviRa.VetCalcPlus;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up both preference files, the saved results file and the database file.
 */
public class VetCalcPlusBackupAgent extends BackupAgentHelper {
	// The name of the SharedPreferences file
	static final String SYSPREF_FILE_NAME = "com.GarviRa.VetCalcPlus_preferences";
	static final String USERPREF_FILE_NAME = "UserPref";

	// A key to uniquely identify the set of backup data
	static final String MY_PREFS_BACKUP_KEY = "vcplusprefs";

	// Allocate a helper and add it to the backup agent
	@Override
	public void onCreate() {
		SharedPreferencesBackupHelper systemHelper = new SharedPreferencesBackupHelper(this, SYSPREF_FILE_NAME, USERPREF_FILE_NAME);
		FileBackupHelper saved = new FileBackupHelper(this, "SavedResults");
		// FileBackupHelper names are relative to the files directory, so "../" reaches the
		// databases directory.
		addHelper(DATABASE, new FileBackupHelper(this, "../databases/vcdb")); // Database Backup
		addHelper("Saved", saved);
		addHelper(MY_PREFS_BACKUP_KEY, systemHelper);
	}

	static final String DATABASE = "vcdb";
}
