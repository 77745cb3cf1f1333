/*
 * Common base for the app's screens, built on the map library's MapActivity. onCreate sets up the
 * state every subclass uses: the application object cast to GlobalData, a preference wrapper and a
 * network Client. Subclasses call initPublicControl after setContentView to bind the shared title
 * bar. The class also provides shared UI helpers: a reused centred custom toast, simple alert
 * dialogs, and a watcher that shows or hides a clear badge on an EditText. For updates,
 * checkUpdate runs updateAsync, which calls client.getSoftUpdate off the UI thread and, depending
 * on the returned flag, shows a toast or a dialog that starts DownFileActivity.
 */
package com.pritalix.laosiji;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.MapActivity;
import com.umeng.analytics.MobclickAgent;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.UpdateData;
import com.pritalix.laosiji.net.Client;
import com.pritalix.laosiji.widget.BadgeView;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 基类
 */
public abstract class BaseActivity extends MapActivity {
    public final static int  MAPDEFAULTZOOM = 15;

    /**
     * Action strings for broadcasts sent between screens; senders and receivers must use the same
     * constant.
     */
    public static final String BROADCAST_COMMAND_CAR = "laosiji.broadcast_command_car";
    public static final String BROADCAST_COMMAND_CITY = "laosiji.broadcast_command_city";
    public static final String BROADCAST_COMMAND_FATIGUE = "laosiji.broadcast_command_fatigue";
    public static final String BROADCAST_COMMAND_WEATHER = "laosiji.broadcast_command_weather";
    public static final String BROADCAST_COMMAND_WZALERT = "laosiji.broadcast_command_wzalert";
    public static final String BROADCAST_COMMAND_CHANGE_CAR = "laosiji.broadcast_command_change_car";
    public static final String BROADCAST_COMMAND_ORDER_PAY_SUCCESS = "laosiji.broadcast_command_order_pay_success";

   /**
    * Request codes passed to startActivityForResult; each must stay distinct so onActivityResult
    * can tell which screen returned.
    */
   public static final int REQUEST_CODE_CITY = 100;
    public static final int REQUEST_CODE_LOGIN = 101;
    public static final int REQUEST_CODE_REGISTER = 102;
    public static final int REQUEST_CODE_ORDER = 103;
    public static final int REQUEST_CODE_ORDERCONFIRM = 104;
    public static final int REQUEST_CODE_LOGOUT = 105;
    public static final int REQUEST_CODE_NAV = 106;
    public static final int REQUEST_CODE_PROVINCE = 107;
    public static final int  REQUEST_PRODUCT_LIST = 200;
    /**
     * Intent extra and result keys shared by the screens; the sender and the reader of an extra
     * must use the same key.
     */
    public static final String STATUS="status";
    public static final String SUCCESS="success";

    public static final String USER_ORDER_STATUS="_user_order_status";

    public static final String SERVICE_TYPE = "_service_type";

    public static final String INSURANCE_ORDER="_insurance_order";

    public static final String INSURANCE_NAME="_insurance";

    public static final String INSURANCE_CLASS_NAME="_insurance_class";

    public static final String INSURANCE_PAY = "_insurance_pay";

    public static final String USER_ORDER_LIST = "_user_order_list";

    public static final String REQUEST_CITY_NAME = "city";

    public static final String REQUEST_PROVINCE_NAME = "province";

    public static final String CARD_TYPE = "cardtype";

    public static final String CARD_FLAG ="cardflag";

    public static final String CARD_INFO = "cardinfo";

    public static final String CITY_ID = "_city_id";

    public static final String LOCAL_DATA = "_local_data";

    public static final String LOCAL_SEARCH_KEYWORD = "_local_keyword";

    public static final String DOWNFILE_URL = "_down_url";

    public static final String DOWNFILE_FILENAME = "_down_filename";

    public static final String NAV_DATA = "_nav_data";

    public static final String IS_FREE = "_isfree";

    public static final String CITYID="cityid";

    public static final String  HELP_CLASS = "_help_class";

    public static final String HELP_TYPE = "_helptype";

    public static final String WZ_ISADDCAR = "_isaddcar";

    public static final String WZ_CAR_ID = "_car_id";

    public static final String WZ_CAR ="_car";
    public static final String WZ_QUERY_ISSHOW ="_wz_query_isshow";

    /** 按钮布局1 */
    public Button btn_left;
    /** 按钮布局2 */
    public Button btn_right;
    /** 标题布局1 */
    public TextView left_title;
    /** 标题布局2 */
    public TextView center_title;
    /** 刷新进度条 */
    public ProgressBar progress_refresh;

    /**
     * A new Client is created for each activity in onCreate, so it is not shared across screens.
     */
    public Client client;
    /** 全局数据 */
    public GlobalData globalData;

    public PushSharePreference share;

