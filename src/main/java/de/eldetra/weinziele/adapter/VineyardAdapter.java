/*
 * Lists vineyards, one row per vineyard, showing name, a one-line place description and the URI,
 * reusing recycled rows through a holder.
 */
package de.eldetra.weinziele.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.search.types.Vineyard;

import java.util.List;

public class VineyardAdapter extends ArrayAdapter<Vineyard> {

	private int layoutResourceId;
	/**
	 * Must be an android.app.Activity, since getView casts it to obtain a layout inflater.
	 */
	private Context context;
	private List<Vineyard> vineyards;

	public VineyardAdapter(Context context, int layoutResourceId,
			List<Vineyard> vineyards) {
		super(context, layoutResourceId, vineyards);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.vineyards = vineyards;
	}

	private static class VineyardHolder {
		TextView vineyardObject;
		TextView txtName;
		TextView txtDescription;
		TextView txtUri;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		VineyardHolder holder = null;

		// Only fresh rows are inflated and looked up; recycled rows get their holder back from the
		// tag.
		if (row == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);

			holder = new VineyardHolder();
			holder.vineyardObject = (TextView) row
					.findViewById(R.id.vineyard_object);
			holder.txtName = (TextView) row.findViewById(R.id.vineyard_txtName);
			holder.txtDescription = (TextView) row
					.findViewById(R.id.vineyard_txtDescription);
			holder.txtUri = (TextView) row.findViewById(R.id.vineyard_txtUri);

			row.setTag(holder);
		} else {
			holder = (VineyardHolder) row.getTag();
		}

		Vineyard vineyard = vineyards.get(position);

		// Built from whichever of zip code, location and growing area are set; all three give for
		// example 12345 Town, Area, and an area alone appears without a leading comma.
		String description = "";

		if (vineyard.getZipCode() != null) {
			description += vineyard.getZipCode() + " ";
		}
		if (vineyard.getLocation() != null) {
			description += vineyard.getLocation();
		}
		if (vineyard.getGrowingArea() != null) {
			// The comma separator is added only after earlier text, never at the start.
			if (description.length() > 0)
				description += ", ";
			description += vineyard.getGrowingArea();
		}

		// The vineyard itself is attached as the tag of the object view.
		holder.vineyardObject.setTag(vineyard);
		holder.txtName.setText(vineyard.getName());
		holder.txtDescription.setText(description);
		holder.txtUri.setText(vineyard.getUri());

		return row;
	}
}
