package com.GarviRa.VetCalcPlus;

import android.app.backup.FileBackupHelper;
import android.content.Context;

/**
 * Backs up one database file by name. FileBackupHelper names are relative to the files directory,
 * so "../databases/" reaches the databases directory.
 */
public class VetCalcPlusDatabaseBackup extends FileBackupHelper {
  public VetCalcPlusDatabaseBackup(Context context, String dbName) {
      super(context, "../databases/" + dbName);
  }
}
