/*
 * Builds the settings screen, where each row shows a stored preference from share or global state
 * in a status label and can change it. A preference changes either through a row's SlipButton
 * listener or by tapping the row in onClick; both paths write the preference and then refresh the
 * labels through the bind* methods. Some changes are sent to other components as broadcasts with
 * "laosiji.broadcast_command_*" actions. The user and city rows open other screens for a result,
 * which onActivityResult applies. The GPS row only reflects the system setting: SettingHandler
 * polls bindGPS, and tapping the row opens the system GPS settings.
 */
package com.pritalix.laosiji;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.version17.SystemNotifyListActivity;
import com.pritalix.laosiji.widget.SlipButton;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	TextView set_user_value;
	LinearLayout ll_set_user;

	TextView set_city_value;
	LinearLayout ll_set_city;

	TextView set_wzalert_value;
	LinearLayout ll_set_wzalert;
	SlipButton slip_wzalert;

	TextView set_gps_value;
	LinearLayout ll_set_gps;
	SlipButton slip_gps;

	LinearLayout ll_set_share;
	LinearLayout ll_set_about;
	LinearLayout ll_set_guidance;
	LinearLayout ll_set_update;
	LinearLayout ll_set_feedback;
	Spinner spinner_alert;
	/**
	 * Stays false until the spinner's first selection callback, which onItemSelected treats as the
	 * value set in initViews rather than a user choice.
	 */
	boolean selectedFatigue=false;

	TextView set_violate_value;
	LinearLayout ll_set_violate;
	SlipButton slip_violate;
	LinearLayout ll_set_notifymsg;

	TextView set_notification_value;
	LinearLayout ll_set_notification;
	SlipButton slip_notification;

	TextView set_limit_value;
	LinearLayout ll_set_limit;
	SlipButton slip_limit;
	/**
	 * Created in onCreate and drained of its 999 messages in onDestroy, so the GPS poll lives
	 * exactly as long as this screen.
	 */
	SettingHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);

		initViews();

		handler = new SettingHandler();
		// Starts the GPS status loop. Message 999 re-posts itself every 3000 ms, so the GPS row
		// follows changes made in the system settings while this screen is open; onDestroy ends it.
		handler.sendEmptyMessage(999);
	}

	/**
	 * Shows the account's mobile number, or the mail when the mobile is empty; a user with only a
	 * mail address therefore sees the mail. When not logged in, the placeholder string resource is
	 * shown instead.
	 */
	void bindUser()
	{
		if (globalData.isLogin())
		{
			String str = globalData.mobile;
			if (TextUtils.isEmpty(str))
				str = globalData.mail;

			set_user_value.setText(str);
		}
		else
		{
			set_user_value.setText(R.string.set_user_value);
		}
	}

	void initViews()
	{
		super.initPublicControl();
		center_title.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		center_title.setText("设置");

		set_user_value = (TextView) findViewById(R.id.set_user_value);
		bindUser();
		ll_set_user = (LinearLayout) findViewById(R.id.ll_set_user);
		ll_set_user.setOnClickListener(this);

		ll_set_city = (LinearLayout) findViewById(R.id.ll_set_city);
		ll_set_city.setOnClickListener(this);
		set_city_value = (TextView) findViewById(R.id.set_city_value);
		set_city_value.setText(globalData.getLocalCity().name);

		ll_set_wzalert = (LinearLayout) findViewById(R.id.ll_set_wzalert);
		ll_set_wzalert.setOnClickListener(this);
		set_wzalert_value = (TextView) findViewById(R.id.set_wzalert_value);
		bindWZAlert();
		slip_wzalert = (SlipButton) findViewById(R.id.slip_wzalert);
		slip_wzalert.setCheck(share.getWZAlert());
		slip_wzalert.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				// 切换改变时触发
				share.setWZAlert(CheckState);
				bindWZAlert();
				// The "status" extra is always true whatever CheckState is, so a receiver can read
				// the new value only from share, which has already been written above.
				Intent btnIntent = new Intent("laosiji.broadcast_command_wzalert");
				btnIntent.putExtra("status", true);
				sendBroadcast(btnIntent);
			}
		});

		ll_set_gps = (LinearLayout) findViewById(R.id.ll_set_gps);
		ll_set_gps.setOnClickListener(this);
		set_gps_value = (TextView) findViewById(R.id.set_gps_value);
		slip_gps = (SlipButton) findViewById(R.id.slip_gps);
		// The GPS switch stays disabled so it cannot be toggled here; bindGPS sets its check from
		// the system state, and the row's onClick sends the user to the system settings instead.
		slip_gps.setEnabled(false);// default disabled
		bindGPS();

		ll_set_share = (LinearLayout) findViewById(R.id.ll_set_share);
		ll_set_share.setOnClickListener(this);
		ll_set_about = (LinearLayout) findViewById(R.id.ll_set_about);
		ll_set_about.setOnClickListener(this);
		
		ll_set_guidance = (LinearLayout) findViewById(R.id.ll_set_guidance);
		ll_set_guidance.setOnClickListener(this);
		
		ll_set_update = (LinearLayout) findViewById(R.id.ll_set_update);
		ll_set_update.setOnClickListener(this);
		ll_set_feedback = (LinearLayout) findViewById(R.id.ll_set_feedback);
		ll_set_feedback.setOnClickListener(this);
		
		spinner_alert = (Spinner) findViewById(R.id.spinner_alert);
		// The stored fatigue value is used directly as a spinner position, and onItemSelected
		// stores the position back, so the preference is always an index into the spinner's
		// entries.
		spinner_alert.setSelection(share.getFatigueValue());
		spinner_alert.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Runs on every callback, including the first one, which simply writes back the
				// value that was just loaded.
				share.setFatigueValue(position);
				//防止进入Activity响应
				if(selectedFatigue)
				{
					Intent btnIntent = new Intent("laosiji.broadcast_command_fatigue");
					btnIntent.putExtra("status", true);
					sendBroadcast(btnIntent);
				}
				selectedFatigue=true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		
		ll_set_violate = (LinearLayout) findViewById(R.id.ll_set_violate);
		set_violate_value = (TextView) findViewById(R.id.set_violate_value);
		ll_set_violate.setOnClickListener(this);
		slip_violate = (SlipButton) findViewById(R.id.slip_violate);
		slip_violate.setCheck(share.getNotificationViolate());
		slip_violate.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				share.setNotificationViolate(CheckState);
				// All three notification switches call bindNotification, which refreshes all three
				// labels and re-applies the JPush state, so toggling the violate or limit switch
				// also resumes or stops push according to the system flag.
				bindNotification();
			}
		});
		
		ll_set_notifymsg = (LinearLayout) findViewById(R.id.ll_set_notifymsg);
		ll_set_notifymsg.setOnClickListener(this);
		
		ll_set_notification = (LinearLayout) findViewById(R.id.ll_set_notification);
		set_notification_value = (TextView) findViewById(R.id.set_notification_value);
		ll_set_notification.setOnClickListener(this);
		slip_notification = (SlipButton) findViewById(R.id.slip_notification);
		slip_notification.setCheck(share.getNotificationSystem());
		slip_notification.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				share.setNotificationSystem(CheckState);
				bindNotification();
			}
		});

		ll_set_limit = (LinearLayout) findViewById(R.id.ll_set_limit);
		set_limit_value = (TextView) findViewById(R.id.set_limit_value);
		ll_set_limit.setOnClickListener(this);
		slip_limit = (SlipButton) findViewById(R.id.slip_limit);
		slip_limit.setCheck(share.getNotificationLimit());
		slip_limit.SetOnChangedListener(new SlipButton.OnChangedListener()
		{
			public void OnChanged(boolean CheckState)
			{
				share.setNotificationLimit(CheckState);
				bindNotification();
			}
		});

		// Running this once at build time also starts or stops JPush to match the stored system
		// flag every time the screen is created.
		bindNotification();
	}

	void bindNotification()
	{
		// Each label takes the on or off string from its own stored flag; the switches themselves
		// are set separately by the callers.
		set_violate_value.setText(share.getNotificationViolate() ? R.string.set_status_on : R.string.set_status_off);
		set_notification_value.setText(share.getNotificationSystem() ? R.string.set_status_on : R.string.set_status_off);
		set_limit_value.setText(share.getNotificationLimit() ? R.string.set_status_on : R.string.set_status_off);

		// 动态控制JPush推送的开启和停止
		if (share.getNotificationSystem())
			JPushInterface.resumePush(getApplicationContext());
		else
			JPushInterface.stopPush(getApplicationContext());
	}

	void bindWZAlert()
	{
		set_wzalert_value.setText(share.getWZAlert() ? R.string.set_status_on : R.string.set_status_off);
	}

	/**
	 * Called once from initViews and then every 3000 ms by SettingHandler, so both the label and
	 * the disabled switch track the system GPS state.
	 */
	void bindGPS()
	{
		if (Function.isGPSOpen(this))
		{
			set_gps_value.setText(R.string.set_status_on);
			slip_gps.setCheck(true);
		}
		else
		{
			set_gps_value.setText(R.string.set_status_off);
			slip_gps.setCheck(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled. Request codes: REQUEST_CODE_CITY city list,
		// REQUEST_CODE_LOGIN login, REQUEST_CODE_LOGOUT user page.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == REQUEST_CODE_CITY)
			{
				// Expects the city list to return its choice as a CityData under the "city" extra;
				// the id goes to other components by broadcast, and the name is shown in this
				// screen's row.
				CityData city = (CityData) data.getSerializableExtra("city");

				Intent btnIntent = new Intent("laosiji.broadcast_command_city");
				btnIntent.putExtra("cityid", city.id);
				sendBroadcast(btnIntent);

				set_city_value.setText(city.name);
			}
			else if (requestCode == REQUEST_CODE_LOGOUT)
			{
				bindUser();
			}
			else if (requestCode == REQUEST_CODE_LOGIN)
			{
				// After a successful login, the user page opens at once with REQUEST_CODE_LOGOUT, so its
				// result also refreshes the user row.
				bindUser();
				if (globalData.isLogin())
				{
					Intent intent = new Intent(SettingActivity.this,
							UserMainActivity.class);
					// With FLAG_ACTIVITY_CLEAR_TOP, if that activity is already in the task, the
					// activities above it are removed instead of a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQUEST_CODE_LOGOUT);
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		Intent intent;
		switch (v.getId())
		{
			// Logged-in users go to the user page with REQUEST_CODE_LOGOUT; everyone else goes to
			// login with REQUEST_CODE_LOGIN. Both results are handled in onActivityResult.
			case R.id.ll_set_user:
				if (globalData.isLogin())
				{
					intent = new Intent(SettingActivity.this, UserMainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQUEST_CODE_LOGOUT);
				}
				else
				{
					intent = new Intent(SettingActivity.this, LoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, REQUEST_CODE_LOGIN);
				}
				break;

			case R.id.ll_set_city:
				intent = new Intent(SettingActivity.this,
						CityListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, REQUEST_CODE_CITY);
				break;

			case R.id.ll_set_wzalert:
			{
				// Tapping the row does the same work as the switch listener: it flips the flag,
				// moves the switch to match, refreshes the label and sends the same broadcast.
				share.setWZAlert(share.getWZAlert() ? false : true);
				slip_wzalert.setCheck(share.getWZAlert());
				bindWZAlert();

				Intent btnIntent = new Intent("laosiji.broadcast_command_wzalert");
				btnIntent.putExtra("status", true);
				sendBroadcast(btnIntent);
			}
				break;

			case R.id.ll_set_gps:
				// The new GPS state is not read on return; the 999 poll picks it up within 3000
				// ms.
				Function.OpenGpsSetting(this);
				break;

			case R.id.ll_set_violate:
				// This row and the next two mirror their SlipButton listeners: flip the stored
				// flag, sync the switch, then refresh through bindNotification.
				share.setNotificationViolate(share.getNotificationViolate() ? false : true);
				slip_violate.setCheck(share.getNotificationViolate());
				bindNotification();
				break;
				
			case R.id.ll_set_notification:
				share.setNotificationSystem(share.getNotificationSystem() ? false : true);
				slip_notification.setCheck(share.getNotificationSystem());
				bindNotification();
				break;

			case R.id.ll_set_limit:
				share.setNotificationLimit(share.getNotificationLimit() ? false : true);
				slip_limit.setCheck(share.getNotificationLimit());
				bindNotification();
				break;
				
			case R.id.ll_set_share:
				Function.Share(getString(R.string.share_title),
						getString(R.string.share_info),
						this);
				break;

			case R.id.ll_set_feedback:
				intent = new Intent(SettingActivity.this,
						FeedbackActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_set_notifymsg:
				intent = new Intent(SettingActivity.this,
						SystemNotifyListActivity.class);
				startActivity(intent);
				break;	
				
			case R.id.ll_set_update:
				super.checkUpdate(true);
				break;

			case R.id.ll_set_about:
				intent = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(intent);
				break;
				
			case R.id.ll_set_guidance:
				intent = new Intent(SettingActivity.this,
						GuidanceActivity.class);
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. It is created in
	 * onCreate on the main thread, so handleMessage can touch views.
	 */
	class SettingHandler extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 999:
					bindGPS();
					// Re-posting after each run keeps exactly one pending 999 message at a time,
					// which lets onDestroy stop the loop with a single removeMessages call.
					sendEmptyMessageDelayed(999, 3000);
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AllyesAgent.onResume(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		AllyesAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		// Pending 999 messages are removed before the activity is torn down, so bindGPS never runs
		// against a destroyed screen and the handler stops holding it.
		handler.removeMessages(999);
		super.onDestroy();
	}
}
