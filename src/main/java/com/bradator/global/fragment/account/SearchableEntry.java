/*
 * Holds a name, alias, company and memo, and matches a query by upper-casing only the query, so
 * name or alias (both must be non-null) match only if they already contain that upper-case text.
 */
package com.bradator.global.fragment.account;

public class SearchableEntry {

	private final String country = "Country";

	String name = null;
    String alias = null;
    String company = null;
	String memo = null;

	public SearchableEntry(String name, String alias, String company, String memo){
		this.name = name;
		this.alias = alias;
		this.company = company;
		this.memo = memo;
	}

	public boolean matches(String query){
		String queryString = query.toUpperCase();

		return( name.contains(queryString) ||
                alias.contains(queryString));
	}
}
