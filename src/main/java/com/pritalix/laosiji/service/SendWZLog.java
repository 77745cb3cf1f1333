/*
 * Background task that sends one violation log entry from the first ItemValue: car id parsed from
 * text, content from value, city id from an attached WZCarData. Each id stays 0 when parsing fails
 * or no car is attached.
 */
package com.pritalix.laosiji.service;

import android.content.Context;
import android.os.AsyncTask;

import com.pritalix.laosiji.data.ItemValue;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.net.Client;

public class SendWZLog extends AsyncTask<ItemValue, Void, Void> {
	Context ctx;
	
	public SendWZLog(Context context){
		ctx=context;
	}
	
	protected Void doInBackground(ItemValue... params) {
		ItemValue item=params[0];
		Client client=new Client();
		int cid=0;
		int carid=0;
		String content=item.value;
		try{
			carid=Integer.parseInt(item.text);
		}
		catch(Exception e){}
		try{
			if(item.object instanceof WZCarData){
				WZCarData cardata=(WZCarData)item.object;
				cid=cardata.cid;
			}
		}
		catch(Exception e){}

    	client.sendWZLog(cid,carid, content, ctx);
		return null;
	}
	
}
