/*
 * Collects the policy form for an insurance product passed in the launching intent, optionally
 * prefilled from an earlier order, validates it, and sends a newly built order to the confirmation
 * screen. onCreate reads both extras before initViews and bindData, because both of those read
 * product. bindData works out the default start and end dates, builds the quantity spinner and
 * fills the contact fields. A text watcher keeps the end date in step with the start date, and the
 * date pickers share one Calendar field. A successful confirmation result opens the order info
 * screen and closes this one.
 */
package com.pritalix.laosiji;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.IdcardUtils;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.UserInfo;
import com.pritalix.laosiji.widget.BadgeView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class InsuranceOrderActivity extends BaseActivity implements View.OnClickListener{
	Button btn_next;
	Spinner num;
    EditText sdate, edate,name,card,mobile,mail;
	TextView money;
	/**
	 * Shared by both date fields; each selectorData constructor reloads it before the dialog reads
	 * its initial date.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA); 
	BXProductData product;
	BXOrderData order;
	/**
	 * Window for free products, used by enableFreeBXStartDate and getFreeBXStartDate. Plain string
	 * comparison orders these correctly because yyyy-MM-dd text is fixed-width and zero-padded.
	 */
	private String gBxStartDate = "2013-04-28";
	private String gBxEndDate = "2013-05-01";
	
	 /**
	  * Tapping the badge empties its field, which fires the watcher and so hides the badge again.
	  */
	 class badgeClick implements View.OnClickListener{
		EditText view;
		public badgeClick(EditText view){
			this.view = view;
		}
		public void onClick(View v) {
			this.view.setText("");
		} 
	 }
	 
	/**
	 * Shows the clear badge while a field has text and keeps the end date derived from the start
	 * date.
	 */
	public class EdittextChangeWatcher implements TextWatcher{
      
		final EditText view;
		BadgeView badgeView;
		public EdittextChangeWatcher(EditText view,BadgeView badgeView) {
			super();
			this.view = view;
			if(badgeView!=null)
			{
			this.badgeView = badgeView;
			this.badgeView.setOnClickListener(new badgeClick(this.view));
			}
		} 	
		public void afterTextChanged(Editable arg0) {
			
		} 
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { 		 
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			 // Reads the watched field itself rather than s, trimmed, so a field of spaces counts
			 // as empty.
			 String val = view.getText().toString().trim();
			 if(badgeView!=null)
			 {
              if(!TextUtils.isEmpty(val))
              {
            	  badgeView.show();
              }	else{
            	  badgeView.hide();
              }
			 }
			// For the start date the end date becomes start plus the product's term via
			// Function.addDate, and an empty start clears the end. Any other field just requests
			// focus.
			if(view.getId() == R.id.sdate)
			{
				if("".equals(val)) edate.setText("");
				else edate.setText(Function.addDate(val, 
	                			product.fix_indemnify_value,
	                			product.fix_indemnify_unit));
			}else view.requestFocus();		 
		}
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// product must be present, since initViews and bindData dereference it unchecked. A null
		// order means a fresh form filled from the user profile.
		product = (BXProductData)getIntent().getSerializableExtra("_insurance");
		order = (BXOrderData)getIntent().getSerializableExtra("_insurance_order");
		setContentView(R.layout.insurance_order);
		initViews();
		bindData();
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
	void initViews(){
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("填写保单");
		num = (Spinner) findViewById(R.id.num);
		sdate = (EditText)findViewById(R.id.sdate);
		// The start date gets no badge, so its watcher only runs the end-date update.
		sdate.addTextChangedListener(new EdittextChangeWatcher(sdate,null));
		edate = (EditText)findViewById(R.id.edate);	
		name = (EditText)findViewById(R.id.name);
		name.addTextChangedListener(new EdittextChangeWatcher(name,getEditTextBadgeView(name)));
		card = (EditText)findViewById(R.id.card);
		card.addTextChangedListener(new EdittextChangeWatcher(card,getEditTextBadgeView(card)));
		mobile = (EditText)findViewById(R.id.mobile);
		mobile.addTextChangedListener(new EdittextChangeWatcher(mobile,getEditTextBadgeView(mobile)));
		mail = (EditText)findViewById(R.id.mail);
		mail.addTextChangedListener(new EdittextChangeWatcher(mail,getEditTextBadgeView(mail)));
		money =(TextView)findViewById(R.id.money);
		btn_next=(Button)findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		ImageView giftImg=(ImageView)findViewById(R.id.giftImg);
		// The gift image is shown only when isFree is 1.
		if(product.isFree==1)
    	{
    		giftImg.setVisibility(View.VISIBLE);
    	}
    	else
    	{
    		giftImg.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Pairs each label with its value as an ItemValue. If either array is null or their lengths
	 * differ, nothing is set and the spinner keeps its old adapter.
	 */
	void binderSpinnerData(Spinner view,String[] texts,String[] values,String title)
	{
		if(texts!=null && values!=null && texts.length == values.length){
			ArrayAdapter<ItemValue> adapter=new ArrayAdapter<ItemValue>(this,R.layout.my_simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for(int i=0;i<texts.length;i++){
				adapter.add(new ItemValue(texts[i],values[i]));
			}
			view.setPrompt(title);
            view.setAdapter(adapter); 
		}
	}
	
	
	
	private void  hideIM(View edt){
		try{
			InputMethodManager im =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);                       
			IBinder windowToken =edt.getWindowToken();
			// The token is null while the view is detached, and then nothing is hidden. Any
			// exception is printed and swallowed.
			if(windowToken != null ){      
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a date picker on focus and on click, and hides the soft keyboard on focus and on
	 * touch.
	 */
	void selectDate(EditText edittext)//添加日期选择器事件
	{
		 edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus)
					{
						hideIM(v);
						// Arguments are evaluated left to right, so the selectorData constructor
						// resets calendar to the field's date before calendar.get supplies the
						// dialog's starting date.
						new DatePickerDialog(InsuranceOrderActivity.this, new selectorData(v),
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH),
								calendar.get(Calendar.DAY_OF_MONTH)).show(); 
					}
				}
			}); 	 
		 edittext.setOnTouchListener(new View.OnTouchListener() {			
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						hideIM(v);
					}
					// Returning false lets the touch carry on to the normal focus and click
					// handling.
					return false;
				}
			});	
		 // Covers taps while the field already has focus, when no focus change fires.
		 edittext.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {			 
					new DatePickerDialog(InsuranceOrderActivity.this, new selectorData(v),
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH)).show(); 
				}
		 });	
	} 
	/**检测活动的起始时间
	 * @param selDate  用户选择的生效日期，格式为yyyy-MM-dd
	 * @return 错误提示，日期有效时为null
	 */
	private String enableFreeBXStartDate(String selDate){
	   //根据当前日期生效
	   String curDate=Function.getCurrDate("yyyy-MM-dd");
	   // The earliest base date is the window start, so a date before the window is clamped up to
	   // it.
	   if(curDate.compareTo(gBxStartDate)<0)curDate=gBxStartDate;
	   String _sdate=Function.addDate(curDate, 1, 5);
	   String result=null;
	   // Both checks always run, and if both fail the upper-bound message is returned because it
	   // is assigned last. The result is null when the date is valid.
	   if(selDate.compareTo(_sdate)<0)result="生效日期不能小于"+_sdate;
	   if(selDate.compareTo(gBxEndDate)>0)result="生效日期不能大于"+gBxEndDate;
	   return result;
     }
	 private String getFreeBXStartDate(){
		   //根据当前日期生效
		   String curDate=Function.getCurrDate("yyyy-MM-dd");
		   if(curDate.compareTo(gBxStartDate)<0)curDate=gBxStartDate;
		   // Uses the same earliest start as enableFreeBXStartDate, so the default always passes
		   // that lower-bound check.
		   String _sdate=Function.addDate(curDate, 1, 5);
		   return _sdate;
	 }
	void bindData(){
		      //计算生效时间
        	  String _sdate=null;
        	  // Paid products start at today offset by product.sdate. Free products use the
        	  // window-based start.
        	  if(product.isFree==0)
        	  {
                 _sdate = Function.addDate(
                			Function.getCurrDate("yyyy-MM-dd"),
                			product.sdate,
                			5);
        	  }
        	  else{
        		 _sdate=getFreeBXStartDate();
        	  }       	  
        	  //计算结束时间
        	  String _edate = Function.addDate(_sdate,product.fix_indemnify_value,product.fix_indemnify_unit);
        	  // Setting sdate fires its watcher, which computes the same end date again.
        	  sdate.setText(_sdate);
        	  edate.setText(_edate);
        	  
        	  selectDate(sdate);
        	  selectDate(edate);
        	  // Free products are capped at one copy. This writes to the shared product, which is
        	  // later passed on to the confirmation screen.
        	  if(product.isFree==1) product.fix_maxnum=1;
        	  //求出可以购买的保险的分数
              String[] _numtxt = new String[product.fix_maxnum];
              String[] _numvalue = new String[product.fix_maxnum];
              for(int i=0;i<product.fix_maxnum;i++)
              {
            	  _numtxt[i] = (i+1) + "份";
            	  _numvalue[i] = String.valueOf(i+1);
              }
              binderSpinnerData(num,_numtxt,_numvalue,"选择份数");
              num.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						ItemValue item = (ItemValue)parent.getAdapter().getItem(position);
						// The price is quantity times fix_money, to two decimals; value "2" with
						// fix_money 12.5 shows "25.00元".
						String _price = new DecimalFormat("0.00").format(Double.parseDouble(item.value)*product.fix_money);
				        money.setText(_price+"元");
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}});
              // Shows the price for one copy before the listener reports the first selection.
              money.setText(new DecimalFormat("0.00").format(product.fix_money)+"元");
           //初始化用户信息
              UserInfo userinfo = globalData.userInfo;
              // An existing order wins over the profile for each field. From the profile, mobile1
              // and mail1 are preferred when non-empty.
              if(order==null) card.setText(userinfo.card);
              else card.setText(order.card);
              if(order ==null) mobile.setText(TextUtils.isEmpty(userinfo.mobile1)?userinfo.mobile:userinfo.mobile1);
              else mobile.setText(order.mobile);
              if(order==null) mail.setText(TextUtils.isEmpty(userinfo.mail1)?userinfo.mail:userinfo.mail1);
              else mail.setText(order.mail);
              if(order==null) name.setText(userinfo.name);
              else name.setText(order.name);
	}
	
	void callback()
	{
		  Intent intent = new Intent();
		  // Returns RESULT_OK with an empty intent and closes the screen.
		  setResult(RESULT_OK,intent);
		  finish();
	}
	
	/**
	 * Date-set callback bound to one EditText; its constructor prepares the shared calendar.
	 */
	class selectorData implements DatePickerDialog.OnDateSetListener{
		View showDateView;
		public  selectorData(View view) {
			this.showDateView = view;
			// The calendar is reset to today first, so an empty field, text of five characters or
			// fewer, or a failed parse all open at the current date.
			calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			calendar.set(Calendar.MONTH, Calendar.getInstance().get(Calendar.MONTH));
			calendar.set(Calendar.DAY_OF_MONTH,
					Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
			String strdate = ((EditText) showDateView).getText().toString().trim();
			if (strdate.length() > 5) 
			{
				try {
					Date date = Function.stringToDate(strdate,"yyyy-MM-dd");
					calendar.setTime(date);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		/**
		 * Writes the picked date as yyyy-MM-dd. For the start field this fires the watcher, which
		 * updates the end date.
		 */
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			//实例化一个日期格式化类型
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			((EditText) showDateView).setText(formatter.format(calendar.getTime()));
		}		
	}
	
	public void onClick(View v) {
		int id = v.getId();
		switch(id)
		{
			case R.id.btn_next:
				// checkSubmit must pass before any field is read into the order.
				if(this.checkSubmit())
				{
					  String _sdate = sdate.getText().toString().trim();
					  String _edate = edate.getText().toString().trim();
					  String _name = name.getText().toString().trim();
					  String _card = card.getText().toString().trim();
					  String _mobile = mobile.getText().toString().trim();
					  String _mail = mail.getText().toString().trim();
					  ItemValue snum = (ItemValue)num.getSelectedItem();
					  // The quantity comes from the selected ItemValue's value string, not from
					  // its label.
					  int _num = Integer.parseInt(snum.value);
					  BXOrderData _order = new BXOrderData();
					  // A new order has id 0; an edit keeps the earlier order's id.
					  if(order == null) _order.id = 0;
					  else _order.id = order.id;
					  _order.pid = product.id;
					  _order.fid = product.fid;
					  _order.start_date = _sdate;
					  _order.end_date = _edate;
					  _order.name = _name;
					  _order.card = _card;
					  // Sex and birthday are derived from the ID number, which checkSubmit has
					  // already validated.
					  _order.sex = IdcardUtils.getGenderByIdCard(_card);
					  _order.birthday = IdcardUtils.getBirthByIdCard(_card);
					  _order.mobile = _mobile;
					  _order.mail = _mail;
					  _order.num = _num;				  
					  
			          Intent intent = new Intent(this, InsuranceOrderConfirmActivity.class);
					  intent.putExtra("_insurance", product);
					  intent.putExtra("_insurance_order", _order);
					  // The outcome returns through onActivityResult under
					  // REQUEST_CODE_ORDERCONFIRM.
					  startActivityForResult(intent, REQUEST_CODE_ORDERCONFIRM);
				}
			break;
		}
	}
	
	/**
	 * Returns false at the first failure. Date errors show a message box, and field errors also
	 * put an error on the field and focus it.
	 */
	boolean checkSubmit()
	{
		    boolean ok = false; 
		    String errmsg;
		    String _sdate = sdate.getText().toString().trim();
		    String _name = name.getText().toString().trim();
		    String _card = card.getText().toString().trim();		  
			String _mobile = mobile.getText().toString().trim();		
			String _mail = mail.getText().toString().trim();		
			if(TextUtils.isEmpty(_sdate))
			{
				errmsg = "请选择生效日期";
				showMessageBox("提示", errmsg);
				sdate.setFocusable(true);
				return ok;
			}else{
				//检测用户选择的日期是否能够购买保险
				String mindate = Function.addDate(Function.getCurrDate("yyyy-MM-dd"),product.sdate,5);
				if(product.isFree==0){
					// Paid products are rejected when compareDate reports mindate ahead of the
					// chosen date. Free products use the window check instead.
					if(Function.compareDate(mindate, _sdate, "")>0)
					{
						errmsg = "生效日期不能小于" + mindate;
						showMessageBox("提示", errmsg);
						sdate.setFocusable(true);
						return ok;
					}
				}else{
					   String result=enableFreeBXStartDate(_sdate);
					   if(result!=null){
						   errmsg=result;
						   showMessageBox("提示", errmsg);
						   sdate.setFocusable(true);
						   return ok;						   
					   }
				}
				// The checks run in order: name, ID number, mobile, then email. Email is checked
				// only when it is non-empty.
				if(TextUtils.isEmpty(_name)){ 
			           errmsg = "请填写姓名！";name.requestFocus();name.setError(errmsg);}
			 else  if(!IdcardUtils.validateCard(_card)){
				    	errmsg ="请填写正确的身份证号码！";card.requestFocus();card.setError(errmsg);
				    }
			 else  if(!Function.isMobile(_mobile)){
				    	errmsg ="请填写正确的手机号码！";mobile.requestFocus();mobile.setError(errmsg);
				    }else if(!TextUtils.isEmpty(_mail) && !Function.isEmail(_mail)){
				    	errmsg ="请填写正确的邮箱！";mail.requestFocus();mail.setError(errmsg);
				    }else ok = true;
			}
			return ok;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
			case REQUEST_CODE_ORDERCONFIRM:
				// Only RESULT_OK is handled, and a missing success flag counts as failure.
				if(resultCode == RESULT_OK)
				{
					boolean success = data.getBooleanExtra("success",false);
					if(success)
					{
						BXProductData resultProduct = (BXProductData)data.getSerializableExtra("_insurance");
						BXOrderData resultOrder = (BXOrderData)data.getSerializableExtra("_insurance_order");
						Intent intent = new Intent(this, UserOrderInfoActivity.class);
						intent.putExtra("_insurance",resultProduct);
						intent.putExtra("_insurance_order", resultOrder); 
						intent.putExtra("_insurance_pay", true); 
						startActivity(intent);
						// Finishing here means going back does not return to the submitted form.
						finish();
					}
				}
			break;
		
		}
		
	}
}
