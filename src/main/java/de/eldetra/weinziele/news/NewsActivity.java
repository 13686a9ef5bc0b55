/*
 * Loads an RSS news feed on a background thread and lists its items, newest first. onCreate checks
 * for a network, then loadFeeds shows a modal progress dialog and starts the thread, and run()
 * stores the items in feeds before posting a message. The handler runs on the main thread: it
 * closes the dialog and either shows an error or builds the list. A tapped item is passed to
 * NewsDetailActivity as an int key from DataStorage rather than as the object itself.
 */
package de.eldetra.weinziele.news;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.adapter.RssAdapter;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.holoeverywhere.app.ListActivity;
import org.holoeverywhere.app.ProgressDialog;
import org.mcsoxford.rss.RSSFault;
import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

@SuppressLint("HandlerLeak")
public class NewsActivity extends ListActivity implements Runnable {
	
	public static final String url = "http://www.wineinfo.example/icc/Internet-DE/nav/ce5/broker.jsp?uMen=ce570b54-13f9-0401-be59-267b48205846&uTem=4533d94f-6733-1213-f279-af35f440fd33&conOrder=dContentStartAt&conOrderDirection=desc&contenttype=text%2Fxml";
	private Thread feedLoader;
	private List<RSSItem> feeds;
	private ProgressDialog progressDialog;
	// set in onDestroy; a loader that answers later finds the screen gone
	private boolean destroyed = false;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(destroyed) return;
			progressDialog.dismiss();
			// feeds stays null when run() caught an exception, which is reported here as a loading
			// error.
			if(feeds == null) {
				Util.alert(NewsActivity.this, getString(R.string.error_loading_feeds));
			} else {
				renderFeeds();
			}
		}
		
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		// Without a network no thread is started and no click listener is set, so the list stays
		// empty.
		if(!Util.haveNetworkConnection(this)) {
			Util.alert(this, getString(R.string.alert_no_network));
		} else {
			// The thread runs this activity's run(); a Thread can be started only once, so
			// loadFeeds works once per activity instance.
			feedLoader = new Thread(this);
			loadFeeds();
			
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// Relies on each row holding a view with id feed_rssItem whose tag is that
					// row's RSSItem.
					RSSItem rssItem = (RSSItem) view.findViewById(R.id.feed_rssItem).getTag();
					Intent i = new Intent(NewsActivity.this, NewsDetailActivity.class);
					// Only the int key from DataStorage travels in the intent; NewsDetailActivity
					// reads it under the same extra name and frees it when it finishes.
					i.putExtra("de.eldetra.weinziele.news.NewsDetailData", DataStorage.putData(rssItem));
					NewsActivity.this.startActivity(i);
				}
			});
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rssmenu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Intent i;
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Opens the raw feed URL with type text/xml in an outside app; if no app accepts it, an
		// alert is shown and the item still counts as handled.
		case R.id.rssmenu_item_rsslink:
			try {
				i = new Intent(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				i.setDataAndType(Uri.parse(url), "text/xml");
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Util.alert(this, getString(R.string.error_norssreader));
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		destroyed = true;
		// The dialog may still be open if the loader has not answered yet, so it is dismissed here
		// together with the window.
		if(progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}
	
	private void loadFeeds() {
		// The dialog is indeterminate and cannot be cancelled, so it stays until the handler
		// dismisses it or the screen is destroyed.
		progressDialog = ProgressDialog.show(NewsActivity.this, getString(R.string.please_wait), getString(R.string.load) + " " + getString(R.string.news) + "...", true, false);
		feedLoader.start();
	}
	
	private void renderFeeds() {
		// The adapter gets a copy of feeds, so the sort below works on that copy.
		RssAdapter adapter = new RssAdapter(NewsActivity.this, R.layout.item_feed, new ArrayList<RSSItem>(feeds));
		// newest first
		adapter.sort(new Comparator<RSSItem>() {

			@Override
			public int compare(RSSItem rssItem1, RSSItem rssItem2) {
				// Comparing the second item's date with the first's reverses the natural order:
				// for items from day 1 and day 5, compare(day1, day5) is positive, so the day 5
				// item comes first.
				return rssItem2.getPubDate().compareTo(rssItem1.getPubDate());
			}
		
		});
		setListAdapter(adapter);
	}

	@Override
	public void run() {
		RSSReader reader = new RSSReader();
		RSSFeed feed;
		
		try {
			feed = reader.load(url);
			feeds = feed.getItems();
		} catch (RSSReaderException e) {
			e.printStackTrace();
		} catch (RSSFault e) {
			e.printStackTrace();
		}

		// The reader is closed after success or a caught failure alike.
		reader.close();

		// The message is sent on both paths, so the progress dialog is dismissed even when loading
		// failed.
		handler.sendEmptyMessage(0);
	}

}
