/*
 * Shows events as an expandable list in which each group is one kind of event and its children are
 * the events of that kind. The constructor sorts the events into EventGroup buckets once, and
 * every later getter indexes into that groups list by position. Child rows reuse recycled views
 * through a holder; group rows show only the group name.
 */
package de.eldetra.weinziele.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.events.types.EventGroup;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.BaseExpandableListAdapter;
import org.holoeverywhere.widget.TextView;

public class EventAdapter extends BaseExpandableListAdapter {

	/**
	 * One entry per distinct kind-of-event id, ordered by first appearance in the input list.
	 */
	ArrayList<EventGroup> groups = new ArrayList<EventGroup>();
	private int groupResourceId;
	private int childResourceId;
	/**
	 * Must be an org.holoeverywhere Activity, since both view methods cast it to obtain a layout
	 * inflater.
	 */
	private Context context;

	public EventAdapter(Context context, int groupResourceId,
			int childResourceId, List<Event> objects) {
		super();
		this.groupResourceId = groupResourceId;
		this.childResourceId = childResourceId;

		this.context = context;

		// For input kinds 3, 5, 3 this builds two groups: kind 3 holding the first and third
		// events, and kind 5 holding the second.
		for (int i = 0; i < objects.size(); i++) {
			Event event = objects.get(i);

			int groupId = findGroupById(event.getKindOfEventId());

			if (groupId == -1) {
				groups.add(new EventGroup(event.getKindOfEventId(), event
						.getKindOfEventDescription()));

				groupId = findGroupById(event.getKindOfEventId());
				if (groupId == -1) {
					Log.d("Weinziele", "Error adding group!");
					continue;
				}
			}

			groups.get(groupId).getEvents().add(event);
		}
	}

	/**
	 * Linear search that returns the list index, not the id, of the group with the given kind id,
	 * or -1 when none matches.
	 */
	private int findGroupById(int id) {
		for (int i = 0; i < groups.size(); i++) {
			if (groups.get(i).getId() == id)
				return i;
		}
		return -1;
	}

	private static class EventHolder {
		TextView eventObject;
		TextView txtName;
		TextView txtDescription;
		TextView txtGrowingArea;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View row = convertView;
		EventHolder holder = null;

		// Only a fresh row is inflated and has its four text views looked up; the holder stored as
		// its tag lets recycled rows skip both steps.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(childResourceId, parent, false);

			holder = new EventHolder();
			holder.eventObject = (TextView) row.findViewById(R.id.event_object);
			holder.txtName = (TextView) row.findViewById(R.id.event_txtName);
			holder.txtDescription = (TextView) row
					.findViewById(R.id.event_txtDescription);
			holder.txtGrowingArea = (TextView) row
					.findViewById(R.id.event_txtGrowingArea);

			row.setTag(holder);
		} else {
			holder = (EventHolder) row.getTag();
		}

		Event event = groups.get(groupPosition).getEvents().get(childPosition);

		/*
		 * from data till data zip_code location
		 */

		String description = "";

		// The end date is shown only when it differs from the start, so a one-day event yields one
		// date; with no start date the end date appears alone, without the joining word.
		if (event.getDateFrom() != null) {
			description += DateFormat.getDateInstance().format(
					event.getDateFrom());
		}
		if (event.getDateTo() != null
				&& (event.getDateFrom() == null || !event.getDateFrom().equals(event.getDateTo()))) {
			if (description.length() > 0)
				description += " " + row.getContext().getString(R.string.till)
						+ " ";
			description += DateFormat.getDateInstance()
					.format(event.getDateTo());
		}
		// With a date, zip 12345 and location Town, the text reads date, line break, then 12345
		// Town, because the location stays on the zip line.
		if (event.getZipCode() != null) {
			if (description.length() > 0)
				description += ("\n");
			description += event.getZipCode() + " ";
		}
		// Breaks the line here only when no zip code has done so already.
		if (event.getLocation() != null) {
			if (description.length() > 0 && event.getZipCode() == null)
				description += ("\n");
			description += event.getLocation();
		}

		holder.eventObject.setTag(event);
		holder.txtName.setText(event.getEventName());
		holder.txtDescription.setText(description);
		holder.txtGrowingArea.setText(row.getContext().getString(
				R.string.growingarea) + ": " + event.getArea());

		return row;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		EventGroup eventGroup = groups.get(groupPosition);

		// Group rows are inflated anew on each call, ignoring convertView.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View row = inflater.inflate(groupResourceId, parent, false);
		TextView tv = (TextView) row.findViewById(R.id.title);
		tv.setText(eventGroup.getName());

		return row;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getEvents().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getEvents().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
