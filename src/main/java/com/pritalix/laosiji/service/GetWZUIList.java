/*
 * Background task that fetches the UI config list through Client.getWZUIList and turns it into a
 * map from cid to WZUIData in GlobalData.UIList. Only a response with status code 0 and a
 * non-empty list changes the map. The context must be a Service or an Activity, because the
 * Application is read from one of them.
 */
package com.pritalix.laosiji.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZUIData;
import com.pritalix.laosiji.net.Client;

import java.util.HashMap;
import java.util.List;

//获取UI列表
public class GetWZUIList extends AsyncTask<String, Void, Void>{ 
	private Context ctx=null;
	public GetWZUIList(Context ctx){
		this.ctx=ctx;
	}
	@Override
	protected Void doInBackground(String... params) {

		Client client=new Client();
		ResultData result=client.getWZUIList(ctx);
		if(result!=null && result.status!=null && result.status.code==0){
			List<WZUIData> list=(List<WZUIData>)result.list;
			
			GlobalData globalData=null;
			if(ctx instanceof Service){
				globalData = (GlobalData)((Service)ctx).getApplication();
			}
			else{
				globalData = (GlobalData)((Activity)ctx).getApplication();
			}
			
			if(list!=null && list.size()>0){
				
				// A fresh map is filled in full and then assigned, replacing the old one instead
				// of merging into it. Cities missing from the response disappear, and for a
				// repeated cid the later item wins.
				HashMap<Integer, WZUIData> _list=new HashMap<Integer, WZUIData>();
				for(WZUIData item:list){
					_list.put(item.cid, item);
				}
				
				
				globalData.UIList=_list;
			}
		}
		return null;
	}
}
