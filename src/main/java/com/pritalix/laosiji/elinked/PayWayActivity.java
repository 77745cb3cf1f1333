/*
 * Lets the user choose how to pay for an insurance order, using the product and order objects
 * passed in as serializable extras. initView shows either the three paid rows (savingRl, creditRl,
 * zhifbRl) or only the gift row, depending on productData.isFree. For the gift row it also shows
 * the total price. onClick sends both card rows to SavingCardPayActivity with a cardtype flag. The
 * zhifbRl and gift rows return a result code to the caller and finish. onCreate must load both
 * extras before initView, because initView reads fields from them.
 */
package com.pritalix.laosiji.elinked;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.InsuranceOrderConfirmActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;

public class PayWayActivity extends BaseActivity implements View.OnClickListener {
	private Button leftBt;
	private TextView centerTitleTv;
	private RelativeLayout savingRl;
	private RelativeLayout creditRl;
	private RelativeLayout zhifbRl;
	private RelativeLayout giftRl;
	private View savingLineV;
	private View creditLineV;
	private View giftLineV;
	private View zhifbLineV;

    BXProductData productData;
    BXOrderData orderData;

	private void initView() {
		leftBt = (Button) findViewById(R.id.btn_left);
		leftBt.setOnClickListener(this);
		leftBt.setVisibility(View.VISIBLE);

		centerTitleTv = (TextView) findViewById(R.id.center_title);
		centerTitleTv.setText("选择支付方式");
		centerTitleTv.setVisibility(View.VISIBLE);

		savingRl = (RelativeLayout) findViewById(R.id.savingRl);
		savingRl.setOnClickListener(this);

		creditRl = (RelativeLayout) findViewById(R.id.creditRl);
		creditRl.setOnClickListener(this);

		zhifbRl = (RelativeLayout) findViewById(R.id.zhifbRl);
		zhifbRl.setOnClickListener(this);

		giftRl = (RelativeLayout) findViewById(R.id.giftRl);
		giftRl.setOnClickListener(this);

		savingLineV = findViewById(R.id.savingLineV);
		creditLineV = findViewById(R.id.creditLineV);
		giftLineV = findViewById(R.id.giftLineV);
		zhifbLineV = findViewById(R.id.zhifbLineV);
		// An isFree of 0 marks a paid product and hides only the gift row; any other value hides
		// the three paid rows and their divider lines instead.
		if(productData.isFree == 0){
			giftRl.setVisibility(View.GONE);
			giftLineV.setVisibility(View.GONE);
		}else{
			savingRl.setVisibility(View.GONE);
			creditRl.setVisibility(View.GONE);
			zhifbRl.setVisibility(View.GONE);
			savingLineV.setVisibility(View.GONE);
			creditLineV.setVisibility(View.GONE);
			zhifbLineV.setVisibility(View.GONE);

			TextView priceTv = (TextView) giftRl.findViewById(R.id.priceTV);
			// The total is quantity times unit price, formatted to two decimals; for example num 3
			// and fix_money 12.5 give 37.5, shown as "37.50元".
			double count = orderData.num * productData.fix_money;
			priceTv.setText(String.format("%.2f元", count));
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payway);
        // getSerializableExtra returns null for a missing key, so initView depends on the caller
        // supplying both extras under these exact names.
        productData = (BXProductData) getIntent().getSerializableExtra("_insurance");
        orderData = (BXOrderData) getIntent().getSerializableExtra("_insurance_order");
		initView();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by comparing view references with the fields bound in initView.
		if (v == savingRl) {
			Intent intent = new Intent(PayWayActivity.this, SavingCardPayActivity.class);
            intent.putExtra("_insurance", productData);
            intent.putExtra("_insurance_order", orderData);
			// A cardtype of 0 makes SavingCardPayActivity show its saving-card layout and
			// validation.
			intent.putExtra("cardtype", 0);
			startActivity(intent);

		} else if (v == leftBt) {
			finish();
		} else if (v == creditRl) {
			Intent intent = new Intent(PayWayActivity.this, SavingCardPayActivity.class);
            intent.putExtra("_insurance", productData);
            intent.putExtra("_insurance_order", orderData);
			// A cardtype of 1 selects the credit-card layout; there, every non-zero value shows
			// that layout.
			intent.putExtra("cardtype", 1);
			startActivity(intent);
		} else if (v == zhifbRl) {
			// result codes tell the caller which payment path was chosen
			setResult(InsuranceOrderConfirmActivity.TYPE_ZHIFUBAO);
			finish();
		} else if (v == giftRl) {
			// Only a result code is returned, with no data Intent, so the caller must act on the
			// code alone.
			setResult(InsuranceOrderConfirmActivity.TYPE_FREE);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		 AllyesAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AllyesAgent.onResume(this);
	}
}
