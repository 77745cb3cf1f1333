/*
 * Background task that refreshes the template config for one city. It takes the cid of the first
 * WZCarData passed in and calls Client.getWZTemplateRequest. On status code 0, the first
 * JSONObject in result.list is stored as JSON text through DBTemplate.updateByTemplate for that
 * cid. Failures are printed and swallowed.
 */
package com.pritalix.laosiji.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.net.Client;

import java.util.List;

import org.json.JSONObject;

// 获取单个城市的模板配置
public class GetWZTemplate extends AsyncTask<WZCarData, Void, Void>{ 
	Activity ctx=null;
	public GetWZTemplate(Activity ctx){
		this.ctx=ctx;
	}
	@Override
	protected Void doInBackground(WZCarData... params) {
		
		WZCarData car= params[0];
			
		Client client=new Client();
		ResultData result=client.getWZTemplateRequest(car.cid,ctx);
		if(result!=null && result.status!=null && result.status.code==0){
			
			try{
				//模板配置
				List<JSONObject> list2=(List<JSONObject>)result.list;
				if(list2!=null && list2.size()>0){
					// Only the first object is used; any others are ignored.
					String json=list2.get(0).toString();
					
					DBTemplate dbTemp=new DBTemplate(ctx);
					dbTemp.updateByTemplate(car.cid, json);
				}
			}
			catch(Exception err){
				err.printStackTrace();
			}
		}
		return null;
	}
}
