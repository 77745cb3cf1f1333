/*
 * Collects cardholder and card details for a saving-card (cardType 0) or credit-card payment and
 * validates them. It stores the ID number and card number in PushSharePreference, then forwards
 * everything to CardPaySubmitActivity. onCreate reads the product, order and card type from the
 * intent. initView then binds the widgets, and initShowByType switches panels and texts and
 * prefills fields from the order and the stored values. On submit, checkSubmit builds a fresh
 * cardInfo, and saveCardInfo and the outgoing Intent both read that object. The back button
 * finishes the screen and telBt opens the dialer.
 */
package com.pritalix.laosiji.elinked;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ELCardInfo;

public class SavingCardPayActivity extends BaseActivity implements
		View.OnClickListener {
	private Button leftBt;
	private TextView centerTitleTv;
	private TextView productNameTv;
	private TextView productCountTv;
	private TextView productMoneyTv;
	private EditText cardNameEt;
	private EditText mobileNumEt;
	private EditText personNumEt;
	private EditText cardNumEt;
	private EditText cardAreaEt;
	private EditText creditCardNumEt;
	private Button submitBt;
	private Button telBt;
	/**
	 * A value of 0 means saving card. initShowByType treats every other value as credit, but
	 * checkSubmit validates card fields only for exactly 0 or 1.
	 */
	private int cardType;
	private LinearLayout savingLl;
	private LinearLayout cardAreaLl;
	private LinearLayout creditLl;

	private TextView prompCardNumTv;
	private TextView prompInputPasswordTv;
	private TextView prompPayInfoTv;

    BXProductData productData;
    BXOrderData orderData;
	
	/**
	 * Written by checkSubmit and read by saveCardInfo and submitOrder; each submit attempt
	 * replaces it, so the object read from the intent in onCreate never reaches them.
	 */
	private ELCardInfo cardInfo;

	/**
	 * Preference keys. PERSONNUM records which ID number the stored card numbers belong to, and
	 * initShowByType uses it to decide whether to prefill.
	 */
	private static final String PERSONNUM="personNum";
	private static final String CARDNUM="cardNum";
	private static final String XINYONGCARDNUM="xinyongCardNum";
	private static final String CARDAREA="cardArea";

	private void initView() {
		leftBt = (Button) findViewById(R.id.btn_left);
		leftBt.setOnClickListener(this);
		leftBt.setVisibility(View.VISIBLE);

		centerTitleTv = (TextView) findViewById(R.id.center_title);

		centerTitleTv.setVisibility(View.VISIBLE);

		productNameTv = (TextView) findViewById(R.id.productNameTv);
		productCountTv = (TextView) findViewById(R.id.productCountTv);
		productMoneyTv = (TextView) findViewById(R.id.productMoneyTv);
		cardNameEt = (EditText) findViewById(R.id.cardUserEt);
		cardNameEt.addTextChangedListener(new EdittextChangeWatcher(cardNameEt, getEditTextBadgeView(cardNameEt)));
		mobileNumEt = (EditText) findViewById(R.id.mobileNumEt);
		mobileNumEt.addTextChangedListener(new EdittextChangeWatcher(mobileNumEt, getEditTextBadgeView(mobileNumEt)));
		personNumEt = (EditText) findViewById(R.id.personNumEt);
		personNumEt.addTextChangedListener(new EdittextChangeWatcher(personNumEt, getEditTextBadgeView(personNumEt)));
		cardNumEt = (EditText) findViewById(R.id.cardNumEt);
		cardNumEt.addTextChangedListener(new EdittextChangeWatcher(cardNumEt, getEditTextBadgeView(cardNumEt)));
		cardAreaEt = (EditText) findViewById(R.id.cardAreaEt);
		cardAreaEt.addTextChangedListener(new EdittextChangeWatcher(cardAreaEt, getEditTextBadgeView(cardAreaEt)));
		creditCardNumEt = (EditText) findViewById(R.id.creditCardNumEt);
		creditCardNumEt.addTextChangedListener(new EdittextChangeWatcher(creditCardNumEt, getEditTextBadgeView(creditCardNumEt)));
		submitBt = (Button) findViewById(R.id.submitBt);
		submitBt.setOnClickListener(this);
		telBt = (Button) findViewById(R.id.telBt);
		telBt.setOnClickListener(this);
		creditLl = (LinearLayout) findViewById(R.id.creditLL);
		savingLl = (LinearLayout) findViewById(R.id.savingLL);
		cardAreaLl = (LinearLayout) findViewById(R.id.cardAreaLL);
		prompCardNumTv = (TextView)findViewById(R.id.prompCardNumTv);
		prompInputPasswordTv = (TextView)findViewById(R.id.prompInputPasswordTv);
		prompPayInfoTv = (TextView)findViewById(R.id.prompPayInfoTv);
	}

	/**
	 * Must run after initView, because it writes to the bound widgets. It switches the visible
	 * panels and prompt texts, then prefills the order's name, ID number and mobile, plus any
	 * stored card data.
	 */
	private void initShowByType(int cardtype) {
		if (cardtype == 0) {
			savingLl.setVisibility(View.VISIBLE);
			cardAreaLl.setVisibility(View.VISIBLE);
			creditLl.setVisibility(View.GONE);
			prompCardNumTv.setText("请输入本人的身份证号码及储蓄卡号码。");
			prompInputPasswordTv.setText("提交信息后，您的手机将收到银联02096585的 来电，按语音电话提示输入储蓄卡密码完成支付！");
			centerTitleTv.setText("储蓄卡支付");
			prompPayInfoTv.setText("储蓄卡在线支付由中国银联提供，使用储蓄卡即可通过手机完成支付。");
		} else {
			savingLl.setVisibility(View.GONE);
			cardAreaLl.setVisibility(View.GONE);
			creditLl.setVisibility(View.VISIBLE);
			prompCardNumTv.setText("请输入本人的身份证号码及信用卡号码。");
			prompInputPasswordTv.setText("提交信息后，您的手机将收到银联02096585的 来电，按语音电话提示输入信用卡有效日期及信用 卡后3位安全码完成支付！");
			centerTitleTv.setText("信用卡支付");
			prompPayInfoTv.setText("信用卡在线支付由中国银联提供，使用信用卡即可通过手机完成支付。");
		}

		productNameTv.setText(productData.proname);
		productCountTv.setText(String.valueOf(orderData.num));
		// For example, num 2 and fix_money 99.5 give 199.0, displayed as "199.00元".
		double money = orderData.num * productData.fix_money;
		productMoneyTv.setText(String.format("%.2f元", money));
		cardNameEt.setText(orderData.name);
		personNumEt.setText(orderData.card);
		mobileNumEt.setText(orderData.mobile);
		// prefill saved card data only when it belongs to the same ID number
		String cnum="";
		String carea="";
		String card=getCardInfo(PERSONNUM);
		// The stored ID is compared with the ID just copied from orderData.card. On a match the
		// stored numbers for this card type are used; otherwise the card fields stay blank.
		if(card!=null&&card.equals(personNumEt.getText().toString())){
			if (cardtype == 0) {
				carea=getCardInfo(CARDAREA);
				cnum=getCardInfo(CARDNUM);
			}else{
				cnum=getCardInfo(XINYONGCARDNUM);
			}
		}
		// The same number goes into both the saving and credit fields, because checkSubmit reads
		// only the one that matches cardType.
		cardNumEt.setText(cnum);
		creditCardNumEt.setText(cnum);
		cardAreaEt.setText(carea);

	}

	/**
	 * The do/while(false) block lets each check break at the first failure. Fields are checked in
	 * order: name, mobile, ID number, then the card number (and area for type 0). The first
	 * failing field gets focus and an error message, and the method returns false.
	 */
	boolean checkSubmit() {
		String errmsg = "";
		String _name = cardNameEt.getText().toString().trim();
		String _mobile = mobileNumEt.getText().toString().trim();
		String _card = personNumEt.getText().toString().trim();
		String _creditCard = creditCardNumEt.getText().toString().trim();
		String _savingCard = cardNumEt.getText().toString().trim();
		String _cardArea = cardAreaEt.getText().toString().trim();

		// A new object is built on every call, so a failed attempt leaves one with only the fields
		// that passed, such as name and mobile.
		cardInfo = new ELCardInfo();
		boolean ret = true;

		do {
			if (TextUtils.isEmpty(_name)) {
				errmsg = "请填写持卡人姓名！";
				ret = false;
				cardNameEt.requestFocus();
				cardNameEt.setError(errmsg);
				break;
			}
			cardInfo.name = _name;
			
			if (TextUtils.isEmpty(_mobile)) {
				errmsg = "请填写手机号";
				ret = false;
				mobileNumEt.requestFocus();
				mobileNumEt.setError(errmsg);
				break;
			}
			cardInfo.mobile = _mobile;
			
			if (TextUtils.isEmpty(_card)) {
				errmsg = "请填写身份证号码！";
				ret = false;
				personNumEt.requestFocus();
				personNumEt.setError(errmsg);
				break;
			}
			cardInfo.card = _card;
			
			if (cardType == 1) {
				if (TextUtils.isEmpty(_creditCard)) {
					errmsg = "请填写信用卡号！";
					ret = false;
					creditCardNumEt.requestFocus();
					creditCardNumEt.setError(errmsg);
					break;
				}
				// The length check counts trimmed characters, inclusive from 16 to 19: 15 or 20
				// characters fail, 16 and 19 pass.
				if (_creditCard.length() < 16 || _creditCard.length() > 19) {
					errmsg = "卡号位数不正确！";
					ret = false;
					creditCardNumEt.requestFocus();
					creditCardNumEt.setError(errmsg);
					break;
				}
				cardInfo.cardNum = _creditCard;
			} else if (cardType == 0) {
				if (TextUtils.isEmpty(_savingCard)) {
					errmsg = "请填写银行卡号！";
					ret = false;
					cardNumEt.requestFocus();
					cardNumEt.setError(errmsg);
					break;
				}
				if (_savingCard.length() < 16 || _savingCard.length() > 19) {
					errmsg = "卡号位数不正确！";
					ret = false;
					cardNumEt.requestFocus();
					cardNumEt.setError(errmsg);
					break;
				}
				if (TextUtils.isEmpty(_cardArea)) {
					errmsg = "请填写开户地区！";
					ret = false;
					cardAreaEt.requestFocus();
					cardAreaEt.setError(errmsg);
					break;
				}
				cardInfo.cardNum = _savingCard;
				cardInfo.cardArea =_cardArea;
			}

		} while (false);

		return ret;
	}

	/**
	 * Must follow a successful checkSubmit, because it reads cardInfo. The ID number is always
	 * overwritten, while only the key for the current card type is written. Saving a credit card
	 * therefore leaves the stored saving-card number and area in place.
	 */
	private void saveCardInfo(){
		PushSharePreference share=new PushSharePreference(this);
		share.saveStringValueToSharePreference(PERSONNUM,cardInfo.card);
		if (cardType == 0) {
			share.saveStringValueToSharePreference(CARDNUM, cardInfo.cardNum);
			share.saveStringValueToSharePreference(CARDAREA, cardInfo.cardArea);
		}else{
			share.saveStringValueToSharePreference(XINYONGCARDNUM, cardInfo.cardNum);
		}

	}
	/**
	 * A missing value becomes "", so callers can call equals and setText without a null check.
	 */
	private String getCardInfo(String key){
		PushSharePreference share=new PushSharePreference(this);
		String value=share.getStringValueByKey(key);
		if(value==null){
			value="";
		}
		return value;

	}
	/**
	 * Nothing is saved or sent unless validation passes. Values are stored before navigating, and
	 * this screen stays on the back stack.
	 */
	private void submitOrder() {
		if (checkSubmit()) {
			saveCardInfo();
			Intent intent = new Intent(SavingCardPayActivity.this,
					CardPaySubmitActivity.class);

            intent.putExtra("_insurance", productData);
            intent.putExtra("_insurance_order", orderData);
			intent.putExtra("cardtype", cardType);
			intent.putExtra("cardinfo", cardInfo);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.savingcard);
        productData = (BXProductData) getIntent().getSerializableExtra("_insurance");
        orderData = (BXOrderData) getIntent().getSerializableExtra("_insurance_order");
		// If the extra is missing, the default of 0 selects the saving-card layout and checks.
		cardType = getIntent().getIntExtra("cardtype", 0);
		cardInfo=(ELCardInfo)getIntent().getSerializableExtra("cardinfo");
		initView();
		initShowByType(cardType);

	}

	@Override
	public void onClick(View v) {
		if (leftBt == v) {
			finish();
		} else if (submitBt == v) {
			submitOrder();
		} else if (telBt == v) {
			// Any exception from starting the dialer is caught and logged, so a device with no
			// dialer does not crash the screen. ACTION_DIAL only pre-fills the number and does not
			// place the call.
			try {
				Uri uri =Uri.parse("tel:02055501234");
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
			} catch (Exception e) {
				Log.e("SampleApp", "Failed to invoke call", e);
			}
		}
	}


	@Override
	protected boolean isRouteDisplayed() {
		return false;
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
