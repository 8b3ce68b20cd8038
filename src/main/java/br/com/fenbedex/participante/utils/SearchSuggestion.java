/*
 * An immutable id and name pair. toString returns the name, so views that display toString show
 * the suggestion text.
 */
package br.com.fenbedex.participante.utils;

/**
 * A search suggestion, one row of SuggestionDatabaseHandler's table.
 */
public class SearchSuggestion {

	private int id;
	private String name;

	/**
	 * The id comes from the name (a positive number), so one name is stored once.
	 */
	public SearchSuggestion(String name) {
		// Masking the sign bit keeps the id non-negative: a hashCode of -5 becomes 2147483643.
		// Different names can still share an id.
		this(name.hashCode() & Integer.MAX_VALUE, name);
	}

	public SearchSuggestion(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
