/*
 * Lists the saved navigation routes read from DBNav. Picking a route returns it as the activity
 * result, and a long-press context menu offers actions on it. Every change (rename, collect flag,
 * delete) is written to the database first, and bindData() then reloads the whole list into the
 * adapter, so the adapter never holds edits of its own. Rename and delete go through dialogs, and
 * their database work runs only from the OK button.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.pritalix.laosiji.adapter.NavListAdapter;
import com.pritalix.laosiji.data.NavigationData;
import com.pritalix.laosiji.db.DBNav;
import com.ralbenia.playdata.AllyesAgent;

/**
 * 我的路线：保存过的导航路线。点击一条返回给地图页导航，长按可改名、收藏/取消收藏、删除。
 */
public class NavListActivity extends BaseActivity {
	private NavListAdapter adapter;
	private ListView listview;
	private DBNav dbnav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navlist);
		// The adapter and the database helper must exist before initViews() attaches the adapter
		// and bindData() queries the database.
		adapter = new NavListAdapter(this);
		dbnav = new DBNav(this);
		initViews();
		bindData();
	}

	private void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("我的路线");

		listview = (ListView) findViewById(R.id.listview);
		listview.setAdapter(adapter);
		// When the list is empty, the txt_null view is shown in its place.
		listview.setEmptyView(findViewById(R.id.txt_null));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NavigationData nav = (NavigationData) adapter.getItem(position);
				// 返回路线给地图页
				Intent data = new Intent();
				// The caller receives the chosen route under the NAV_DATA key, together with
				// RESULT_OK.
				data.putExtra(NAV_DATA, nav);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The long-pressed position comes from the menu info and indexes the adapter's
				// current list.
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				NavigationData nav = (NavigationData) adapter.getItem(info.position);
				menu.setHeaderTitle(R.string.memu_title);
				// 已收藏的路线显示“取消收藏”，未收藏的显示“收藏”
				if (nav.collect == 0) {
					getMenuInflater().inflate(R.menu.nav_onlongclick_menu, menu);
				} else {
					getMenuInflater().inflate(R.menu.nav_onlongclick_menu_collect, menu);
				}
			}
		});
	}

	private void bindData() {
		// Replaces the adapter contents with a fresh query; it is called after every database
		// change so the screen matches the table.
		adapter.setList(dbnav.getNavList());
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		NavigationData nav = (NavigationData) adapter.getItem(info.position);
		// Collect and uncollect write at once. Rename and delete open dialogs and refresh only
		// when confirmed.
		switch (item.getItemId()) {
		case R.id.menu_nav_alias:
			aliasDialog(nav);
			break;
		case R.id.menu_nav_collect:
			// 1 marks the route as collected and 0 clears it, matching the collect == 0 test that
			// chooses which menu to inflate.
			dbnav.updateCollect(nav.id, 1);
			bindData();
			break;
		case R.id.menu_nav_not_collect:
			dbnav.updateCollect(nav.id, 0);
			bindData();
			break;
		case R.id.menu_nav_del:
			deleteDialog(nav);
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * 修改路线别名
	 */
	private void aliasDialog(final NavigationData nav) {
		View view = LayoutInflater.from(this).inflate(R.layout.nav_modify_alias, null);
		final EditText alias = (EditText) view.findViewById(R.id.alias);
		// The field is pre-filled with the current alias. The saved text is trimmed, so an
		// all-blank entry is stored as an empty alias.
		alias.setText(nav.alias);
		new AlertDialog.Builder(this).setTitle("修改名称").setView(view)
				.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dbnav.updateAlias(nav.id, alias.getText().toString().trim());
						bindData();
					}
				}).setNegativeButton(R.string.btn_cancel_txt, null).show();
	}

	/**
	 * 删除提示
	 */
	private void deleteDialog(final NavigationData nav) {
		new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(R.string.confirm_delete_msg)
				.setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// nav was captured when the menu item was chosen, so the row deleted is
						// that route's id even if the list reloaded in between.
						dbnav.delete(nav.id);
						bindData();
					}
				}).setNegativeButton(R.string.btn_cancel_txt, null).show();
	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