    /**
     * Progress dialog owned by updateAsync; it is replaced on each user-initiated check and
     * dismissed in onPause when the activity finishes.
     */
    public LoadProgressDialog dialog;

    /**
     * Set by checkUpdate and read later by updateAsync on the UI thread; true marks a
     * user-initiated check, which shows progress, no-update and error toasts, and always shows the
     * update dialog.
     */
    public boolean isShowProgress=false;

   /**
    * One Toast per activity, created lazily; later calls swap in a new view on the same object, so
    * the centre gravity set at creation stays.
    */
   private Toast toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // overridePendingTransition exists only from API level 5, so the slide animation is
        // skipped on older platforms.
        if(android.os.Build.VERSION.SDK_INT > 4){
            overridePendingTransition( R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        }


        // The cast requires the manifest to declare GlobalData as the application class, or it
        // throws ClassCastException.
        globalData = (GlobalData) getApplication();
        share = new PushSharePreference(this);
        client = new Client();

        // An empty screen field is used as the marker that the global parameters have not been
        // initialised yet, so ParamsInit runs only in that case.
        if (TextUtils.isEmpty(globalData.screen)) {
            globalData.ParamsInit(this);
        }
    }


    /**
     * Returns a badge attached to the given view, using the clear-icon selector; the overload
     * below takes any drawable id instead.
     */
    public BadgeView getEditTextBadgeView(View view){
        BadgeView b = new BadgeView(this, view);
        b.setBackgroundResource(R.drawable.edit_del_selector);
        b.setBadgePosition(2);
        return b;
    }

    public BadgeView getEditTextBadgeView(View view,int img){
        BadgeView b = new BadgeView(this, view);
        b.setBackgroundResource(img);
        b.setBadgePosition(2);
        return b;
    }

    /**
     * Links an EditText to an optional badge. Clicking the badge clears the text, and that change
     * runs onTextChanged, which then hides the badge.
     */
    public class EdittextChangeWatcher implements TextWatcher {

