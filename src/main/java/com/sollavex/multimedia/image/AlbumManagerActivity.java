/*
 * Lets the user choose which image albums to show and in what order, then saves that choice.
 * onCreate rebuilds the list from the semicolon-joined "selected_ordered_albums" preference: saved
 * albums come first and are checked, followed by the other bucket names MediaStore reports,
 * unchecked. Dragging a row reorders the adapter and moves its check state with it. The done
 * action joins the checked names in list order, stores them in the preference and returns them as
 * a result extra.
 */
package com.sollavex.multimedia.image;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import com.sollavex.multimedia.image.utils.PreferenceHelper;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class AlbumManagerActivity extends BaseActivity {
	private ArrayAdapter<String> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_manage);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		PreferenceHelper pref = PreferenceHelper.getInstance(this);
		String[] savedAlbums = null;
		String rawData = pref.getString("selected_ordered_albums", null);
		if (rawData != null){
			// Saved names are joined by semicolons, so the array keeps the user's saved order.
			savedAlbums = rawData.split(";");
		}

		ArrayList<String> albumNames = new ArrayList<String>();
		ArrayList<String> checkedAlbumNames = new ArrayList<String>();
		// First, put the ones that have been saved in preferences
		if (savedAlbums != null) {
			for (String album : savedAlbums) {
				albumNames.add(album);
				checkedAlbumNames.add(album);
			}
		}

		// Second, put the rest of the albums that can be found on the device.
		Cursor imageCursor = MediaStore.Images.Media.query(
			getContentResolver(), 
			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
			new String[] {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME}, 
			"_size > 0", 
			null, 
			MediaStore.Images.ImageColumns.DATE_ADDED + " desc");
		
		if (imageCursor != null) {
			while (imageCursor.moveToNext()) {
				// The cursor yields one row per image, so a bucket name repeats once per image;
				// this check keeps each name once and skips names already added from preferences.
				// Because rows are sorted newest first, unsaved albums appear in order of their
				// most recent image.
				if (!albumNames.contains(imageCursor.getString(0))) {
					albumNames.add(imageCursor.getString(0));
				}
			}
			imageCursor.close();
		}
		adapter = new ArrayAdapter<String>(this, R.layout.item_album_manage, R.id.text_album_name, albumNames);
		DragSortListView dslv = getListView();
		dslv.setAdapter(adapter);
		dslv.setDropListener(onDrop);

		// Only names that came from preferences are checked, e.g. saved "A;B" with device albums
		// A, B, C checks rows 0 and 1 and leaves C unchecked.
		for (int index = 0; index < dslv.getCount(); index++) {
			String albumName = (String) dslv.getItemAtPosition(index);
			if (checkedAlbumNames.contains(albumName)) {
				dslv.setItemChecked(index, true);
			} else {
				dslv.setItemChecked(index, false);
			}
		}
	}
	
	public DragSortListView getListView() {
		return findViewById(R.id.album_list);
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (from != to) {
				DragSortListView dslv = getListView();
				// Removing and then inserting at the drop position shifts the rows in between by
				// one; moveCheckState keeps each checkmark with its own name.
				String item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
				dslv.moveCheckState(from, to);
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Order 1 places done after select all, which uses order 0.
		MenuItemCompat.setShowAsAction(
				menu.add(0, R.string.menu_done, 1, getString(R.string.menu_done)).setIcon(R.drawable.ic_action_done), 
				MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItemCompat.setShowAsAction(
				menu.add(0, R.string.menu_select_all, 0, getString(R.string.menu_select_all)).setIcon(R.drawable.ic_action_select_all), 
				MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		
		if (item.getItemId() == R.string.menu_select_all) {
			DragSortListView dslv = getListView();
			// Acts as a toggle: if any row is checked, all are cleared; only when none is checked
			// are all checked.
			if (dslv.getCheckedItemCount() > 0) {
				for (int index = 0; index < dslv.getCount(); index++) {
					dslv.setItemChecked(index, false);
				}
			} else {
				for (int index = 0; index < dslv.getCount(); index++) {
					dslv.setItemChecked(index, true);
				}
			}
			return true;
		}
		
		if (item.getItemId() == R.string.menu_done) {
			// ArrayAdapter returns an item's position as its id, so these are the positions of the
			// checked rows.
			long[] checkedIds = getListView().getCheckItemIds();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < adapter.getCount(); i ++) {
				int j = 0;
				// Linear search: j stops at the first id equal to i, or at the array length when
				// row i is unchecked.
				for (; j < checkedIds.length && (i != checkedIds[j]); j++) { }
				if (j < checkedIds.length) {
					sb.append(adapter.getItem(i));
					if (i != adapter.getCount() - 1) {
						sb.append(";");
					}
				}
			}
			// An empty builder means no row was checked, so nothing is saved and the screen stays
			// open.
			if (sb.length() > 0) {
				PreferenceHelper pref = PreferenceHelper.getInstance(this);
				pref.setString("selected_ordered_albums", sb.toString());
				Intent data = new Intent();
				data.putExtra("selected_ordered_albums", sb.toString());
				setResult(Activity.RESULT_OK, data);
				finish();
			} else {
				Toast.makeText(AlbumManagerActivity.this, R.string.message_filter_error, Toast.LENGTH_LONG).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
