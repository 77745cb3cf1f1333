/*
 * Shows the about screen on top of BaseActivity's shared title bar: it fills a version label,
 * makes an HTML text with a link clickable, and opens a URL held in a button's view tag when that
 * button is clicked. The resume and pause hooks report to AllyesAgent in addition to the base
 * class's own hooks.
 */
package com.pritalix.laosiji;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralbenia.playdata.AllyesAgent;
import com.pritalix.laosiji.common.Function;

public class AboutActivity extends BaseActivity implements View.OnClickListener{

    TextView about_version;

    TextView qq;

    Button sina_weibo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        // initViews must run after setContentView, because every findViewById in it searches the
        // layout inflated there.
        initViews();
    }

    void initViews(){
        // Binds btn_left, center_title and the other shared header views; the two lines after it
        // would throw on null fields if this call were skipped.
        super.initPublicControl();

        center_title.setVisibility(View.VISIBLE);

        btn_left.setVisibility(View.VISIBLE);
        center_title.setText(R.string.about);

        about_version = (TextView) findViewById(R.id.about_version);
        about_version.setText("版本："+ Function.getSoftwareVersion(this));


        qq = (TextView)findViewById(R.id.qq);
        // Without this movement method the anchor produced by Html.fromHtml is drawn as a link but
        // does not respond to taps.
        qq.setMovementMethod(LinkMovementMethod.getInstance());
        qq.setText(Html.fromHtml("交流QQ群：<a href=\"http://qun.qq.com/#jointhegroup/gid/253716190\">253716190</a>"));

        sina_weibo = (Button) findViewById(R.id.sina_weibo);
        sina_weibo.setOnClickListener(this);

    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this override; false reports that no route is shown on this screen.
        return false;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.sina_weibo: {
                // The URL is not in code but is read from the button's tag in the layout, so the
                // sina_weibo view must carry a tag there.
                String url = v.getTag().toString().trim();
                Function.OpenUrl(this,url);
            } break;

            default:break;
        }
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

}
