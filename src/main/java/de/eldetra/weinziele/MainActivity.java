/*
 * Shows the launcher layout and starts one of four screens from a single click handler, choosing
 * the screen by the id of the clicked view.
 */
package de.eldetra.weinziele;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import de.eldetra.weinziele.events.EventsSearchActivity;
import de.eldetra.weinziele.info.InfoActivity;
import de.eldetra.weinziele.news.NewsActivity;
import de.eldetra.weinziele.search.SearchActivity;

import org.holoeverywhere.app.Activity;

/**
 * Launcher screen: opens the vineyard search, the events, the news and the info screen.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold views with the four button ids that clickHandler switches on.
		setContentView(R.layout.activity_main);
	}

	/**
	 * Any view id other than the four buttons matches no case, so that click starts nothing.
	 */
	public void clickHandler(View v) {
		switch (v.getId()) {
			case R.id.main_button_search:
				startActivity(new Intent(this, SearchActivity.class));
				break;
			case R.id.main_button_events:
				startActivity(new Intent(this, EventsSearchActivity.class));
				break;
			case R.id.main_button_news:
				startActivity(new Intent(this, NewsActivity.class));
				break;
			case R.id.main_button_info:
				startActivity(new Intent(this, InfoActivity.class));
				break;
		}
	}
}
