/*
 * Stores search suggestions in a local SQLite table of integer id and text name, using
 * SQLiteOpenHelper to create the schema on first open and to drop and recreate it on a version
 * change. create inserts a suggestion only when its id is not already present, read returns up to
 * five names that start with the typed text, and clearTable empties the table. The transaction
 * helpers forward to the helper's writable database, which read and checkIfExists close after use.
 */
package br.com.fenbedex.participante.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SuggestionDatabaseHandler extends SQLiteOpenHelper {
	
	protected final static String DATABASE_NAME = "FenbedexAndroidDB.db";
	private static final int DATABASE_VERSION = 1;
	public String tableName = "suggestions";
	public String fieldObjectId = "id";
	public String fieldObjectName = "name";
	public static final String TAG = "SearchSuggestionArrayAdapter.java";
	
	/**
	 * Opening and closing a writable database here forces onCreate or onUpgrade to run at
	 * construction rather than on the first query.
	 */
	public SuggestionDatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String sql = "";
		
		sql += "CREATE TABLE " + this.tableName ;
		sql += " ( ";
		sql += this.fieldObjectId + " INTEGER PRIMARY KEY, ";
		sql += this.fieldObjectName + " TEXT";
		sql += " );";
		
		db.execSQL(sql);

	}
	
	public void clearTable(){
		SQLiteDatabase db = this.getWritableDatabase();
	     String sql  = "DELETE FROM " + this.tableName ;  
		db.execSQL(sql);
	   // VACUUM rebuilds the file to reclaim the space freed by the delete. SQLite rejects it
	   // inside a transaction, so clearTable must not be called between beginTransaction and
	   // endTransaction.
	   sql  = "vacuum";
		db.execSQL(sql);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade discards all stored suggestions before the table is recreated.
		String sql = "DROP TABLE IF EXISTS " + this.tableName;
		db.execSQL(sql);
		onCreate(db);
		
    }
	
	public boolean create(SearchSuggestion myObj)
    {
        boolean createSuccessful = false;
        SQLiteDatabase db = getDB();
        String s = "SELECT * FROM " + this.tableName + " WHERE " + this.fieldObjectId + " = " + "'" + myObj.getId() + "'";
        Cursor cursor = db.rawQuery(s, null);
        // An existing row with this id makes moveToFirst true, so nothing is inserted and false is
        // returned; rows with a duplicate id are never written.
        if(cursor != null){
			if(cursor.moveToFirst() == false){
	            ContentValues values = new ContentValues();
	            values.put(this.fieldObjectId, Integer.valueOf(myObj.getId()));
	            values.put(this.fieldObjectName, myObj.getName());
	            // Because id is an INTEGER PRIMARY KEY, the returned row id equals the suggestion
	            // id. A suggestion with id 0 or below is therefore stored yet reported as false,
	            // while other insert failures throw SQLException instead of returning.
	            long rowId = getDB().insertOrThrow(this.tableName, null, values);
	            if(rowId>0){
	            	createSuccessful = true;
	            }else{
	            	createSuccessful = false;
	            }            
	            if(createSuccessful){
	                Log.e(TAG, myObj.getName() + " created.");
	            } 
			}
        }  
        cursor.close();
        return createSuccessful;
    }
	
	
	/**
	 * Returns true when any row has this id, and closes the database afterward.
	 */
	public boolean checkIfExists(int objectId)
    {
        boolean recordExists = false;
        SQLiteDatabase db = this.getWritableDatabase();
        String s = "SELECT " + this.fieldObjectId + " FROM " + this.tableName + " WHERE " + this.fieldObjectId + " = '" + objectId + "'";
        Cursor cursor = db.rawQuery(s, null);
        if(cursor != null){
            if(cursor.getCount() > 0){
                recordExists = true;
            }        
        }
        cursor.close();
        db.close();        
        return recordExists;
    }
	
	public SearchSuggestion[] read(String suggestionTxt) throws SQLiteException{

        String sql = "";
        sql += "SELECT * FROM " + this.tableName;
        sql += " WHERE " + this.fieldObjectName + " LIKE ?";
        // LIMIT 0,5 skips no rows and returns at most five.
        sql += " LIMIT 0,5";

        SQLiteDatabase db = this.getWritableDatabase();

        if(db == null){
            throw new SQLiteException("Couldn't open DB.");
        }

        // The search term is bound as an argument, not concatenated into the SQL
        Cursor cursor  = db.rawQuery(sql, new String[] { suggestionTxt + "%" });
        // The array is sized from the row count, which is at most 5. The appended "%" makes this a
        // prefix match, so "ca" finds "cafe" and, since SQLite LIKE ignores ASCII case, also
        // "Casa". Only the name column is copied into each SearchSuggestion; the id is not read.
        int recCount = cursor.getCount();
        SearchSuggestion[] suggestions = new SearchSuggestion[recCount];
        int x = 0;
        if(cursor.moveToFirst()){
            do{


                String suggestion = cursor.getString(cursor.getColumnIndex(this.fieldObjectName));
                Log.e(TAG,"suggestion: " + suggestion);
                  SearchSuggestion mySuggestion = new SearchSuggestion(suggestion);
                suggestions[x]=mySuggestion;
                x++;


            }while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return suggestions;
    }
	
	/** 
     * Return SQLiteDatabase Object
     */
    public SQLiteDatabase getDB(){
    	return this.getWritableDatabase();
    }
 
    // Transactions
    /**
     * Begin Transaction
     */
    public void beginTransaction() {
    	this.getDB().beginTransaction();
    }

    /**
     * End Transaction
     */
    public void endTransaction() {
    	this.getDB().endTransaction();
    }
 
    /**
     * Set Transaction as successfull
     */
    public void setTransactionSuccesful() {
    	this.getDB().setTransactionSuccessful();
    }
}
