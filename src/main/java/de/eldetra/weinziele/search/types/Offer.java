/*
 * Keeps an entry's display name apart from its value: toString yields the name for display, and
 * getValue gives what a request carries.
 */
package de.eldetra.weinziele.search.types;

/**
 * A name/value entry of the vineyard service (offers, wine tastings, their costs); shown by its
 * name, sent by its value.
 */
public class Offer {
	private String name;
	private String value;

	public Offer(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return name;
	}
}
