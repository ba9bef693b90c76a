package com.ct.jtlk.data;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import com.ct.jtlk.view.adapter.UserRoadAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class BindData {
	
	/**
	 * 绑定ListView
	 * @param listview ListView控件
	 * @param context Conext
	 * @param data List data
	 * @param item_res list item
	 * @param from Array String
	 * @param to int
	 */
    public void bindListView(ListView listview, Context context, ArrayList<HashMap<String, String>> data , int item_res, String []from, int[] to){
    	// A fresh SimpleAdapter is built on every call, so rebinding discards the list's previous
    	// adapter.
    	SimpleAdapter  adapter = new SimpleAdapter(context, data, item_res, from, to);
    	// Any exception from setAdapter is caught and ignored, so the method never throws from
    	// binding.
    	try{  
    		listview.setAdapter(adapter);
    	}catch(Exception e){
    	}
    }
    
	/**
	 * 绑定ListView路况信息列表
	 * @param listview ListView控件
	 * @param data List data
	 * @param act 当前Activity
	 * @param is_show_action_btn 是否显示操作按钮
	 */
    public void bindListView(ListView listview, String userid, ArrayList<HashMap<String, String>> data , Activity act, boolean is_show_action_btn){
    	UserRoadAdapter my_adapter = new UserRoadAdapter(act);
    	my_adapter.data = data;
    	my_adapter.isShowActionBtn = is_show_action_btn;
    	// String.valueOf turns a null userid into the text "null" rather than leaving the field
    	// null.
    	my_adapter.userid = String.valueOf(userid);
    	my_adapter.act = act;
    	my_adapter.listview = listview;
    	listview.setAdapter(my_adapter);
    }
	/**
	 * 绑定下拉列表
	 * @param act 当前Activity
	 * @param sp Spinner控件
	 * @param data 下拉列表数据
	 */
    public void bindSpinner(Activity act, Spinner sp, String[] data){
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item, data);

    	// The closed spinner and its open drop-down use separate item layouts.
    	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
    	
    	sp.setAdapter(adapter);
    }
	/**
	 * 标注下拉列表默认数据
	 * @param sp Spinner控件,data 下拉列表数据，selectText 表示默认数据
	 */
    public void setSpinnerSelectItem(Spinner sp, String[] data, String selectText){
    	// Only the first exact match is selected. If selectText is absent or null, the current
    	// selection is left unchanged.
    	for(int i = 0; i < data.length; i++){
    		if(data[i].equals(selectText)){
    			sp.setSelection(i);
    			break;
    		}
    	}
     
    }
	/**
	 * 获取下拉列表选择数据
	 * @param sp Spinner控件,data 下拉列表数据
	 */
    public String getSpinnerSelectItem(Spinner sp, String[] data){
    	// The ArrayAdapter item id equals its position, so it indexes data directly. data must be
    	// the array the spinner was bound with, and an item must be selected.
    	int selectI = Integer.parseInt(String.valueOf(sp.getSelectedItemId()));
    	return data[selectI];
    }
    
}
