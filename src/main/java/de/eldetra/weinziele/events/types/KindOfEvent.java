/*
 * Pairs an event kind's id with its name; toString returns the name, so any list that prints its
 * entries shows only the name.
 */
package de.eldetra.weinziele.events.types;

/**
 * A kind of event as offered by the event calendar; shown by its name.
 */
public class KindOfEvent {
	private int id;
	private String name;

	public KindOfEvent(int id, String name) {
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
