/*
 * Background task that refreshes the parse config for one city. It takes the cid of the first
 * WZCarData passed in and requests the config with Client.getWZTemplateParse. On status code 0,
 * the first JSONArray in the result is written as text through DBTemplate.updateByParse for that
 * cid. Any extra cars passed in are ignored.
 */
package com.pritalix.laosiji.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.pritalix.laosiji.data.ResultData;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.db.DBTemplate;
import com.pritalix.laosiji.net.Client;

import java.util.List;

import org.json.JSONArray;

//获取单个城市的解析配置
public class GetWZParseConfig extends AsyncTask<WZCarData, Void, Void>{ 
	Activity ctx=null;
	public GetWZParseConfig(Activity ctx){
		this.ctx=ctx;
	}
	@Override
	protected Void doInBackground(WZCarData... params) {
		
		WZCarData car= params[0];
				
		Client client=new Client();
		ResultData result=client.getWZTemplateParse(car.cid,ctx);
		if(result!=null && result.status!=null && result.status.code==0){
		
			try{
				//解析配置
				List<JSONArray> list3=(List<JSONArray>)result.list;
				if(list3!=null && list3.size()>0){
					 JSONArray json=list3.get(0);
						DBTemplate dbTemp=new DBTemplate(ctx);
						 // This updates the existing template row for the cid.
						 dbTemp.updateByParse(car.cid,json.toString());
				}
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
		}
		return null;
	}
}
