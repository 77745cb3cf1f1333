package com.pritalix.laosiji.service;

import android.app.Activity;
import android.os.AsyncTask;

import com.pritalix.laosiji.common.GlobalData;
import com.pritalix.laosiji.common.PushSharePreference;
import com.pritalix.laosiji.data.WZCarData;
import com.pritalix.laosiji.data.WZInfoData;
import com.pritalix.laosiji.db.DBCar;
import com.pritalix.laosiji.db.DBOldCar;
import com.pritalix.laosiji.db.DBWz;

import java.util.List;

//同步违章类功能
public class GetOldCar extends AsyncTask<String, Void, Void>{ 
	/**
	 * Must be an Activity, because the application object is fetched through it below.
	 */
	Activity ctx=null;
	public GetOldCar(Activity ctx){
		this.ctx=ctx;
	}
	@Override
	protected Void doInBackground(String... params) {
		
		DBOldCar oldcar=new DBOldCar(ctx);
		DBCar dbcar=new DBCar(ctx);
		DBWz dbwx=new DBWz(ctx);
		PushSharePreference share=new PushSharePreference(ctx);
	
		//获取老违章类表中的列表
		List<WZCarData> list= oldcar.getAllList();
		GlobalData globalData = (GlobalData)ctx.getApplication();
		
		if(list!=null && list.size()>0){
			for(WZCarData car:list){
				
				//新增车信息
				dbcar.insert(car);
				
				// Reads back the car just inserted to get its new id; the old violation records,
				// found by the old car's id, are stored under it.
				WZCarData new_car=dbcar.getNewCar();
				if(new_car!=null){
					//获取老违章信息列表
					List<WZInfoData> wzlist= oldcar.getWZInfoListByCar(car.id);
					if(wzlist!=null) for(WZInfoData wz:wzlist) wz.carid=new_car.id;
					//插入违章信息表
					dbwx.insert(wzlist, new_car.id);
				}
			}
			
			// The preference flag is set only when old cars existed, but the global flag below is
			// set in every case.
			share.setSyncOldCar();
		}
		globalData.SyncOldCarComplete = true;
		
		return null;
	}

	
}
