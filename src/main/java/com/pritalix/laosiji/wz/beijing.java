/*
 * Scrapes a traffic-violation result page for one car and turns each matched table row into a
 * WZInfoData with time, place, violation text, points and fine. Points and fine come from each
 * row's detail page, fetched with the request's headers and encoding and cached per violation
 * text, so repeated violations cost one fetch. Detail fetches are capped at seven. When the
 * content is empty, the request is null or no row matches, the caller's list is returned
 * unchanged.
 */
package com.pritalix.laosiji.wz;

import android.content.Context;
import android.text.TextUtils;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.data.HttpStatus;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.data.WZUrlRequestData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;

public class beijing {
	public Object exec(HttpClient client_, WZTemplateRequestData temp,
			WZUrlRequestData request, WZCarData car, List<WZInfoData> list,
			String content, Context ctx_) {
		// 最多请求的违章详情页数量
		int maxnum = 7;
		int i = 0;
		// Stays null until the first matched row, which is how the method tells "no rows" apart
		// and falls back to the passed-in list.
		List<WZInfoData> _list = null;
		// 按违章内容缓存扣分和罚款
		HashMap<String, Integer[]> hlist = new HashMap<String, Integer[]>();
		if (!TextUtils.isEmpty(content) && null != request) {
			String regex = "<tr[\\s]+onMouseOver=\"this.style.backgroundColor='ff9900'\"[^>]*>[^<]*" +
					"<td[^>]*>(.*?)</td>[^<]*<td[^>]*>(.*?)</td>[^<]*" +
					"<td[^>]*>(.*?)</td>[^<]*<td[^>]*><a[^']*'(.*?)'[^>]*>(.*?)</a></td>[^<]*" +
					"<td[^>]*>(.*?)</td>[^<]*<td[^>]*>(.*?)</td>";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				String str_time = matcher.group(2), str_add = matcher.group(3), str_url = matcher
						.group(4), str_violate = matcher.group(5);
				// -1 marks an unknown value; it survives when there is no cache hit, the fetch
				// limit is reached, or the detail page cannot be parsed.
				int int_fraction = -1, int_money = -1;
				
				Integer[] val = hlist.get(str_violate);
				if(null != val){
					int_fraction = val[0];
					int_money = val[1];
				}else if(i < maxnum){
					String durl = "http://sslk.bjjtgl.gov.cn/jgjww/wzcx/"
						+ str_url;
					String c1 = "";
					try {
						try {
							HttpStatus status2 = Http.doPost(client_, durl,
									null, request.headers, request.encoding,
									Function.isCMWAP(ctx_));
							// If the encoding is unsupported, c1 stays empty, the detail pattern
							// finds nothing and both values stay -1.
							c1 = new String(status2.result, request.encoding);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						String d_regex = "<table[\\s]+width=\"700\"[^>]*>[^<]*<tr[^>]*>" +
								"[^<]*<td[^>]*>(.*?)</td>[^<]*</tr>[^<]*<tr[\\s]*>[^<]*<td[^>]*>.*?</td>[^<]*<td[^>]*>" +
								"[^<]*<span[^>]*>(.*?)</span>[^<]*</td>[^<]*</tr>[^<]*<tr[\\s]*>[^<]*<td[^>]*>.*?</td>" +
								"[^<]*<td[^>]*>[^<]*<span[^>]*>(.*?)</span>[^<]*</td>[^<]*</tr>[^<]*" +
								"<!--[\\s\\S]*?-->[^<]*<tr[\\s]*>[^<]*<td[^>]*>.*?</td>[^<]*<td[^>]*>[^<]*<span[^>]*>(.*?)</span>" +
								"[^<]*</td>[^<]*</tr>[^<]*<tr[\\s]*>[^<]*<td[^>]*>.*?</td>[^<]*" +
								"<td[^>]*>[^<]*<span[^>]*>(.*?)</span>[^<]*</td>[^<]*</tr>[^<]*</table>";
						Pattern d_pattern = Pattern.compile(d_regex);
						Matcher d_matcher = d_pattern.matcher(c1);
						// Groups 4 and 5 hold points and fine once "&nbsp;" is stripped; if
						// several tables match, the last one wins.
						while (d_matcher.find()) {
							try{
							int_fraction = Integer.parseInt(d_matcher.group(4).replace("&nbsp;", ""));
							}catch(Exception e){}
							try{
							int_money = Integer.parseInt(d_matcher.group(5).replace("&nbsp;", ""));
							}catch(Exception e){}
						}
						
						// A violation is cached only when both numbers parsed, so a partly parsed
						// one is fetched again for its next row while the cap allows.
						if(int_fraction > -1 && int_money > -1)
							hlist.put(str_violate, new Integer[]{int_fraction, int_money});
						
						i++;
					} catch (Exception err) {
						err.printStackTrace();
					}
				}
				
				WZInfoData _data = new WZInfoData();
				_data.carid = car.id;
				_data.time = str_time;
				_data.add = str_add;
				_data.violate = str_violate;
				_data.fraction = int_fraction;
				_data.money = int_money;
				if (null == _list){
					_list = new ArrayList<WZInfoData>();
				}
				_list.add(_data);
			}
		}
		if (null == _list) {
			_list = list;
		}
		return _list;
	}
}
