package de.eldetra.weinziele.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.adapter.VineyardAdapter;
import de.eldetra.weinziele.search.types.Vineyard;
import de.eldetra.weinziele.tools.DataStorage;

import java.util.ArrayList;

import org.holoeverywhere.app.ListActivity;
import org.holoeverywhere.widget.Toast;

/**
 * This class is the activity to display all results
 * from the previous search-form.
 *
 */
public class SearchResultsActivity extends ListActivity {
	
	private ArrayList<Vineyard> vineyards;
	/**
	 * Stays -1 when the intent carried no key. onDestroy still passes it to removeData.
	 */
	private int dataKey = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Get passed Data which includes the vineyards from search results
		dataKey = getIntent().getIntExtra("de.eldetra.weinziele.search.SearchResultsData", -1);
		// A negative key means the extra was missing. The toast explains the error, and the
		// activity closes.
		if (dataKey < 0) {
			// Error
			Toast.makeText(getApplicationContext(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
			finish(); // Close this activity
		} else {
			
			// Load all vineyards from on-demand storage to list
			vineyards = (ArrayList<Vineyard>)DataStorage.getData(dataKey);
			// Null when nothing is stored under the key. The activity then closes without a
			// message.
			if (vineyards == null) {
				finish(); // Close activity
			} else {
				VineyardAdapter adapter = new VineyardAdapter(this, R.layout.item_vineyard, vineyards);
				setListAdapter(adapter);
		        ListView lv = getListView();
		        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The Vineyard is read from the tag of the row's vineyard_object view, not
						// looked up by position. Each click stores it under a new DataStorage key
						// for the detail screen.
						Vineyard vineyard = (Vineyard)view.findViewById(R.id.vineyard_object).getTag();
						Intent intent = new Intent(SearchResultsActivity.this, VineyardDetailActivity.class);
						intent.putExtra("de.eldetra.weinziele.search.VineyardDetailData", DataStorage.putData(vineyard));
						startActivity(intent);
					}
				});
		        // Set number of vineyards to title of this activity
		        if (vineyards.size() > 1) {
		        	setTitle(vineyards.size()+" "+getString(R.string.vineyards));
		        } else {
		        	setTitle(vineyards.size()+" "+getString(R.string.vineyard));
		        }
			}
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the stored result list when the screen is closed, even when dataKey is -1. A
		// screen made anew (rotation) keeps it.
		if (isFinishing()) {
			DataStorage.removeData(dataKey);
		}
		super.onDestroy();
	}

}
