/*
 * Background task, run with a city id, that loads the city list, UI configs and one city's
 * template in a single request. First, unless PushSharePreference says tags were handled, it
 * registers a JPush alias and tags built from the app version and the local city. Then getWZTemp
 * returns result.list with four positional entries: the city list, the UI configs, the template
 * JSON object and the parse JSON array. Cities and a cid-keyed UI map go into GlobalData. The
 * template and parse config are saved through DBTemplate under the cid. Any exception is printed
 * and swallowed.
 */
package com.pritalix.laosiji.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import cn.jpush.android.api.JPushInterface;

import com.pritalix.laosiji.common.Function;
import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.CityData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.data.WZTemplateData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.net.Client;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//获取城市列表+模板+UI
public class GetWZCityTemp extends AsyncTask<Integer, Void, Void>{ 
	Context ctx;

	PushSharePreference share;
	public GetWZCityTemp(Context ctx){
		this.ctx=ctx;
		share=new PushSharePreference(ctx);
	}
	@Override
	protected Void doInBackground(Integer... params) {
		try{
			Client client=new Client();
			// The city id is used both for the request and as the cid of the saved template row.
			int cid= params[0];
			GlobalData globalData=null;
			if(ctx instanceof Service){
				globalData = (GlobalData)((Service)ctx).getApplication();
			}
			else{
				globalData = (GlobalData)((Activity)ctx).getApplication();
			}
			CityData currCity= globalData.getLocalCity();
			
		
			
			//判断标签是否已经处理过，标签有版本号、城市名称、城市简称
			if(share.getJPushTags()==false){
				//版本号中的“.”替换成下划线，例如 2.3转换成2_3
				String tag=Function.getSoftwareVersion(ctx).replace(".", "_");
				// A LinkedHashSet keeps insertion order and drops duplicates, so if the city name
				// equals its short name only one tag is sent.
				LinkedHashSet<String> JPushTags=new LinkedHashSet<String>();
				JPushTags.add(tag);
				JPushTags.add(currCity.name);
				JPushTags.add(currCity.shortname);
				// The version tag is also used as the alias.
				JPushInterface.setAliasAndTags(ctx,tag, JPushTags);
			}
			
			ResultData result=client.getWZTemp(cid,ctx);
			// Entries 0 to 3 of result.list are read by position, so each must hold the list type
			// cast to it below.
			if(result!=null && result.status!=null && result.status.code==0){
				//城市列表List<WZCityData>
				List<WZCityData> list=(List<WZCityData>)result.list.get(0);
				if(list!=null && list.size()>0){
					globalData.WZCityList=list;
				}
				
				//UI列表Map<Integer, WZUIData>
				List<WZUIData> list1=(List<WZUIData>)result.list.get(1);
				if(list1!=null && list1.size()>0){
					// Keyed by cid, so if two items share a cid the later one wins.
					HashMap<Integer, WZUIData> uilist=new HashMap<Integer, WZUIData>();
					for(WZUIData item:list1){
						uilist.put(item.cid, item);
					}
					globalData.UIList=uilist;
				}
				
				// The row is inserted even when the template or parse list is empty; those fields
				// then keep their default values.
				WZTemplateData temp=new WZTemplateData();
				temp.cid=cid;
				//模板配置
				List<JSONObject> list2=(List<JSONObject>)result.list.get(2);
				if(list2!=null && list2.size()>0){
					// Only the first template object is kept, stored as its JSON text.
					String json=list2.get(0).toString();
					temp.template=json;
				}
				//解析配置
				List<JSONArray> list3=(List<JSONArray>)result.list.get(3);
				if(list3!=null && list3.size()>0){
					JSONArray json=list3.get(0);
					temp.parse=json.toString();
				}
				DBTemplate dbTemp=new DBTemplate(ctx);
				dbTemp.insert(temp);
			}
		}
		catch(Exception err)
		{
			err.printStackTrace();
		}
		return null;
	}
}
