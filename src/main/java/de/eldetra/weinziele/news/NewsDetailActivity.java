/*
 * Shows one news item that NewsActivity handed over as a DataStorage key. A missing key shows a
 * short error toast and closes the screen; a key with no stored item closes it silently. Otherwise
 * the title, the publication date and time, and the HTML description with clickable links are
 * shown. The menu can open the item's own link or the whole feed, and onDestroy releases the
 * stored item once the screen is really finishing.
 */
package de.eldetra.weinziele.news;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import de.eldetra.weinziele.R;
import de.eldetra.weinziele.tools.DataStorage;
import de.eldetra.weinziele.tools.Util;

import java.text.DateFormat;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Toast;
import org.mcsoxford.rss.RSSItem;

public class NewsDetailActivity extends Activity {
	
	private RSSItem rssItem;
	/**
	 * Kept as a field so onDestroy can release the same key; -1 means no key arrived.
	 */
	private int dataKey = -1;
	private TextView title;
	private TextView date;
	private TextView article;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Uses the same extra name NewsActivity writes; -1 is returned when the extra is absent.
		dataKey = getIntent().getIntExtra("de.eldetra.weinziele.news.NewsDetailData", -1);
		
		if(dataKey < 0) {
			Toast.makeText(getApplicationContext(), getString(R.string.error_occured), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			rssItem = (RSSItem) DataStorage.getData(dataKey);
			// When storage holds nothing for the key, the screen closes without setting any layout
			// or message.
			if(rssItem == null) finish();
			else {
				setContentView(R.layout.activity_feed_details);
				
				title = (TextView) findViewById(R.id.feedDetails_title);
				date = (TextView) findViewById(R.id.feedDetails_date);
				article = (TextView) findViewById(R.id.feedDetails_article);
				
				title.setText(rssItem.getTitle());
				// Date and time are formatted separately with the default locale's styles and
				// joined by a space.
				date.setText(DateFormat.getDateInstance().format(rssItem.getPubDate()) + " " + DateFormat.getTimeInstance().format(rssItem.getPubDate()));
				// The description is parsed as HTML into styled text, and LinkMovementMethod on
				// the next line makes its links respond to taps.
				article.setText(Html.fromHtml(rssItem.getDescription()));
				article.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rssmenu, menu);
		// Only this screen shows the web link item; NewsActivity inflates the same menu without
		// this call.
		menu.findItem(R.id.rssmenu_item_weblink).setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch(item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.rssmenu_item_weblink:
			try {
				// The item's link is already a Uri and is handed to the browser intent unchanged;
				// if no app can view it, an alert is shown.
				startActivity(new Intent(Intent.ACTION_VIEW, rssItem.getLink()));
			} catch (ActivityNotFoundException e) {
				Util.alert(this, getString(R.string.error_nobrowser));
			}
			break;
		case R.id.rssmenu_item_rsslink:
			try {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				// Uses the same feed URL and text/xml type as the list screen.
				i.setDataAndType(Uri.parse(NewsActivity.url), "text/xml");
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
	protected void onDestroy() {
		// Frees the stored item for this key when the screen is closed, including the -1 case. A
		// screen made anew (rotation) keeps it.
		if(isFinishing()) {
			DataStorage.removeData(dataKey);
		}
		super.onDestroy();
	}

}
