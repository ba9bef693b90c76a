/*
 * Syncs template point and line data from the server into the private "road" SharedPreferences
 * store, and reads it back. Each getNet method shows a toast, then fetches on a background thread.
 * It stores the full data set first and then its version string. The local readers return an empty
 * string for a missing version. For data that was never stored, they return an empty list through
 * Utils.Json2mapArray.
 */
package com.ct.jtlk.road;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class Road {
	
	private Activity act;
	
	public Road( Activity _act ){
		act = _act; 
	}
	
	/**
	 * 异步获取所有Point坐标，并保存到本地
	 */
	public void getNetAllPoint(){
		
		Msg.showToast(act, "正在获取同步模板标注数据!");
		
		new Thread(new Runnable(){
			@Override
			public void run(){

				StringBuilder sb = Url.get("http://traffic.example/android-road-get_all_point", new HashMap<String,String>());
				
				SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
				
				// commit() writes synchronously, which is acceptable because this runs off the UI
				// thread.
				sp.edit().putString("point", sb.toString()).commit();
				
				sb = Url.get("http://traffic.example/android-road-get_point_verson", new HashMap<String,String>());
				
				sp.edit().putString("point_verson", sb.toString()).commit();
				
			}
		}).start();		
	}
	
	
	/**
	 * 异步获取所有Line数据
	 */
	public void getNetAllLine(){
		
		Msg.showToast(act, "正在获取同步模板线路数据!");
		
		new Thread(new Runnable(){
			@Override
			public void run(){

				StringBuilder sb = Url.get("http://traffic.example/android-road-get_all_line", new HashMap<String,String>());
				
				SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
				
				sp.edit().putString("line", sb.toString()).commit();
				
				sb = Url.get("http://traffic.example/android-road-get_line_verson", new HashMap<String,String>());
				
				sp.edit().putString("line_verson", sb.toString()).commit();
				
			}
		}).start();	
	}
	
	
	/**
	 * 本地读取所有Point版本
	 */	
	public String getPointVerson(){
		SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
		// Returns an empty string until getNetAllPoint has stored a version.
		return sp.getString("point_verson", "");
	}
	
	/**
	 * 本地读取所有Line版本
	 */	
	public String getLineVerson(){
		SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
		return sp.getString("line_verson", "");
	}
	
	/**
	 * 本地读取所有坐标
	 */	
	public ArrayList<HashMap<String, String>> getAllPoint(){

		SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
		
		// The empty default makes Json2mapArray return an empty list instead of null.
		String data = sp.getString("point", "");
		
		return Utils.Json2mapArray(data);
	}
	
	/**
	 * 本地读取所有线路
	 */	
	public ArrayList<HashMap<String, String>> getAllLine(){
		SharedPreferences sp = act.getSharedPreferences("road", Context.MODE_PRIVATE);
		
		String data = sp.getString("line", "");
		
		return Utils.Json2mapArray(data);
	}
}
