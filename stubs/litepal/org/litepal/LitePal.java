// Stand-in for LitePal, which no registry here serves: a small object store over Android's own
// SQLite with only the calls this app makes. This class holds the database.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
	private static Context appContext;
	private static SQLiteDatabase database;

	/**
	 * Called once by the app's Application with its context.
	 */
	public static synchronized void initialize(Context context) {
		appContext = context.getApplicationContext();
		if (database != null) {
			database.close();
		}
		database = null;
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			database = appContext.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		}
		return database;
	}
}
