/*
 * Sends one user's changes to a single road condition entry to the server: saving form contents,
 * switching it open or closed, deleting it, and reading it back. The user id and road id are fixed
 * at construction. Both ids go with the save, reset and delete requests, while getRow sends only
 * the road id. The write calls post and return the raw response text unparsed; getRow parses its
 * response with Utils.Json2map.
 */
package com.ct.jtlk.model;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.view.R;

import java.util.HashMap;

public class UserRoadModel {
	
	private String userid;
	private String roadid;
	
	/**
	 * 模型构造
	 * @param _userid 用户编号
	 * @param _roadid 路况编号
	 */
	public UserRoadModel( String _userid, String _roadid ){
		userid = _userid;
		roadid = _roadid;
	}
	
	/**
	 * 更新更新路况信息
	 * @param title1 路段名称1
	 * @param title2 路段名称2
	 * @param content 标注内容
	 * @param cause 路况起因
	 * @param direction_one true:单向 false:双向
	 * @param status 通
	 * @param over 路况开启选项 永久|其他
	 * @return
	 */
	public String doSave(Activity act , EditText title1, EditText title2, EditText content, Spinner cause, RadioButton direction_one, SeekBar status, Spinner over, String data, boolean isReverse){
		
		BindData bd = new BindData();
		
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("userid", userid);
		params.put("id", roadid);
		params.put("title1", title1.getText().toString());
		params.put("title2", title2.getText().toString());
		params.put("content", content.getText().toString());
		// The spinner's selected id is used as an index into the way_cause string array. The
		// spinner must therefore have been bound to that same array in the same order, or the
		// wrong text or an index error results.
		params.put("way_cause", bd.getSpinnerSelectItem(cause, act.getResources().getStringArray(R.array.way_cause)));
		// Sends the literal direction text rather than a flag, so the server receives one of two
		// fixed strings.
		params.put("way_direction",  direction_one.isChecked() ? "单向" : "双向");
		params.put("status", String.valueOf(status.getProgress()));
		params.put("way_over", bd.getSpinnerSelectItem(over, act.getResources().getStringArray(R.array.way_over)));
		// A null data argument is sent as an empty string rather than being left out.
		params.put("data", data == null ? "" : data);
		params.put("isReverse", isReverse ? "1" :"0");
		
		return Url.post("http://traffic.example/android-user-save_way", params).toString();
	}
	
	/**
	 * 更新路况状态
	 * @param isopen true:开启 false:关闭
	 * @return
	 */
	public String doReset(String isopen){
		
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("userid", userid);
		params.put("id", roadid);
		params.put("isopen", isopen);
		
		return Url.post("http://traffic.example/android-user-reset_way", params).toString();
	}
	
	/**
	 * 删除路况信息
	 * @return 是否删除成功
	 */
	public String doDel(){
		
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("userid", userid);
		params.put("id", roadid);
		
		return Url.post("http://traffic.example/android-user-del_way", params).toString();
	}
	
	
	/**
	 * 获取一条路况详细信息
	 * @return
	 */
	public HashMap<String, String> getRow(){
		
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("id", roadid);
		
		String json = Url.get("http://traffic.example/android-road-get_row", params).toString();
		
		return Utils.Json2map(json);
	}
	

}
