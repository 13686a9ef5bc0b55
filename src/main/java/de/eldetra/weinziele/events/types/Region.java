/*
 * Pairs a region's id with its name; toString returns the name, so any list that prints its
 * entries shows only the name.
 */
package de.eldetra.weinziele.events.types;

/**
 * A winegrowing region as offered by the event calendar; shown by its name.
 */
public class Region {
	private int id;
	private String name;

	public Region(int id, String name) {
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
