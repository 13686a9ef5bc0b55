package de.eldetra.weinziele.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.adapter.EventAdapter;
import de.eldetra.weinziele.events.types.Event;
import de.eldetra.weinziele.tools.DataStorage;

import java.util.ArrayList;

import org.holoeverywhere.app.ExpandableListActivity;
import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.Toast;

///
/// \brief		Activities for the ExpandableList of Event-Search-Results
///

public class EventsSearchResultsActivity extends ExpandableListActivity {

	private ArrayList<Event> events;
	/**
	 * Stays -1 when no key arrives. onDestroy then calls removeData with -1.
	 */
	private int dataKey = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		// Enable ActionBar Home Button
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Retrieve data
		
		dataKey = getIntent().getIntExtra("de.eldetra.weinziele.events.EventsSearchResultsData", -1);

		// A missing extra yields the default -1, and the activity closes.
		if(dataKey < 0) {
			Toast.makeText(getApplicationContext(),getString(R.string.error_occured),Toast.LENGTH_SHORT).show();
			// Close activity
			finish();
		}
		else {
			// Retrieve data from Data-storage
			events = (ArrayList<Event>) DataStorage.getData(dataKey);
			
			
			// Null when the key holds no data any more, and the activity then closes.
			if (events != null) {
				// Instantiate an list-adapter
		        final EventAdapter adapter = new EventAdapter(this, R.layout.preference_category_holo, R.layout.item_event, events);
		        // Set the ArrayAdapter to the ListView
				setListAdapter(adapter);
				
				ExpandableListView lv = getExpandableListView();
				// Listen for ChildClicks
				lv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

		            @Override
		            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
		                // Relies on each child view carrying its Event as the tag of
		                // R.id.event_object. EventDetailActivity must read the extra under this
		                // exact name.
		                Event event = (Event) v.findViewById(R.id.event_object).getTag();
		                
						Intent intent = new Intent(EventsSearchResultsActivity.this, EventDetailActivity.class);
						intent.putExtra("de.eldetra.weinziele.search.VineyardDetailData",DataStorage.putData(event));
						EventsSearchResultsActivity.this.startActivity(intent);

		                return true;
		            }
		        });
				
				// Setting all Groups to be always expanded
		        for (int i=0; i < adapter.getGroupCount(); ++i) lv.expandGroup(i);
		        
		        // A collapse is undone at once, so groups stay expanded. The group indicator is
		        // removed below to match.
		        lv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		        	
					@Override
					public void onGroupCollapse(int groupPosition) {
						getExpandableListView().expandGroup(groupPosition);
					}
				});
		        
		        // Remove Expand/Collapse-Indicator of List Groups
		        lv.setGroupIndicator(null);
		        
		        // Set Number of Results as Action Bar Title
				if(events.size() > 1) {
					// More than one result uses the plural string, and 0 or 1 uses the singular.
					setTitle(events.size() + " " + getString(R.string.events));
				}
				else {
					setTitle(events.size() + " " + getString(R.string.event));
				}
			}
			else {
				// Close activity
				finish();
			}
		}
	}
	
	@Override
    /**
     * 	Event-Handler for Action-Bar Actions (Button-Presses)
     * 	@param item Selected Menu-Item
     */
	
	public boolean onOptionsItemSelected(MenuItem item) {
		
		boolean ret = true;
		
		switch(item.getItemId()) {
			case android.R.id.home:
			// Home-Button in Action Bar pressed
			finish();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	/**
	 * Releases the stored list so it does not stay in DataStorage after the screen closes,
	 * including when finish() was called from onCreate. A screen made anew (rotation) keeps it.
	 */
	@Override
	protected void onDestroy() {
		// Remove Data from Data-Storage
		if (isFinishing())
			DataStorage.removeData(dataKey);
		
		super.onDestroy();
	}
}
