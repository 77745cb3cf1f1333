/*
 * Background task that fetches the violation city list through Client.getWZCityList. Only a
 * response with status code 0 and a non-empty list replaces GlobalData.WZCityList; any other
 * result leaves the previous list in place. The context must be a Service or an Activity, because
 * the Application is read from one of the two.
 */
package com.pritalix.laosiji.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.os.AsyncTask;

import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCityData;
import com.pritalix.laosiji.net.Client;

import java.util.List;

//同步获取城市列表
public class GetWZCity extends AsyncTask<String, Void, Void>{ 
	private Context ctx=null;
	public GetWZCity(Context ctx){
		this.ctx=ctx;
	}
	@Override
	protected Void doInBackground(String... params) {

		Client client=new Client();
		ResultData result=client.getWZCityList(ctx);
		if(result!=null && result.status!=null && result.status.code==0){
			List<WZCityData> list=(List<WZCityData>)result.list;
			GlobalData globalData=null;
			if(ctx instanceof Service){
				globalData = (GlobalData)((Service)ctx).getApplication();
			}
			else{
				globalData = (GlobalData)((Activity)ctx).getApplication();
			}
			// An empty or null list keeps the old city list rather than clearing it.
			if(list!=null && list.size()>0){
				globalData.WZCityList=list;
			}
		}
		return null;
	}
}
