/*
 * Lists insurance categories and gives entry to the user's unpaid, paid and free policy orders.
 * Category rows are built at startup from the list held in globalData, and tapping one opens
 * InsuranceListActivity for that category. The unpaid/paid counts come from getOrderTotalAsync,
 * which runs at startup for a logged-in user, from the refresh button, after a successful login
 * and when the order-paid broadcast arrives. Tapping an order entry while logged out stores the
 * wanted action in opType and opens LoginActivity; onActivityResult then resumes that action. The
 * broadcast receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.pritalix.laosiji.version17;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.BaseActivity;
import com.pritalix.laosiji.InsuranceListActivity;
import com.pritalix.laosiji.LoginActivity;
import com.pritalix.laosiji.R;
import com.pritalix.laosiji.UserOrderInfoActivity;
import com.pritalix.laosiji.UserOrderListActivity;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.data.BXClassData;
import com.pritalix.laosiji.data.BXOrderData;
import com.pritalix.laosiji.data.BXProductData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.widget.LoadProgressDialog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//保险分类
public class ProductClassicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shared with the click handler. A row's position in this list is the value childViewMap
     * stores for that row's view.
     */
    private List<BXClassData> bxClassDataList;
    private LinearLayout childItemLL, payedLL, unPayLL,ll_free_order;//已支付payedLL, 未支付unPayLL
    private TextView payedTv, unPayTv;
    private Map<View, Integer> childViewMap;//保存动态生成的child的每个view，以便获取对应的keys值
    private Map<String, Integer> imgTypeMap;
    /**
     * -1 means nothing is pending. The value is set just before the login screen opens, and reset
     * once the action starts or the login does not succeed.
     */
    private int opType = -1;//用于保存操作 0：未支付  1：已支付  3：免费保单

    /**
     * Only two category names get their own icons. Every other name falls back in getImgType.
     */
    private void setImgTypeMap() {
        imgTypeMap = new HashMap<String, Integer>();
        imgTypeMap.put("旅游保险", R.drawable.ic_travel_tnsurance);
        imgTypeMap.put("交通意外", R.drawable.ic_traffic_insurance);
    }

    /**
     * A name missing from imgTypeMap gets the traffic-accident icon. So "交通意外" and any unlisted
     * name show the same image.
     */
    private int getImgType(String name) {
        Integer type = imgTypeMap.get(name);
        if (type == null) {
            type = R.drawable.ic_traffic_insurance;
        }
        return type;
    }

    /**
     * Inflates one clickable row per category, appends it to childItemLL and records its index.
     * With three categories the rows map to 0, 1 and 2, matching their positions in
     * bxClassDataList, so onClick can turn a tapped view back into its BXClassData. Rows are
     * appended without removing earlier ones.
     */
    private void buildChildView() {
        if (bxClassDataList != null) {
            int i = 0;
            childViewMap = new HashMap<View, Integer>();

            LayoutInflater factory = LayoutInflater.from(this);
            for (BXClassData data : bxClassDataList) {
                // Inflated with no root, so the row's own root layout attributes are not applied;
                // addView gives it the container's default layout params.
                LinearLayout parent = (LinearLayout) factory.inflate(R.layout.productclassic_item, null);
                parent.setClickable(true);
                ImageView imv = (ImageView) parent.findViewById(R.id.itemImgIMV);
                TextView tv = (TextView) parent.findViewById(R.id.itemTitleTV);

                imv.setImageResource(getImgType(data.cname));
                tv.setText(data.cname);
                childItemLL.addView(parent);
                childViewMap.put(parent, i++);

                parent.setOnClickListener(this);
            }
        }
    }

    private void initView() {
        super.initPublicControl();
        this.center_title.setVisibility(View.VISIBLE);
        this.center_title.setText("保险分类");
        this.btn_left.setVisibility(View.VISIBLE);
        this.btn_right.setBackgroundResource(R.drawable.refersh_selector);
        this.btn_right.setVisibility(View.VISIBLE);
        this.btn_right.setOnClickListener(this);

        childItemLL = (LinearLayout) findViewById(R.id.childItemLL);

        payedTv = (TextView) findViewById(R.id.payedTv);
        unPayTv = (TextView) findViewById(R.id.unPayTv);

        payedLL = (LinearLayout) findViewById(R.id.payedLL);
        payedLL.setOnClickListener(this);
        unPayLL = (LinearLayout) findViewById(R.id.unPayLL);
        unPayLL.setOnClickListener(this);
        ll_free_order=(LinearLayout)findViewById(R.id.ll_free_order);
        ll_free_order.setOnClickListener(this);
    }

    /**
     * setImgTypeMap must run before buildChildView, which reads the map for each row. Rows are
     * built only for a non-empty category list, and totals are fetched only for a logged-in user
     * (uid above 0).
     */
    void initData() {
        setImgTypeMap();

        List<BXClassData> list = globalData.getBXClassList();
        if (list != null && list.size() > 0) {
            bxClassDataList = list;
            buildChildView();
        }

        if (globalData.uid > 0) {
            getOrderTotalAsync ot = new getOrderTotalAsync();
            ot.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.productclasssic);

        initView();
        initData();
        // Registered after the views exist, because an incoming broadcast starts a task that
        // writes to unPayTv and payedTv.
        registerBoradcastReceiver();
    }

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("laosiji.broadcast_command_order_pay_success");
        registerReceiver(_BroadcastReceiver, intentFilter);
    }

    private void unregisterBoradcastReceiver() {
        if (_BroadcastReceiver != null)
            unregisterReceiver(_BroadcastReceiver);
    }

    /* 监听订单支付成功广播 */
    private BroadcastReceiver _BroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each matching broadcast starts a new totals request so the counts are reloaded after
            // a payment.
            if (action.equals("laosiji.broadcast_command_order_pay_success")) {
                getOrderTotalAsync ot = new getOrderTotalAsync();
                ot.execute();
            }
        }
    };

    @Override
    protected boolean isRouteDisplayed() {

        return false;
    }

    @Override
    public void onClick(View v) {
        // The paid and unpaid entries share one path. When logged in, they fetch the list directly
        // with status 1 or 0. When logged out, they store that status in opType and open login
        // with request code 100.
        if (payedLL == v) {
            if (globalData.uid > 0) {
                getOrderListAsync ol = new getOrderListAsync();
                ol.execute(new Integer(1));
            } else {
                opType = 1;
                Intent intent = new Intent(ProductClassicActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, 100);
            }
        } else if (unPayLL == v) {
            if (globalData.uid > 0) {
                getOrderListAsync ol = new getOrderListAsync();
                ol.execute(new Integer(0));
            } else {
                opType = 0;
                Intent intent = new Intent(ProductClassicActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, 100);
            }
        }else if(ll_free_order ==v){
            if(globalData.uid>0){
                getFreeBXDetailAsync gb =new getFreeBXDetailAsync();
                gb.execute();
            }else{
                opType=3;
                Intent intent = new Intent(ProductClassicActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, 100);
            }

        }
        else if (btn_right == v) {
            if (globalData.uid > 0) {
                getOrderTotalAsync ot = new getOrderTotalAsync();
                ot.execute();
            } else {
                Intent intent = new Intent(ProductClassicActivity.this,
                        LoginActivity.class);
                startActivityForResult(intent, 100);
            }

        } else {
            //根据点击的view取得对应分类的下标
            Integer index = childViewMap.get(v);
            // index is null for any clicked view that is not a category row. The category is
            // passed as an extra only when the network is reachable; otherwise a toast is shown
            // and nothing opens.
            if (index != null) {
                if (Function.isNetAvailable(this)) {
                    BXClassData item = bxClassDataList.get(index);

                    Intent intent = new Intent(this, InsuranceListActivity.class);
                    intent.putExtra("_insurance_class", item);
                    startActivity(intent);

                } else
                    showToastInfo(getString(R.string.dialog_net_error));
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login, a pending free order (opType 3) is fetched directly. Every
        // other case refreshes the counts, and getOrderTotalAsync then opens the pending paid or
        // unpaid list. A login left without success drops the pending action.
        if (requestCode == 100) {// 注册登陆返回
            if (resultCode == RESULT_OK){
                if (opType == 3) {
                    opType = -1;
                    getFreeBXDetailAsync gb = new getFreeBXDetailAsync();
                    gb.execute();
                }else{
                    getOrderTotalAsync ot = new getOrderTotalAsync();
                    ot.execute();
                }
            } else {
                opType = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the unpaid and paid counts. The refresh button is hidden while the request runs, so it
     * cannot be pressed again until onPostExecute restores it.
     */
    class getOrderTotalAsync extends AsyncTask<String, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            btn_right.setVisibility(View.INVISIBLE);
            progress_refresh.setVisibility(View.VISIBLE);
        }

        @Override
        protected ResultData doInBackground(String... params) {
            ResultData resultData = client.getUserOrderTotal(globalData.uid, ProductClassicActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            progress_refresh.setVisibility(View.INVISIBLE);
            btn_right.setVisibility(View.VISIBLE);

            if (result != null) {
                if (result.status.code == 0) {
                    List<Integer> list = (List<Integer>) result.list;
                    // The reply must hold exactly two integers, unpaid first and paid second; for
                    // [2, 5] the labels read (2份) and (5份). Any other size leaves both labels
                    // unchanged and keeps opType pending.
                    if (list != null && list.size() == 2) {
                        int unpaidtotal = list.get(0);
                        int paidtotal = list.get(1);

                        unPayTv.setText("(" + unpaidtotal + "份)");
                        payedTv.setText("(" + paidtotal + "份)");

                        // A status stored before login is replayed here once the counts arrive. It
                        // is then cleared so that it runs only once.
                        if (opType != -1) {
                            getOrderListAsync ol = new getOrderListAsync();
                            ol.execute(new Integer(opType));

                            opType = -1;
                        }

                    }

                } else {
                    showToastInfo(result.status.text);
                }
            }
        }
    }

    /**
     * Fetches the user's orders for one status and opens them in UserOrderListActivity. status
     * starts at 1 and is overwritten from the execute argument in doInBackground; AsyncTask makes
     * that write visible to onPostExecute.
     */
    class getOrderListAsync extends AsyncTask<Integer, Integer, ResultData> {
        int status = 1;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The tasks in this activity share the dialog field. Any dialog still showing from an
            // earlier task is dismissed before it is replaced.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = LoadProgressDialog.createDialog(ProductClassicActivity.this);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling skips onPostExecute, so no list screen opens and no toast
                    // appears.
                    getOrderListAsync.this.cancel(true);
                }
            });
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected ResultData doInBackground(Integer... params) {
            status = params[0];
            ResultData resultData = client.getBXOrderList(globalData.uid, globalData.sessionid, status, ProductClassicActivity.this);
            return resultData;
        }

        @Override
        protected void onPostExecute(ResultData result) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            if (result != null) {
                if (result.status.code == 0) {
                    List<BXOrderData> list = (List<BXOrderData>) result.list;
                    if (list != null && list.size() > 0) {
                        // The whole list travels as a Serializable extra together with the status
                        // it was fetched for.
                        Intent intent = new Intent(ProductClassicActivity.this, UserOrderListActivity.class);
                        intent.putExtra("_user_order_list", (Serializable) list);
                        intent.putExtra("_user_order_status", status);
                        startActivity(intent);
                    } else {
                        // An empty list only produces a toast. Status 1 names paid orders, and any
                        // other status names unpaid ones.
                        if (status == 1) {
                            showToastInfo("没有已支付保单！");
                        } else
                            showToastInfo("没有未支付保单！");
                    }
                } else {
                    showToastInfo(result.status.text);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports lifecycle changes to AllyesAgent, with pause and resume calls made in pairs.
        AllyesAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AllyesAgent.onResume(this);
    }

    /**
     * Fetches the user's free policy order with the stored uid and session id, then opens its
     * detail page.
     */
    class getFreeBXDetailAsync extends AsyncTask<BXOrderData, Integer, ResultData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            dialog = LoadProgressDialog.createDialog(ProductClassicActivity.this);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Cancelling skips onPostExecute, so the detail page does not open.
                    getFreeBXDetailAsync.this.cancel(true);
                }
            });
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected ResultData doInBackground(BXOrderData... params) {
            ResultData resultData = client.getFreeBXOrderDetail(globalData.uid,globalData.sessionid,0,ProductClassicActivity.this);
            return resultData;
        }
        @Override
        protected void onPostExecute(ResultData result) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (result != null) {
                if (result.status.code == 0) {
                    // The reply list holds the order at index 0 and its product at index 1. A null
                    // order produces the no-order toast instead of opening the page.
                    List<Object> list = (List<Object>) result.list;
                    BXOrderData item = (BXOrderData) list.get(0);
                    BXProductData product = (BXProductData) list.get(1);

                    if(item!=null){
                        // The order and product travel together, and _isfree marks the order as
                        // free for UserOrderInfoActivity.
                        Intent intent = new Intent(ProductClassicActivity.this, UserOrderInfoActivity.class);
                        intent.putExtra("_insurance", product);
                        intent.putExtra("_insurance_order", item);
                        intent.putExtra("cardflag", 0);
                        intent.putExtra("_isfree", true);
                        intent.putExtra("_insurance_pay", true);
                        startActivity(intent);
                    }else{
                        showToastInfo(getString(R.string.no_order));
                    }
                } else {
                    showToastInfo(result.status.text);
                }
            }
        }
    }

}
