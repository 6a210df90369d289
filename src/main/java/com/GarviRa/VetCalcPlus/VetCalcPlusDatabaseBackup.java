package com.GarviRa.VetCalcPlus;

import android.app.backup.FileBackupHelper;
import android.content.Context;

/**
 * Backs up one database file, located by name through getDatabasePath.
 */
public class VetCalcPlusDatabaseBackup extends FileBackupHelper {
  public VetCalcPlusDatabaseBackup(Context context, String dbName) {
      super(context, context.getDatabasePath(dbName).getAbsolutePath());
  }
}
