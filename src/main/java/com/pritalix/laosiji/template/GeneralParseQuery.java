/*
 * Runs one templated violation query for a car and turns the reply into violation records and a
 * status. It first checks that the city's form needs no engine number or identification code that
 * the car lacks. It then fills a name-to-value map from the template params, the car, the captcha
 * code and any values carried over. Each URL in the template is sent in order, and regex captures
 * from each reply go back into the same map for the next request. The last reply is parsed by JSON
 * rules through parseResult and getResult; failures are matched against configured error markers,
 * and outside a Service the outcome is posted with SendWZLog.
 */
package com.pritalix.laosiji.template;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pritalix.laosiji.common.EscapeUnescape;
import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.Http;
import com.pritalix.laosiji.common.WZdmb;
import com.pritalix.laosiji.data.HttpStatus;
import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.Status;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZDmbData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.data.WZParseData;
import com.pritalix.laosiji.data.WZRequestResultData;
import com.pritalix.laosiji.data.WZTemplateParamsData;
import com.pritalix.laosiji.data.WZTemplateRequestData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.data.WZUrlRequestData;
import com.pritalix.laosiji.service.SendWZLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralParseQuery {
	/**
	 * Set by getResult from the first range it slices with a non-empty regex, and only while it is
	 * still the initial empty literal, so it keeps that first slice for the life of the instance.
	 */
	private String _range="";
	/**
	 * Needs ctx to be a Service or an Activity whose application is a GlobalData, and car must be
	 * non-null because car.dcid is read before any check. Every path through the method gives data
	 * a status. The client's connection manager is shut down before returning, so each call needs
	 * its own HttpClient.
	 */
	public ResultData query(HttpClient client,WZTemplateRequestData temp,String jsonWZCX,WZCarData car,String vcode,HashMap<String,String> vcodeDataList,List<WZRequestResultData> _vcodeDataResultList,Context ctx){
		// When the caller passes a non-empty list, its earlier records stay at the front and new
		// ones are appended to it. The pid 216 branch reads indexes 0 and 1, and
		// checkRequestResult scans every record but the last.
		List<WZRequestResultData> _requestResultList=new ArrayList<WZRequestResultData>();
		if(_vcodeDataResultList!=null&&_vcodeDataResultList.size()>0){
			_requestResultList=_vcodeDataResultList;
		}
		ResultData data=new ResultData();
		boolean isService=false;
		GlobalData globalPara=null;
		// isService stops the SendWZLog uploads further down.
		if(ctx instanceof Service){
			globalPara = (GlobalData)((Service)ctx).getApplication();
			isService=true;
		}else{
			globalPara = (GlobalData)((Activity)ctx).getApplication();
		}
		// The city form's params are lowercased and searched as plain substrings. If a required
		// field is empty on the car, citytempok becomes false, no request is sent, and the message
		// goes out with ERRCITYTEMP. For example, params "engineNum,evin" with an empty evin ask
		// only for the identification code.
		WZUIData _ui=globalPara.getWZUIByCity(car.dcid);
		boolean citytempok=true;
		String _uierr="";
		String _public_err="因交管局系统升级，请填写";
		if(_ui!=null){
			String _uicontrols=_ui.params.toLowerCase();
			if(_uicontrols.indexOf("engineNum".toLowerCase())>=0&&_uicontrols.indexOf("evin".toLowerCase())>=0){
				if(TextUtils.isEmpty(car.enginenum)&&TextUtils.isEmpty(car.evin)){
					_uierr=_public_err+"发动机号和车辆识别代号！";
					citytempok=false;
				}else if(TextUtils.isEmpty(car.enginenum)){
					_uierr=_public_err+"发动机号！";
					citytempok=false;
				}else if(TextUtils.isEmpty(car.evin)){
					_uierr=_public_err+"车辆识别代号！";
					citytempok=false;
				}
			}else if(_uicontrols.indexOf("engineNum".toLowerCase())>=0){
				if(TextUtils.isEmpty(car.enginenum)){
					_uierr=_public_err+"发动机号！";
					citytempok=false;
				}
			}else if(_uicontrols.indexOf("evin".toLowerCase())>=0){
				if(TextUtils.isEmpty(car.evin)){
					_uierr=_public_err+"车辆识别代号！";
					citytempok=false;
				}
			}
		}
		if(citytempok){
			if(temp!=null&&car!=null&&temp.urlList!=null&&temp.urlList.size()>0){
				String itemvalue;
				HashMap<String,String> hlist=new HashMap<String,String>();
				// This keeps the caller's map itself, not a copy, so every value put below,
				// including regex captures from replies, is written into vcodeDataList.
				if(vcodeDataList!=null&&vcodeDataList.size()>0){
					hlist=vcodeDataList;
				}
				List<WZTemplateParamsData> paramsList=temp.paramsList;
				// Each param is resolved in priority order: the captcha code for both img types,
				// then a value from the car by alias (skipped for hidden params), then the joined
				// getvalue keys from hlist, then the default. The method steps run last, and the
				// result is stored under item.name for later requests to use.
				for(WZTemplateParamsData item:paramsList){
					itemvalue="";
					if(item.type.equalsIgnoreCase("img,text")){
						itemvalue=vcode;
					}else if(item.type.equalsIgnoreCase("img,radio")){
						itemvalue=vcode;
					}else if(!item.type.equalsIgnoreCase("hidden")){
						// ecarBelong maps the car's display text to a form value. It looks through
						// the UNITED views whose "+"-split getvalue includes ecarBelong and takes
						// the option whose text matches case-insensitively. A match in a later
						// view overwrites one from an earlier view.
						if(!TextUtils.isEmpty(item.alias)&&item.alias.equalsIgnoreCase("ecarBelong")){
							if(temp.viewsObject!=null&&temp.viewsObject.size()>0){
								for(Object obj:temp.viewsObject){
									Type t=Tools.getObjectType(obj);
									if(t==Type.UNITED){
										BaseData.dUnitedData _united=(BaseData.dUnitedData)obj;
										String[] unitedValues=_united.getvalue.split("\\+");
										for(String str:unitedValues){
											if(str.equalsIgnoreCase("ecarBelong")){
												BaseData.dDridRadioData _dridradio=(BaseData.dDridRadioData)_united.list.get(str);
												List<ItemValue> _list=_dridradio.values;
												for(ItemValue i:_list){
													if(i.text.equalsIgnoreCase(car.ecarbelong)){
														itemvalue=i.value;
														break;
													}
												}
											}
										}
									}
								}
							}
						}else if(!TextUtils.isEmpty(item.alias)){
							itemvalue=getValue(item,car,1);
						}
					}
					// For example, getvalue "a+b" with a="X" and b="Y" gives "XY". Keys that are
					// missing or empty add nothing.
					if(TextUtils.isEmpty(itemvalue)&&!TextUtils.isEmpty(item.getvalue)){
						itemvalue=getValue(hlist,item.getvalue);
					}
					if(TextUtils.isEmpty(itemvalue)&&!TextUtils.isEmpty(item.defaultvalue)){
						itemvalue=getValue(item,car,2);
					}
					// The method steps run even on an empty value, so "date-1" or "ip" can still
					// fill a param that has no source.
					itemvalue=method(itemvalue,item.method);
					hlist.put(item.name, itemvalue);
				}
				HttpStatus httpStatus=null;
				WZUrlRequestData requestUrl = null;
				// Requests run in sequence. After the loop, requestUrl and httpStatus hold only
				// the last URL, so the final result depends on the last response. Earlier steps
				// matter only through hlist and the records in _requestResultList.
				for(WZUrlRequestData url:temp.urlList){
					requestUrl=url;
					Log.v("test",requestUrl.url);
					List<NameValuePair> post_params=new ArrayList<NameValuePair>();
					Map<String,String> get_params=new HashMap<String,String>();
					if(!TextUtils.isEmpty(requestUrl.params)){
						// A field name that is not in hlist is sent with a null value.
						String[] fields=requestUrl.params.split("\\,");
						if(fields!=null&&fields.length>0){
							for(String fieldname:fields){
								String _value=hlist.get(fieldname);
								// When the request and response encodings differ, the value's
								// UTF-8 bytes are decoded as requestUrl.encoding before the
								// request is sent. An unknown charset only prints the stack trace
								// and keeps the value.
								if(!requestUrl.encoding.equalsIgnoreCase(requestUrl.reponseEncoding)){
									try {
										if(!TextUtils.isEmpty(_value)){
											_value=new String(_value.getBytes("utf-8"),requestUrl.encoding);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
								}
								Log.v("test",fieldname+":"+_value);
								// A method other than post or get gathers no params and sends
								// nothing, so httpStatus stays null for that step.
								if(requestUrl.method.equalsIgnoreCase("post")){
									post_params.add(new BasicNameValuePair(fieldname,_value));
								}else if(requestUrl.method.equalsIgnoreCase("get")){
									get_params.put(fieldname, _value);
								}
							}
						}
					}
					// Each record copies its URL's error markers so checkRequestResult can test
					// that step's response against its own markers.
					WZRequestResultData _requestResult=new WZRequestResultData();
					_requestResult.url=requestUrl.url;
					_requestResult.yzmerror=requestUrl.yzmerror;
					_requestResult.othererror=requestUrl.othererror;
					_requestResult.nullerror=requestUrl.nullerror;
					_requestResult.reponseEncoding=requestUrl.reponseEncoding;

					// The reset keeps a failed or skipped step from inheriting the previous step's
					// status.
					_requestResult.httpStatus=httpStatus=null;
					try{
						if(requestUrl.method.equalsIgnoreCase("post")){
							httpStatus=Http.doPost(client,requestUrl.url, post_params,requestUrl.headers,requestUrl.encoding,Function.isCMWAP(ctx));
						}else if(requestUrl.method.equalsIgnoreCase("get")){
							httpStatus=Http.doGet(client,requestUrl.url, get_params,requestUrl.headers,requestUrl.encoding,Function.isCMWAP(ctx));
						}
						_requestResult.httpStatus=httpStatus;
						//抽取变量
						if(httpStatus!=null&&httpStatus.code==200){
							if(requestUrl.getvalues!=null&&requestUrl.getvalues.size()>0){
								String _content="";
								try {
									_content=new String(httpStatus.result,requestUrl.reponseEncoding);
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if(requestUrl.getvalues!=null){
									Iterator iter=requestUrl.getvalues.entrySet().iterator();
									while(iter.hasNext()){
										Map.Entry<String, String> entry=(Map.Entry<String, String>)iter.next();
									  	String key=entry.getKey();
									  	String regex=entry.getValue();
									  	String value="";
									  	Pattern pattern = Pattern.compile(regex);
									  	Matcher matcher = pattern.matcher(_content);
									  	if(matcher.find()){
								  	  		value = matcher.group(1);
								  	  	}
									  	hlist.put(key, value);
									}
								}
							}
						}
					}catch(Exception e){
						
					}
					_requestResultList.add(_requestResult);
				}
				// Only the status of the last request decides which branch runs.
				if(httpStatus!=null&&httpStatus.code==200){
					Status status=new Status();
					status.code=0;
					status.httpCode=200;
					data.status=status;
					if(data.status.code==0){
						String s="";
						try {
							// The pid 216 filter needs at least two records. Record 0 supplies the
							// style block and record 1 the result HTML. With fewer records s stays
							// empty, and the empty-text check below then reports too many queries.
							if(car.pid==216){
								//按样式表筛选显示的单元格
								if(_requestResultList!=null&&_requestResultList.size()>1){
									//获取样式字符串
									WZRequestResultData item=_requestResultList.get(0);
									// The CSS text is cut from the first ">." with those two
									// characters dropped, up to "</style". For example,
									// ">.a{display:table-cell;}.b{display:none}</style>" becomes
									// "a{display:table-cell;}.b{display:none}". Without a style
									// block css is empty, no cell matches, and s falls back to the
									// last reply.
									String css=item.httpStatus!=null&&item.httpStatus.result!=null?new String(item.httpStatus.result,requestUrl.reponseEncoding):"";
									int start=css.indexOf(">.");
									css=start<0?"":css.substring(start);
									int end=css.indexOf("</style");
									css=end<2?"":css.substring(2,end);
									//获取结果数据
									item=_requestResultList.get(1);
									String html=new String(item.httpStatus.result,requestUrl.reponseEncoding);
									// Splitting on "}." gives one rule per class. Only the first
									// character of a rule with display:table-cell is kept as its
									// class name, so "a{display:table-cell;" gives "a" and the
									// other slots stay null.
									String[] s1=css.split("\\}\\.");
									String[] s2=new String[s1.length];
									for(int i=0;i<s1.length;i++){
										if(s1[i].contains("display:table-cell;")){
											s2[i] = s1[i].substring(0, 1);
										}
									}
									// Only the text before the first "|" is used. It is split into
									// "<td" pieces, and each piece carrying a kept class in either
									// quote style is appended again with its "<td" prefix.
									String[] s3=html.split("\\|")[0].split("<td");
									for(int i=0;i<s3.length;i++){
										for(int j=0;j<s2.length;j++){
											if(s3[i].contains("class='"+s2[j]+"'")||s3[i].contains("class=\""+s2[j]+"\"")){
												s=s+"<td"+s3[i];
											}
										}
									}

									if(TextUtils.isEmpty(s)){
										s=new String(httpStatus.result,requestUrl.reponseEncoding);
									}else{
										// The kept cells are wrapped with a fixed leading label
										// and a closing table tag.
										s="罚款"+s+"</table>";
									}
								}
							}else{
								s=new String(httpStatus.result,requestUrl.reponseEncoding);
							}
							data.list=parseResult(s,jsonWZCX,car);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							data.status=init.getErrStatus(init.ERROTHER, ctx);
						}
						if(data.status.code==0){
							String errorstr="";
							//检查结果是否包括验证码错误数据
							if(data.list==null||data.list.size()==0){
								if(!TextUtils.isEmpty(requestUrl.yzmerror)&&errExist(s,requestUrl.yzmerror)){
									errorstr=getErrInfo(s,requestUrl.yzmerror,requestUrl.yzmerrordesc);
									data.status=init.getErrStatus(init.ERROTHER, errorstr);
								}else if(!TextUtils.isEmpty(requestUrl.othererror)&&errExist(s,requestUrl.othererror)){
									errorstr=getErrInfo(s,requestUrl.othererror,requestUrl.othererrordesc);
									data.status=init.getErrStatus(init.ERROTHER, errorstr);
								}else if(!TextUtils.isEmpty(requestUrl.nullerror)&&errExist(s,requestUrl.nullerror)){
									errorstr=getErrInfo(s,requestUrl.nullerror,null);
									data.status=init.getErrStatus(0, "");
								}else if(TextUtils.isEmpty(s.trim())&&car.pid==216){
									errorstr="您的查询次数过多，请稍后再查！";
									data.status=init.getErrStatus(init.ERROTHER, errorstr);
								}else{
									// When the last reply matches nothing, the earlier steps are
									// scanned, with this URL's markers used as a fallback.
									Status _errstatus=checkRequestResult(_requestResultList,
											requestUrl.yzmerror,requestUrl.yzmerrordesc,
											requestUrl.othererror,requestUrl.othererrordesc,
											requestUrl.nullerror);
									if(_errstatus!=null){
										data.status=_errstatus;
									}
								}
							}
							if(!isService){
								if(data.list!=null&&data.list.size()>0){
									// Records are sent as labelled fields joined by "||", with
									// "<br/>" after each record. With no records, the raw reply or
									// the error text is sent instead.
									String _logstr="";
									for(WZInfoData _wzinfo:(List<WZInfoData>)(List)data.list){
										_logstr+="时间:"+_wzinfo.time+"||";
										_logstr+="地址:"+_wzinfo.add+"||";
										_logstr+="原因:"+_wzinfo.violate+"||";
										_logstr+="罚款:"+_wzinfo.money+"||";
										_logstr+="扣分:"+_wzinfo.fraction+"<br/>";
									}
									new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),_logstr,car));
								}else{
									if(TextUtils.isEmpty(errorstr.trim())){
										new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),s,car));
									}else{
										new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),errorstr,car));
									}
								}
							}
						}
					}else{
						data.status=init.getErrStatus(init.ERRJGJ, ctx);
					}
				}else if(httpStatus!=null&&(httpStatus.code==500||httpStatus.code==404)){
					Status _errstatus=checkRequestResult(_requestResultList,
							requestUrl.yzmerror,requestUrl.yzmerrordesc,
							requestUrl.othererror,requestUrl.othererrordesc,
							requestUrl.nullerror);
					if(_errstatus!=null){
						data.status=_errstatus;
					}else{
						data.status=init.getErrStatus(init.ERRJGJ, ctx);
					}
					if(!isService){
						if(_errstatus!=null){
							new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),data.status.text,car));
						}else{
							new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),"http status error:"+httpStatus.code,car));
						}
					}
				}else{
					Status _errstatus=checkRequestResult(_requestResultList,
							requestUrl.yzmerror,requestUrl.yzmerrordesc,
							requestUrl.othererror,requestUrl.othererrordesc,
							requestUrl.nullerror);
					if(_errstatus!=null){
						data.status=_errstatus;
					}else{
						data.status=init.getErrStatus(init.ERRJGJ, ctx);
					}
					if(!isService){
						if(_errstatus!=null){
							new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),data.status.text,car));
						}else{
							if(httpStatus!=null){
								new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),"http status error:"+httpStatus.code,car));
							}else{
								new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),"http status is NULL",car));
							}
						}
					}
				}
			}else{
				// With no template or no URLs, only the markers already stored on carried-over
				// records can match, since no fallback markers are passed.
				Status _errstatus=checkRequestResult(_requestResultList,null,null,null,null,null);
				if(_errstatus!=null){
					data.status=_errstatus;
				}else{
					data.status=init.getErrStatus(init.ERROTHER, ctx);
				}
				if(!isService){
					if(_errstatus!=null){
						new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),data.status.text,car));
					}else{
						new SendWZLog(ctx).execute(new ItemValue(String.valueOf(car.sourceid),"request url is NULL",car));
					}
				}
			}
		}else{
			data.status=init.getErrStatus(init.ERRCITYTEMP, _uierr);
		}
		if (client != null) {
			client.getConnectionManager().shutdown();
		}
		return data;
	}
	/**
	 * The "##"-separated steps run left to right. "escape" and "urlencode" transform the current
	 * value, while "date-1" and "ip" replace it; unknown steps are ignored. For
	 * "escape##urlencode" the escaped text is then URL-encoded. If a step throws, the value from
	 * the step before is returned. The one-argument URLEncoder.encode uses the platform default
	 * charset.
	 */
	private String method(String value,String method){
		String str=value;
		try{
			if(!TextUtils.isEmpty(method)){
				String[] s=method.split("##");
				for(String val:s){
					if(val.equalsIgnoreCase("escape")){
						str=EscapeUnescape.escape(str);
					}else if(val.equalsIgnoreCase("urlencode")){
						str=URLEncoder.encode(str);
					}else if(val.equalsIgnoreCase("date-1")){
						str=Function.getGMT8Time();
					}else if(val.equalsIgnoreCase("ip")){
						str=Function.getIpAddress();
					}
				}
			}
		}catch(Exception e){
			
		}
		return str;
	}
	/**
	 * Examines each 200 record except the last, and stops at the first marker hit. A record with
	 * no markers of its own gets the passed-in ones written into it, and they stay on the shared
	 * list. A captcha hit gives ERRCAPTCHA, an other hit gives ERROTHER, and a null hit gives code
	 * 0. The descriptions always come from the arguments. Returns null when nothing matches or
	 * there are fewer than two records.
	 */
	private Status checkRequestResult(List<WZRequestResultData> list,String yzmerror,String yzmerrordesc,String othererror,String othererrordesc,String nullerror){
		Status status=null;
		if(list!=null&&list.size()>1){
			for(int i=0;i<list.size()-1;i++){
				WZRequestResultData item=list.get(i);
				if(item.httpStatus!=null&&item.httpStatus.code==200){
					try {
						String content=new String(item.httpStatus.result,item.reponseEncoding);
						if(TextUtils.isEmpty(item.yzmerror)
							&&TextUtils.isEmpty(item.othererror)
							&&TextUtils.isEmpty(item.nullerror)){
							item.yzmerror=yzmerror;
							item.othererror=othererror;
							item.nullerror=nullerror;
						}
						if(!TextUtils.isEmpty(item.yzmerror)&&errExist(content,item.yzmerror)){
							status=init.getErrStatus(init.ERRCAPTCHA, getErrInfo(content,item.yzmerror,yzmerrordesc));
						}else if(!TextUtils.isEmpty(item.othererror)&&errExist(content,item.othererror)){
							status=init.getErrStatus(init.ERROTHER, getErrInfo(content,item.othererror,othererrordesc));
						}else if(!TextUtils.isEmpty(item.nullerror)&&errExist(content,item.nullerror)){
							status=init.getErrStatus(0, "");
						}
					} catch (UnsupportedEncodingException e) {
						
					}
				}
				if(status!=null){
					break;
				}
			}
		}
		return status;
	}
	/**
	 * errs is a ";"-separated list, and any segment found as a substring of c counts as a hit. An
	 * empty segment, as in "a;;b", matches any content.
	 */
	private boolean errExist(String c,String errs){
		boolean exist=false;
		if(!TextUtils.isEmpty(errs)){
			String[] s=errs.split("\\;");
			for(String str:s){
				if(c.indexOf(str)>=0){
					exist=true;
					break;
				}
			}
		}
		return exist;
	}
	/**
	 * Returns the first segment found in c. If desc has a segment at the same position, that
	 * description is returned instead. For example, with errs "E1;E2", content containing E2 and
	 * desc "D1;D2", the result is "D2"; with desc "D1" it is "E2". Returns "" when nothing
	 * matches.
	 */
	private String getErrInfo(String c,String errs,String desc){
		String err="";
		if(!TextUtils.isEmpty(errs)){
			int i=0;
			String[] s=errs.split("\\;");
			for(String str:s){
				if(c.indexOf(str)>=0){
					err=str;
					if(!TextUtils.isEmpty(desc)){
						String[] _s=desc.split("\\;");
						if(_s.length>i){
							err=_s[i];
							break;
						}
					}
					break;
				}
				i++;
			}
		}
		return err;
	}
	/**
	 * Each JSON rule names a target field in querycontent; penalty and deductScore are parsed as
	 * integers. Missing keys default to position -1, regulargroup -1, querycount 0 and empty
	 * strings, and a regular of "-" means no regex. A later rule for the same target replaces an
	 * earlier one. Returns null on invalid JSON or when no time values are found.
	 */
	private List<WZInfoData> parseResult(String result,String jsonWZCX,WZCarData car){
		List<WZInfoData> list=null;
		try {
			JSONArray jsonList=new JSONArray(jsonWZCX);
			if(jsonList!=null&&jsonList.length()>0){
				HashMap<String,List<Object>> map=new HashMap<String,List<Object>>();
				for(int i=0;i<jsonList.length();i++){
					JSONObject item=jsonList.getJSONObject(i);
					String name;
					if(item.isNull("querycontent")){
						name="";
					}else{
						name=item.getString("querycontent");
					}
					int position;
					if(item.isNull("position")){
						position=-1;
					}else{
						position=item.getInt("position");
					}
					int regulargroup;
					if(item.isNull("regulargroup")){
						regulargroup=-1;
					}else{
						regulargroup=item.getInt("regulargroup");
					}
					int querycount;
					if(item.isNull("querycount")){
						querycount=0;
					}else{
						querycount=item.getInt("querycount");
					}
					String regular;
					if(item.isNull("regular")){
						regular="";
					}else{
						regular=item.getString("regular");
					}
					if(regular.equalsIgnoreCase("-")){
						regular="";
					}
					String startrange;
					if(item.isNull("startrange")){
						startrange="";
					}else{
						startrange=item.getString("startrange");
					}
					String endrange;
					if(item.isNull("endrange")){
						endrange="";
					}else{
						endrange=item.getString("endrange");
					}
					String parseClass;
					if(item.isNull("parseClass")){
						parseClass="";
					}else{
						parseClass=item.getString("parseClass");
					}
					String specialConduct;
					if(item.isNull("specialConduct")){
						specialConduct="";
					}else{
						specialConduct=item.getString("specialConduct");
					}
					WZParseData parseData=new WZParseData();
					parseData.content=result;
					parseData.position=position;
					parseData.regulargroup=regulargroup;
					parseData.querycount=querycount;
					parseData.regular=regular;
					parseData.startrange=startrange;
					parseData.endrange=endrange;
					parseData.parseClass=parseClass;
					parseData.specialConduct=specialConduct;
					parseData.type=1;
					if(name.equalsIgnoreCase("datestr")){
						map.put("time",getResult(parseData));
					}else if(name.equalsIgnoreCase("area")){
						map.put("add",getResult(parseData));
					}else if(name.equalsIgnoreCase("content")){
						map.put("violate",getResult(parseData));
					}else if(name.equalsIgnoreCase("deductScore")){
						parseData.type=2;
						map.put("fraction",getResult(parseData));
					}else if(name.equalsIgnoreCase("penalty")){
						parseData.type=2;
						map.put("money",getResult(parseData));
					}else if(name.equalsIgnoreCase("status")){
						map.put("status",getResult(parseData));
					}else if(name.equalsIgnoreCase("breakrulesCode")){
						map.put("code",getResult(parseData));
					}
				}
				// The count of time values sets how many records are built. The other lists are
				// read at the same index, so a shorter list leaves gaps.
				List<Object> _list=map.get("time");
				if(_list!=null&&_list.size()>0){
					for(int i=0;i<_list.size();i++){
						WZInfoData info=new WZInfoData();
						info.carid=car.id;
						info.time=(String)getObjectValue(map.get("time"),i,1);
						info.add=(String)getObjectValue(map.get("add"),i,1);
						info.violate=(String)getObjectValue(map.get("violate"),i,1);
						info.fraction=(Integer)getObjectValue(map.get("fraction"),i,2);
						info.money=(Integer)getObjectValue(map.get("money"),i,2);
						info.code=(String)getObjectValue(map.get("code"),i,1);
						info.status=(String)getObjectValue(map.get("status"),i,1);
						// Fraction and money still at -1 are filled from WZdmb, first by the
						// violation text and then by the numeric code. A code that is not a number
						// is skipped silently.
						WZDmbData _d=WZdmb.getInfo(info.violate);
						if(info.fraction==-1&&_d!=null){
							info.fraction=_d.fraction;
						}
						if(info.money==-1&&_d!=null){
							info.money=_d.money;
						}
						try{
							if(!TextUtils.isEmpty(info.code)){
								_d=WZdmb.getInfo(Integer.parseInt(info.code.trim()));
								if(info.fraction==-1&&_d!=null){
									info.fraction=_d.fraction;
								}
								if(info.money==-1&&_d!=null){
									info.money=_d.money;
								}
							}
						}catch(Exception e){
							
						}
						if(list==null)
							list=new ArrayList<WZInfoData>();
						list.add(info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * With type 2, returns an Integer, or -1 when the index is out of range. With type 1, returns
	 * the element, or null when out of range. An absent or empty list gives -1 or "", so text
	 * fields may be "" or null.
	 */
	private Object getObjectValue(List<Object> list,int location,int type){
		Object o=null;
		if(list!=null&&list.size()>0){
			if(type==2){
				try{
					o=(Integer)list.get(location);
				}catch(Exception e){
					o=-1;
				}
			}else{
				try{
					o=list.get(location);
				}catch(Exception e){
					o=null;
				}
			}
		}else{
			o=type==2?-1:"";
		}
		return o;
	}
	/**
	 * Slices content from the first startrange up to the first endrange at or after it, or to the
	 * end when endrange is "*-1*". An empty startrange starts at index 0. With no endrange found,
	 * endIndex stays 0 and nothing is returned. CR and LF are removed before the regex runs.
	 */
	private List<Object> getResult(WZParseData parseData){
		List<Object> list=null;
		if(parseData!=null){
			int startIndex=0;
			int endIndex=0;
			startIndex = parseData.content.indexOf(parseData.startrange);
			if(startIndex>=0){
				String isend="*-1*";
				if(parseData.endrange.equalsIgnoreCase(isend)){
					endIndex=parseData.content.length();
				}else{
					String _c=parseData.content.substring(startIndex);
					if(!TextUtils.isEmpty(_c)){
						int _index=_c.indexOf(parseData.endrange);
						if(_index!=-1){
							endIndex=startIndex+_index;
						}
					}
				}
			}
			if(!TextUtils.isEmpty(parseData.regular)){
				if(startIndex>=0&&startIndex<endIndex){
					String s=parseData.content.substring(startIndex,endIndex).replaceAll("\n|\r","");
					if(_range==""){
						_range=s;
					}
					Pattern pattern = Pattern.compile(parseData.regular);
					Matcher matcher = pattern.matcher(s);
					int i=0;
					// Matches are counted with i, which wraps to 0 at querycount, and a value is
					// taken only when i equals position. With querycount 5 and position 2, matches
					// 2, 7, 12 and so on are taken, one per five-cell row. With querycount 0 only
					// match number position is taken, and position -1 takes none.
					while (matcher.find()) {
						if(i==parseData.position){
							if(parseData.type==2){
								// A numeric value that fails to extract or convert is still added
								// as -1 so the lists stay aligned; text falls back to "".
								Integer val=-1;
								try {
									String _val=matcher.group(parseData.regulargroup);
									if(!TextUtils.isEmpty(parseData.specialConduct)){
										_val=Tools.SpecialConduct(_val, parseData.specialConduct);
									}
									val=Tools.getIntegerByString(_val);
								} catch (Exception e) {
									
								}
								if(list==null)
									list=new ArrayList<Object>();
								list.add(val);
							}else{
								String val="";
								try {
									val=matcher.group(parseData.regulargroup);
									if(!TextUtils.isEmpty(parseData.specialConduct)){
										val=Tools.SpecialConduct(val, parseData.specialConduct);
									}
									val=Function.getIsShowString(val);
									val=val.replace("'","");
								} catch (Exception e) {
									
								}
								if(list==null)
									list=new ArrayList<Object>();
								list.add(val);
							}
						}
						i++;
						if(parseData.querycount==i){
							i=0;
						}
					}
				}
			}
		}
		return list;
	}
	/**
	 * Type 1 reads from the car by alias and type 2 uses the default. A non-empty result is cut by
	 * the substring rule, then the matchup table maps text to value, trimmed and case-insensitive,
	 * taking the first match. item must be non-null for the steps after the first check.
	 */
	public String getValue(WZTemplateParamsData item,WZCarData car,int type){
		String val="";
		if(item!=null){
			if(type==1&&!TextUtils.isEmpty(item.alias)){
				val=Tools.getItemValueByAlias(car,item.alias);
			}
			if(type==2&&!TextUtils.isEmpty(item.defaultvalue)){
				val=item.defaultvalue;
			}
		}
		if(!TextUtils.isEmpty(val)&&!TextUtils.isEmpty(item.substring)){
			val=getSubstringValue(val,item.substring);
		}
		if(item.matchup!=null&&item.matchup.size()>0){
			for(ItemValue _itemvalue:item.matchup){
				if(_itemvalue.text.trim().equalsIgnoreCase(val.trim())){
					val=_itemvalue.value.trim();
					break;
				}
			}
		}
		return val;
	}
	public String getValue(HashMap<String,String> list,String getvalue){
		String val="";
		if(list!=null&&list.size()>0&&!TextUtils.isEmpty(getvalue)){
			String[] keys=getvalue.split("\\+");
			for(String key:keys){
				String value=list.get(key);
				if(!TextUtils.isEmpty(value)){
					val+=value;
				}
			}
		}
		return val;
	}
	/**
	 * The spec is "start,length" with a 1-based start, or "-1,n" for the last n characters. "2,3"
	 * on "ABCDEF" gives begin 1 and end 4, so "BCD"; "-1,6" on a 12-character text gives begin 6,
	 * so its last six characters. A bad spec or an out-of-range index returns txt unchanged.
	 */
	private String getSubstringValue(String txt,String substring){
		String str=txt;
		try{
			String[] s=substring.split(",");
			int beginIndex,endIndex;
			if(Integer.parseInt(s[0])==-1){
				beginIndex=txt.length()-Integer.parseInt(s[1]);
				endIndex=txt.length();
			}else{
				beginIndex=Integer.parseInt(s[0])-1;
				endIndex=beginIndex+Integer.parseInt(s[1]);
			}
			str=txt.substring(beginIndex,endIndex);
		}catch(Exception e){
			str=txt;
		}
		return str;
	}
}
