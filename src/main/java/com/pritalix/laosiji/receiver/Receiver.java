/*
 * Handles broadcasts for the app. On boot completed it starts NotificationService. When the user
 * opens a JPush notification, it saves the notification's title and alert text as a
 * SystemNotifyData row through DBSytemNotify, then opens SystemNotifyListActivity. The other JPush
 * actions it checks for are matched but do nothing. Exceptions in the JPush part are printed and
 * swallowed, so the receiver always returns normally.
 */
package com.pritalix.laosiji.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.pritalix.laosiji.data.SystemNotifyData;
import com.pritalix.laosiji.db.DBSytemNotify;
import com.pritalix.laosiji.service.NotificationService;
import com.pritalix.laosiji.version17.SystemNotifyListActivity;

public class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// This boot check sits outside the try and does not return, so a boot intent also runs
			// through the JPush checks, where it matches nothing.
			if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
				Intent service = new Intent(context, NotificationService.class);
			    context.startService(service);
			}
			
			try {
				
				if(JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())){
				}
	            else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
	            	
	            } 
	            else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
	                	
	            }
	            else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
	            	// 用户点击打开了通知
	            	DBSytemNotify db=new DBSytemNotify(context);
	    			SystemNotifyData data=new SystemNotifyData();
	    			data.title=bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);// 标题.
	    			data.content=bundle.getString(JPushInterface.EXTRA_ALERT);// 内容.
	    			db.insert(data);
		        	
		        	 Intent i = new Intent(context, SystemNotifyListActivity.class);
		        	 // NEW_TASK is required because a receiver's context is not an Activity.
		        	 // CLEAR_TOP reuses an existing list screen in the task and removes any
		        	 // screens above it.
		        	 i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	 context.startActivity(i);
	     			 
	            } 
	           
			} catch (Exception e){
				e.printStackTrace();
			}
			
		}

	}