        final EditText view;
        BadgeView b;
        public EdittextChangeWatcher(EditText view,BadgeView b) {
            this.view = view;
            // With a null badge, no click handler is set and onTextChanged does nothing.
            if(b!=null){
                this.b = b;
                this.b.setOnClickListener(new badgeClick(this.view));
            }
        }
            class badgeClick implements View.OnClickListener{
               EditText view;
                public badgeClick(EditText view){
                    this.view=view;
                }
                @Override
                public void onClick(View v) {
                    view.setText("");
                }
            }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // The trimmed text is read from the view rather than from s, so input made only of
            // spaces counts as empty and hides the badge.
            String val = view.getText().toString().trim();
            if(b != null){
                view.requestFocus();
                if(!TextUtils.isEmpty(val)){
                    b.show();
                }else{
                    b.hide();
                }
            }
        }
        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Hides the keyboard with a 100 ms delay; the TimerTask runs on the Timer's own thread, not on
     * the UI thread.
     */
    void closeSoftKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An exception during the key check is only logged, and the event then goes on to the
        // default dispatch.
        try{
            // Enter and D-pad center are consumed here: they only close the keyboard (once, on
            // key-up) and never reach the focused view.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (event.getAction() == KeyEvent.ACTION_UP)
                        closeSoftKeyboard();
                    return true;
            }
        }catch(Exception err){
            err.printStackTrace();
        }
        return super.dispatchKeyEvent(event);
    }

    protected void initPublicControl(){
        btn_left = (Button) findViewById(R.id.btn_left);
        // The left header button finishes the activity, which acts as a back button on every
        // screen that calls this method.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_right = (Button) findViewById(R.id.btn_right);
        left_title = (TextView) findViewById(R.id.left_title);
        center_title = (TextView) findViewById(R.id.center_title);
        progress_refresh = (ProgressBar) findViewById(R.id.progress_refresh);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed only when the activity is finishing, so its window does not
        // outlive the activity; on a plain pause it stays.
        if (isFinishing() && dialog != null) {
            dialog.dismiss();
        }

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
    }



    /**
     * 弹出吐司提示信息
     * @param str 信息
     */
    public void showToastInfo(String str) {
        LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toast_view=inflater.inflate(R.layout.toast, null,true);
        TextView toast_text=(TextView)toast_view.findViewById(R.id.toast_txt);
        // The message is parsed as HTML, so callers may pass markup, and a literal '<' or '&' in
        // plain text may be read as markup.
        toast_text.setText(Html.fromHtml(str));
        // When a toast already exists, only its view and duration are replaced before show is
        // called again.
        if(toast!=null){
            toast.setView(toast_view);
            toast.setDuration(Toast.LENGTH_SHORT);
        }else{
            toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(toast_view);
        }
        toast.show();
    }


    /**
     * Same as the single-argument version, but sets LENGTH_LONG.
     */
    public void showToastInfo(String str,boolean islong) {
        LayoutInflater inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toast_view=inflater.inflate(R.layout.toast, null,true);
        TextView toast_text=(TextView)toast_view.findViewById(R.id.toast_txt);
        toast_text.setText(Html.fromHtml(str));
        if(toast!=null){
            toast.setView(toast_view);
            toast.setDuration(Toast.LENGTH_LONG);
        }else{
            toast = new Toast(this);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(toast_view);
        }
        toast.show();
    }

    @Override
    public void startActivity(Intent intent) {
        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are finished instead of a duplicate being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * Both error dialogs below have a single OK button with an empty handler, so OK only closes
     * the dialog.
     */
    public void openNetErrDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.prompt).setMessage(R.string.dialog_net_error).setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }});

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void openSDCardErrDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.prompt).setMessage(R.string.dialog_sdcard_error).setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

            }});

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Pass true for a check the user asked for; false runs a silent check that reports only when
     * an update dialog is allowed.
     */
    public void checkUpdate(Boolean isShow ) {
        this.isShowProgress = isShow;
        new updateAsync().execute();
    }

    /**
     * When isShow is false and flag is not 2, the "do not remind" box is visible and the dialog
     * appears only while that preference is off. Example: an automatic check with flag 1 after the
     * user ticked the box shows nothing, while flag 2 or a user check always shows the dialog.
     */
    public void showUpdateDialog(final String filename, String tips, boolean isShow, int flag) {
        View view = LayoutInflater.from(this).inflate(R.layout.alert_dialog_update, null);

        TextView msg = (TextView) view.findViewById(R.id.msg);

        CheckBox notremind = (CheckBox) view.findViewById(R.id.notremind);
        notremind.setChecked(share.getNotRemind());
        notremind.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved as soon as the box changes, whether the user then
                // presses OK or Cancel.
                share.setNotRemind(isChecked);
            }
        });

        if(!isShow && flag != 2) {
            notremind.setVisibility(View.VISIBLE);
        } else {
            notremind.setVisibility(View.GONE);
        }

        msg.setText(tips);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.verupdate).setView(view)
                .setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // OK passes the download URL as the DOWNFILE_URL extra; because
                        // startActivity is overridden above, this intent also gets CLEAR_TOP.
                        Intent intent = new Intent(BaseActivity.this, DownFileActivity.class);
                        intent.putExtra(BaseActivity.DOWNFILE_URL, filename);
                        startActivity(intent);
                    }}).setNegativeButton(R.string.btn_cancel_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }});

        AlertDialog alert =builder.create();

        if(!isShow && flag != 2) {
            if(!share.getNotRemind()){
                alert.show();
            }
        } else {
            alert.show();
        }
    }

    public void showMessageBox(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(title).setMessage(msg).setPositiveButton(R.string.btn_ok_txt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }});

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so only the network call runs off the UI thread.
     */
    class updateAsync extends AsyncTask<Boolean, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(isShowProgress){
                // progress_refresh is used here and in onPostExecute without a null check, so
                // initPublicControl must run before checkUpdate.
                progress_refresh.setVisibility(View.VISIBLE);
                // Any dialog still showing is dismissed before the field is replaced, so it does
                // not stay on screen without a reference.
                if(dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = LoadProgressDialog.createDialog(BaseActivity.this);
                dialog.setMessage(getString(R.string.loading_check_update));
                dialog.show();
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        progress_refresh.setVisibility(View.INVISIBLE);
                        // Cancelling the task means onPostExecute will not run, so the progress
                        // bar is hidden here.
                        cancel(true);
                    }
                });
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected ResultData doInBackground(Boolean... arg0) {

            return client.getSoftUpdate(BaseActivity.this);
        }

        @Override
        protected void onPostExecute(ResultData result) {
            progress_refresh.setVisibility(View.INVISIBLE);
            if(dialog != null && dialog.isShowing())
                dialog.dismiss();
            // A null result produces the unknown-error toast even for a silent check.
            if (result == null) {
                showToastInfo(getString(R.string.unknown_err));
            } else {
                // Status code 0 is taken as success, and the list is expected to hold at least one
                // UpdateData at index 0. Flag 0 only shows a toast on user checks, flags 1 and 2
                // both open the dialog, and any other flag does nothing.
                if (result.status.code == 0){
                    UpdateData item = (UpdateData)(result.list.get(0));
                    if(item.flag == 0) {
                        if(isShowProgress){
                            showToastInfo(item.text);
                        }
                    } else if(item.flag == 1) {
                        showUpdateDialog(item.url, item.text, isShowProgress, item.flag);
                    } else if(item.flag == 2) {
                        showUpdateDialog(item.url, item.text, isShowProgress, item.flag);
                    }
                }else if(isShowProgress){
                    showToastInfo(result.status.text);
                }
            }
        }
    }
}
