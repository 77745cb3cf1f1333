/*
 * Loads a captcha image off the UI thread for the query dialog. When the template parameter lists
 * preliminary URLs, it first builds a name-to-value map from the activity's template parameters
 * and car. It then requests each URL in turn with the fields that URL names, pulls values out of
 * each response with regular expressions, and stores them on the activity together with one result
 * entry per URL for the later query. The image address is then looked up in that map, given a
 * random suffix, and fetched with the activity's HTTP client. onPostExecute shows the bitmap or a
 * failure toast.
 */
package com.pritalix.laosiji;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.data.HttpStatus;
import com.pritalix.laosiji.data.WZRequestResultData;
import com.pritalix.laosiji.data.WZTemplateParamsData;
import com.pritalix.laosiji.data.WZUrlRequestData;
import com.pritalix.laosiji.template.BaseData;
import com.pritalix.laosiji.template.GeneralParseQuery;
import com.pritalix.laosiji.template.Tools;
import com.pritalix.laosiji.template.Type;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds the views of one captcha dialog. A new instance runs for the first load and for each
 * reload press, since an AsyncTask instance can execute only once.
 */
final class CaptchaTask extends AsyncTask<String, Integer, Bitmap> {
	/**
	 * The activity whose temp, car, httpClient, vcodeDataList and _requestResultList the
	 * background work reads and writes.
	 */
	final WZInfoListActivity activity;
	private final ProgressBar progressBar;
	private final ImageView imageView;
	private final Button reloadButton;
	private final WZTemplateParamsData data;

