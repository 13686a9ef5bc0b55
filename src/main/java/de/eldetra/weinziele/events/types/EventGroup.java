/*
 * Holds one kind of event by id and name, together with a list of its events that callers fill
 * through getEvents.
 */
package de.eldetra.weinziele.events.types;

import java.util.ArrayList;

/**
 * The events of one kind of event, a group of the search results.
 */
public class EventGroup {
	private int id;
	private String name;
	private ArrayList<Event> events = new ArrayList<Event>();

	public EventGroup(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns the live field rather than a copy, so events added by a caller become part of this
	 * group.
	 */
	public ArrayList<Event> getEvents() {
		return events;
	}
}
