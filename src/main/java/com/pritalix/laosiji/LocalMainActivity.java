/*
 * Shows local-service category buttons and a keyword box, and opens the local search list with a
 * keyword taken from the box or from the tapped button's tag. Each launch requires
 * Function.isNetAvailable to pass; without a connection a toast is shown instead.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;

public class LocalMainActivity extends BaseActivity implements View.OnClickListener {
	Button btn_station, btn_parking, btn_wash, btn_police, btn_4s, btn_bank,
			btn_repair, btn_hotel, btn_food, btn_search;
	EditText search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_main);
		initViews();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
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

	void initViews() {
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText(R.string.local);

		btn_station = (Button) findViewById(R.id.btn_station);
		btn_station.setOnClickListener(this);

		btn_parking = (Button) findViewById(R.id.btn_parking);
		btn_parking.setOnClickListener(this);

		btn_wash = (Button) findViewById(R.id.btn_wash);
		btn_wash.setOnClickListener(this);

		btn_police = (Button) findViewById(R.id.btn_police);
		btn_police.setOnClickListener(this);

		btn_4s = (Button) findViewById(R.id.btn_4s);
		btn_4s.setOnClickListener(this);

		btn_bank = (Button) findViewById(R.id.btn_bank);
		btn_bank.setOnClickListener(this);

		btn_food = (Button) findViewById(R.id.btn_food);
		btn_food.setOnClickListener(this);

		btn_repair = (Button) findViewById(R.id.btn_repair);
		btn_repair.setOnClickListener(this);

		btn_hotel = (Button) findViewById(R.id.btn_hotel);
		btn_hotel.setOnClickListener(this);

		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);

		search = (EditText) findViewById(R.id.search);
		search.setOnClickListener(this);
		// The badge shows while the box has text and clears it when tapped.
		search.addTextChangedListener(new EdittextChangeWatcher(search,
				getEditTextBadgeView(search)));

	}

	/**
	 * Only the search button and the nine category buttons act; any other id does nothing.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_search) {
			String keyword = search.getText().toString().trim();
			// An empty or blank keyword stops with a toast before the network check.
			if (TextUtils.isEmpty(keyword)) {
				showToastInfo("请输入您要搜索的关键词！");
			} else {
				boolean isNet = Function.isNetAvailable(this);
				if(isNet){
				Intent intent = new Intent(this, LocalSearchListActivity.class);
				intent.putExtra("_local_keyword", keyword);
				startActivity(intent);
				}else showToastInfo(getString(R.string.dialog_net_error));
			}
		} else if (id == R.id.btn_station || id == R.id.btn_parking
				|| id == R.id.btn_wash || id == R.id.btn_police
				|| id == R.id.btn_4s || id == R.id.btn_bank
				|| id == R.id.btn_hotel || id == R.id.btn_food
				|| id == R.id.btn_repair) {
			// 分类按钮的tag即为搜索关键词
			boolean isNet = Function.isNetAvailable(this);
			if(isNet){
			Intent intent = new Intent(this, LocalSearchListActivity.class);
			// Each category button needs a non-null tag in the layout, because toString is called
			// on it directly.
			intent.putExtra("_local_keyword", v.getTag().toString());
			startActivity(intent);
			}else showToastInfo(getString(R.string.dialog_net_error));

		}
	}
}
