/*
 * Lists RSS feed items, one row per item, showing title, a shortened plain-text description and
 * the publication date and time, reusing recycled rows through a holder.
 */
package de.eldetra.weinziele.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.eldetra.weinziele.R;

import java.text.DateFormat;
import java.util.List;

import org.mcsoxford.rss.RSSItem;

public class RssAdapter extends ArrayAdapter<RSSItem> {

	private int layoutResourceId;
	/**
	 * Must be an android.app.Activity, since getView casts it to obtain a layout inflater.
	 */
	private Context context;
	private List<RSSItem> rssItems;

	public RssAdapter(Context context, int layoutResourceId,
			List<RSSItem> rssItems) {
		super(context, layoutResourceId, rssItems);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.rssItems = rssItems;
	}

	private static class RssHolder {
		TextView rssItem;
		TextView txtTitle;
		TextView txtDescription;
		TextView txtDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		RssHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new RssHolder();
			holder.rssItem = (TextView) row.findViewById(R.id.feed_rssItem);
			holder.txtTitle = (TextView) row.findViewById(R.id.feed_txtTitle);
			holder.txtDescription = (TextView) row
					.findViewById(R.id.feed_txtDescription);
			holder.txtDate = (TextView) row.findViewById(R.id.feed_txtDate);

			// The holder kept as the row's tag lets recycled rows skip the view lookups.
			row.setTag(holder);
		} else {
			holder = (RssHolder) row.getTag();
		}

		RSSItem rssItem = rssItems.get(position);

		// The HTML description is reduced to plain text, then anything over 128 characters is cut
		// to its first 127 plus an ellipsis, so a 200-character text shows as 130 characters.
		String description = Html.fromHtml(rssItem.getDescription()).toString();
		if (description.length() > 128)
			description = description.substring(0, 127) + "...";

		holder.rssItem.setTag(rssItem);
		holder.txtTitle.setText(rssItem.getTitle());
		holder.txtDescription.setText(description);

		// Date and time are formatted separately in the device's default formats and joined by a
		// space.
		String date = DateFormat.getDateInstance().format(rssItem.getPubDate());
		date += " "
				+ DateFormat.getTimeInstance().format(rssItem.getPubDate());
		holder.txtDate.setText(date);

		return row;
	}
}
