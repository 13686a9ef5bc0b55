/*
 * Pairs an area's id with its name; toString returns the name, so any list that prints entries
 * shows only the name.
 */
package de.eldetra.weinziele.search.types;

/**
 * A growing area of the vineyard service; shown by its name.
 */
public class GrowingArea {
	private int id;
	private String name;

	public GrowingArea(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}
}
