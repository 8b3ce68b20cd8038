/*
 * Creates and opens the otp.db SQLite database through Android's SQLiteOpenHelper, which calls
 * onCreate the first time the file is opened and onUpgrade when the stored version is below
 * DATABASE_VERSION. The column name constants are shared with the repository, which builds its
 * queries and ContentValues from them.
 */
package br.com.bramevia.sentinel.framework;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class MySQLiteHelper extends SQLiteOpenHelper {

	static final String TABLE_ACCOUNTS = "accounts";
	static final String COLUMN_ID = "_id";
	static final String COLUMN_ISSUER = "issuer";
	static final String COLUMN_SEED = "seed";
	static final String COLUMN_USERNAME = "username";
	static final String COLUMN_ACCOUNT_TYPE = "account_type";

	private static final String DATABASE_NAME = "otp.db";
	/**
	 * Raising this number makes the helper run onUpgrade on databases that already exist.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_ACCOUNTS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_ISSUER
			+ " text not null, " + COLUMN_USERNAME + " text not null, "
			+ COLUMN_SEED + " text not null, " + COLUMN_ACCOUNT_TYPE + " text not null);";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the accounts table and recreates it, so every stored account is lost.
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ACCOUNTS);
		onCreate(db);

		db.execSQL("ALTER TABLE " + TABLE_ACCOUNTS + " ADD COLUMN " + COLUMN_ACCOUNT_TYPE + " text not null;");
	}

}
