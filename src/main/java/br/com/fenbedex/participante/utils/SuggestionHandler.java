/*
 * Runs a suggestion lookup against SuggestionDatabaseHandler on the calling thread and reports the
 * result through a listener, wrapping the returned array in a new SuggestionHandler instance.
 */
package br.com.fenbedex.participante.utils;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class SuggestionHandler {
	
	private SearchSuggestion [] suggestions;
	
	String id;
	
	public static void fetchAutoComplete(String ntt, Context ctx,
			SuggestionHandlerListener listener, SuggestionDatabaseHandler database){
			
		// Only SQLiteException becomes onFailure; other exceptions propagate to the caller. An
		// empty match set still goes to onSuccess with a zero-length array.
		try {	
			SuggestionHandler suggestionHandler = new SuggestionHandler();
			SearchSuggestion [] suggestions = database.read(ntt);			
			suggestionHandler.setSuggestions(suggestions);
			listener.onSuccess(suggestionHandler);
			
		} catch (SQLiteException e) {
			listener.onFailure(e.getMessage());
			Log.e("SuggestionDataBaseHandler",e.getMessage());
		}
		
	}
	
	public void setSuggestions(SearchSuggestion [] suggestions) {
		this.suggestions = suggestions;
	}	
	
	public SearchSuggestion [] getSuggestions() {
		return this.suggestions;
	}	
	
	
	public interface SuggestionHandlerListener {
		
		public void onSuccess(SuggestionHandler handler);
		public void onFailure(String message);
	}

}
