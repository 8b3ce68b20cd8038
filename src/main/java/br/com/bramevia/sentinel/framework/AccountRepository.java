/*
 * Stores accounts in the SQLite accounts table and reads them back as Account objects. Each public
 * method opens the database through the helper, does its work and closes it again, so the database
 * field is only usable between those calls. Seeds are written exactly as the Account holds them;
 * getAccounts passes each stored seed through SecurityUtils.decryptOTP before returning it.
 */
package br.com.bramevia.sentinel.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

class AccountRepository {

	private SQLiteDatabase database;
	private MySQLiteHelper dbHelper;
	private Context context;
	/**
	 * Cursor columns follow this order, not the table's creation order, so cursorToUser's indices
	 * 0 to 4 must match it.
	 */
	private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
			MySQLiteHelper.COLUMN_ISSUER, MySQLiteHelper.COLUMN_SEED,
			MySQLiteHelper.COLUMN_USERNAME, MySQLiteHelper.COLUMN_ACCOUNT_TYPE};

    public AccountRepository(Context context) {
		dbHelper = new MySQLiteHelper(context);
		this.context = context;
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Inserts the row, then queries it back by the id the insert returned, so the returned Account
	 * carries its generated id.
	 */
	public Account addAccount(Account account) {
		open();
		ContentValues values = new ContentValues();
		values.put(MySQLiteHelper.COLUMN_ISSUER, account.getIssuer());
		values.put(MySQLiteHelper.COLUMN_USERNAME, account.getUsername());
		values.put(MySQLiteHelper.COLUMN_ACCOUNT_TYPE, account.getAccountType());
		values.put(MySQLiteHelper.COLUMN_SEED, account.getSeed());
		long insertId = database.insert(MySQLiteHelper.TABLE_ACCOUNTS, null,
				values);
		Cursor cursor = database.query(MySQLiteHelper.TABLE_ACCOUNTS,
				allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
				null, null, null);
		cursor.moveToFirst();
		Account newUser = cursorToUser(cursor);
		cursor.close();
		close();
		return newUser;
	}
	
	/**
	 * Opens once for the whole list, because updateOtp relies on the database already being open.
	 */
	public void updateOtps(List<Account> accounts) {
		open();

		for (Account account : accounts) {
			updateOtp(account);
		}
		
		close();
	}

    /**
     * Rewrites only the seed column of the row whose id matches the account's id, passed as a
     * bound argument.
     */
    private void updateOtp(Account account) {
        ContentValues values = new ContentValues();
        values.put(MySQLiteHelper.COLUMN_SEED, account.getSeed());
        StringBuilder whereClause = new StringBuilder();
        whereClause.append(MySQLiteHelper.COLUMN_ID);
        whereClause.append("= ?");
        String[] whereArgs = { account.getId().toString() };
        database.update(MySQLiteHelper.TABLE_ACCOUNTS, values, whereClause.toString(), whereArgs);
    }

	public void deleteUser(Account account) {
		open();
		long id = account.getId();
		database.delete(MySQLiteHelper.TABLE_ACCOUNTS, MySQLiteHelper.COLUMN_ID
				+ " = " + id, null);
		close();
	}

    /**
     * Returns every row in query order; an empty table gives an empty list.
     */
    public List<Account> getAccounts() throws Exception {
		open();
		List<Account> accounts = new ArrayList<Account>();
		Cursor cursor = database.query(MySQLiteHelper.TABLE_ACCOUNTS,
				allColumns, null, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Account user = cursorToUser(cursor);
            try {
                // If decryption throws, the stored seed text is kept unchanged and the account is
                // still added.
                user.setSeed(SecurityUtils.decryptOTP(user.getSeed(), context));
            } catch (Exception e) {

			}
			accounts.add(user);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return accounts;
	}

	private Account cursorToUser(Cursor cursor) {
		Account user = new Account();
		user.setId(cursor.getLong(0));
		user.setIssuer(cursor.getString(1));
		user.setSeed(cursor.getString(2));
		user.setUsername(cursor.getString(3));
		user.setAccountType(cursor.getString(4));
		return user;
	}
}
