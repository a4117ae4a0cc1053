/*
 * Opens the app's SQLite database and creates the ads table that AdsDbController reads and writes.
 * The two-argument constructor fixes the schema version at 1 and records the database name in
 * mdbname. The four-argument constructor takes the version from the caller and does not set
 * mdbname. Both database getters are synchronized on the helper instance.
 */
package com.evlerex.yunxing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MydatabaseOpenHelper extends SQLiteOpenHelper  {
	public String mdbname="";
	public MydatabaseOpenHelper(Context context, String name,SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name,factory, version);
	}

	public MydatabaseOpenHelper(Context context, String dbname) {
		super(context, dbname, null, 1);
		this.mdbname=dbname;
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			createAdsTable(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void createAdsTable(SQLiteDatabase db) {
		// IF NOT EXISTS lets this statement run without error when the table is already present.
		String sql = "CREATE TABLE IF NOT EXISTS ads "
				+ "("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "imageurl TEXT, "
				+ "webpageurl TEXT"
			+ ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE  ads;");
	}

}