	CaptchaTask(WZInfoListActivity activity, ProgressBar progressBar, ImageView imageView,Button reloadButton,WZTemplateParamsData data) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.imageView = imageView;
		this.reloadButton = reloadButton;
		this.data = data;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Hides the reload button while loading, so it cannot be pressed until onPostExecute shows
		// it again.
		progressBar.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.GONE);
		reloadButton.setVisibility(View.INVISIBLE);
	}

	@Override
	protected Bitmap doInBackground(String... arg0) {
		// Clears results from any earlier load. Both stay null when urlList is empty; otherwise
		// the first extracted value or request entry creates them again.
		activity.vcodeDataList = null;
		activity._requestResultList = null;
		// imgurl is either a literal address or a key into hlist, whose non-empty value replaces
		// it after the preliminary requests.
		String imgurl = data.imgurl;
		// 先请求模板中配置的地址，取得验证码图片地址及查询所需的参数
		if(data.urlList!=null&&data.urlList.size()>0){
			GeneralParseQuery _generalParseQuery = new GeneralParseQuery();
			HashMap<String,String> hlist = new HashMap<String, String>();
			
			List<WZTemplateParamsData> list = activity.temp.paramsList;
			// Every parameter gets an hlist entry under its name, even an empty string. Captcha
			// and hidden types skip the alias lookup and rely only on the getvalue and default
			// fallbacks.
			for(WZTemplateParamsData item : list){
				String itemvalue = "";
				if(item.type.equalsIgnoreCase("img,text")
				|| item.type.equalsIgnoreCase("img,radio")
				|| item.type.equalsIgnoreCase("hidden")){}
				else{
					// For the ecarBelong alias, the value is the default of the radio control that
					// a UNITED view lists among its plus-separated parts; for example, getvalue
					// "a+ecarBelong" picks list entry ecarBelong. A later UNITED match overwrites
					// an earlier one.
					if(!TextUtils.isEmpty(item.alias) && item.alias.equalsIgnoreCase("ecarBelong")){
						if(activity.temp.viewsObject!=null&&activity.temp.viewsObject.size()>0){
							for(Object obj : activity.temp.viewsObject){
								Type t = Tools.getObjectType(obj);
								if(t == Type.UNITED){
									BaseData.dUnitedData _united = (BaseData.dUnitedData) obj;
									String[] unitedValues = _united.getvalue.split("\\+");
									for(String str : unitedValues){
										if(str.equalsIgnoreCase("ecarBelong")){
											BaseData.dDridRadioData _dridradio = (BaseData.dDridRadioData) _united.list.get(str);
											itemvalue = _dridradio.defaultvalue;
											break;
										}
									}
								}
							}
						}
					}
					else{
						if(!TextUtils.isEmpty(item.alias)){
							itemvalue = _generalParseQuery.getValue(item, activity.car, 1);
						}
					}
				}
				// Fallback order is alias value, then getvalue resolved against hlist, then the
				// default via mode 2. hlist holds only parameters earlier in the list at this
				// point.
				if(TextUtils.isEmpty(itemvalue) && !TextUtils.isEmpty(item.getvalue)){
					itemvalue = _generalParseQuery.getValue(hlist, item.getvalue);
				}
				if(TextUtils.isEmpty(itemvalue) && !TextUtils.isEmpty(item.defaultvalue)){
					itemvalue = _generalParseQuery.getValue(item, activity.car, 2);
				}
				hlist.put(item.name, itemvalue);
			}
			
			WZUrlRequestData requestUrl = null;
			// Requests run in list order, and values extracted from each response go into hlist,
			// so a later URL can send fields an earlier one produced.
			for(WZUrlRequestData url : data.urlList){
				requestUrl = url;
				List<NameValuePair> post_params = new ArrayList<NameValuePair>();
				Map<String,String> get_params = new HashMap<String,String>();
				if(!TextUtils.isEmpty(requestUrl.params)){
					// params is a comma-separated list of hlist names; a name missing from hlist
					// is sent with a null value.
					String[] fields = requestUrl.params.split("\\,");
					if(fields!=null&&fields.length>0){
						for(String fieldname : fields){
							String _value = hlist.get(fieldname);
							// When the request and response encodings differ, the value's UTF-8
							// bytes are decoded with the request encoding. An unknown charset
							// leaves the value unchanged.
							if(!requestUrl.encoding.equalsIgnoreCase(requestUrl.reponseEncoding)){
								try {
									if(!TextUtils.isEmpty(_value)){
										_value = new String(_value.getBytes("utf-8"),requestUrl.encoding);
									}
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							}
							// Methods other than post or get send no fields and leave httpStatus
							// null below.
							if(requestUrl.method.equalsIgnoreCase("post")){
								post_params.add(new BasicNameValuePair(fieldname, _value));
							}else if(requestUrl.method.equalsIgnoreCase("get")){
								get_params.put(fieldname, _value);
							}
						}
					}
				}
				// One result entry is added per URL, even when its request fails or throws,
				// carrying that URL's error texts for the later query.
				WZRequestResultData _requestResult = new WZRequestResultData();
				_requestResult.url = requestUrl.url;
				_requestResult.yzmerror = requestUrl.yzmerror;
				_requestResult.othererror = requestUrl.othererror;
				_requestResult.nullerror = requestUrl.nullerror;
				_requestResult.reponseEncoding = requestUrl.reponseEncoding;
				_requestResult.httpStatus = null;
				
				HttpStatus httpStatus = null;
				try {
					if(requestUrl.method.equalsIgnoreCase("post")){
						httpStatus = Http.doPost(activity.httpClient, requestUrl.url, post_params, requestUrl.headers, requestUrl.encoding,Function.isCMWAP(activity));
					}else if(requestUrl.method.equalsIgnoreCase("get")){
						httpStatus = Http.doGet(activity.httpClient, requestUrl.url, get_params, requestUrl.headers, requestUrl.encoding,Function.isCMWAP(activity));
					}
					_requestResult.httpStatus = httpStatus;
					// Extraction runs only on HTTP 200 with getvalues configured. Each entry maps
					// a key to a regex whose first group is stored, or an empty string when
					// nothing matches.
					if(httpStatus != null && httpStatus.code == HttpURLConnection.HTTP_OK){
						if(requestUrl.getvalues!=null && requestUrl.getvalues.size()>0){
							String _content = "";
							try {
								_content = new String(httpStatus.result,requestUrl.reponseEncoding);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							if(requestUrl.getvalues!=null){
								Iterator it = requestUrl.getvalues.entrySet().iterator();
								 while (it.hasNext()) {
									 Map.Entry entry = (Map.Entry) it.next();
									 String key = (String) entry.getKey();
									 String regex = (String) entry.getValue();
									 String value = "";
									 Pattern pattern = Pattern.compile(regex);
									 Matcher matcher = pattern.matcher(_content);
									 if(matcher.find()){
										 value = matcher.group(1);
									 }
									 hlist.put(key, value);
									 if(activity.vcodeDataList==null){
										 activity.vcodeDataList = new HashMap<String, String>();
									 }
									 activity.vcodeDataList.put(key, value);
								 }
							}
						}
					}
				} catch (Exception e) {
					
				}
				if(activity._requestResultList==null){
					activity._requestResultList = new ArrayList<WZRequestResultData>();
				}
				activity._requestResultList.add(_requestResult);
			}
			
			if(!TextUtils.isEmpty(hlist.get(imgurl))){
				imgurl = hlist.get(imgurl);
			}
		}
		// Appends a random number so each load uses a distinct URL; for example, "c.jpg?t=1"
		// becomes "c.jpg?t=1&0.42" and "c.jpg" becomes "c.jpg?rnd=0.42".
		if(imgurl.indexOf("?")>=0){
			imgurl += "&"+Math.random();
		}else{
			imgurl += "?rnd="+Math.random();
		}
		Map<String,String> headers = data.headers;
		Bitmap bm = null;
		// Uses the same client as the preliminary requests. Only a 200 response is decoded, and
		// bytes that BitmapFactory cannot decode yield null.
		HttpStatus status = Http.doGet(activity.httpClient, imgurl, null, headers, "UTF-8",Function.isCMWAP(activity));
		if(status.code == HttpURLConnection.HTTP_OK){
			bm = BitmapFactory.decodeByteArray(status.result, 0, status.result.length);
		}
		return bm;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		// The reload button comes back whatever the outcome, so a failed load can be retried.
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		reloadButton.setVisibility(View.VISIBLE);
		if (result == null) {
			activity.showToastInfo("获取验证码失败！");
		} else {
			imageView.setImageBitmap(result);
		}
	}
}
