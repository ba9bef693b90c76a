/*
 * Loads one road-condition record on a background thread when a roadid extra is given, fills the
 * edit form with it, and saves the form through UserRoadModel on another thread. Each worker
 * thread writes a shared field (rs or result) and then posts a message. The matching Handler was
 * created on the main thread with the activity, so it reads that field and updates the views
 * there. onCreate must run initView before initGetData and initLister, because both use the view
 * fields. After a successful save with an itemId, the edited values go back to the caller with
 * result code 2.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.model.RoadModel;
import com.ct.jtlk.model.UserRoadModel;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.MyDate;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

import java.util.HashMap;

/**
 * 路况编辑表单
 */
public class UserRoadAddFormActivity extends Activity {
	
	/**
	 * View
	 */
	EditText title1;
	EditText title2;
	EditText way_content;
	Spinner way_cause;
	RadioButton way_direction_one;
	RadioButton way_direction_two;
	RadioGroup way_direction;
	Spinner way_over;
	SeekBar status;
	Button action_btn;
	Button btn_reverse;

	ProgressDialog dialog;
	Intent thisIntent;
	Activity act;
	
	/**
	 * A null roadid means a new record. data is passed unchanged to doSave. result is written by
	 * the save thread and read by mySaveHandle.
	 */
	String userid,roadid,data,result;
	int itemId =-1;
	/**
	 * Flips on each swap, so two swaps bring it back to false. doSave gets it together with the
	 * already swapped titles.
	 */
	boolean isReverse = false;

	/**
	 * Stays null when there is no roadid, and initBindData then fills the titles from intent
	 * extras instead.
	 */
	HashMap<String, String> rs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.user_road_add_form);
		Utils.setTitle(this, "编辑路况");
		
		initView();
		
		initGetData();
		
		initLister();
	}
	
	private void initView() {
		act = this;
		thisIntent = getIntent();
		title1 = (EditText)findViewById(R.id.user_road_add_title1);
		title2 = (EditText)findViewById(R.id.user_road_add_title2);
		way_content = (EditText)findViewById(R.id.user_road_add_content);
		way_cause = (Spinner)findViewById(R.id.user_road_add_way_cause);
		way_direction_one = (RadioButton)findViewById(R.id.one);
		way_direction_two = (RadioButton)findViewById(R.id.two);
		way_over = (Spinner)findViewById(R.id.user_road_add_way_over);
		status = (SeekBar)findViewById(R.id.user_road_add_status);
		action_btn = (Button)findViewById(R.id.btn_save);	
		btn_reverse = (Button)findViewById(R.id.btn_user_road_add_reverse);
		
	}

	private void initGetData() {
		// The dialog stays open until myHandle closes it after the load thread finishes.
		dialog = Msg.showPross(this, "正在加载数据，请稍等..");
		/**
		 * 根据roadid判断是修改还是添加
		 */
		try{
			roadid = thisIntent.getStringExtra("roadid");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		/**
		 * 获取初始数据
		 */
		try{
			data = thisIntent.getStringExtra("data");
		}catch(Exception e){
			e.printStackTrace();
		}

		userid = String.valueOf(new User(this).getUserid(true,true));
		
		// obtainMessage leaves what at 0, so myHandle takes the case 0 branch and runs
		// initBindData whether or not a row was loaded.
		new Thread(){  
		    public void run(){  
		        Message msg = myHandle.obtainMessage(); 
		        if(roadid!=null){
		        	rs = new RoadModel(roadid).getRow();  
		        }
		        myHandle.sendMessage(msg);  
		    }  
		}.start(); //启动线程  

	}
	
	private void initBindData() {
		BindData bd = new BindData();
		bd.bindSpinner(this, way_cause, getResources().getStringArray(R.array.way_cause));
		bd.bindSpinner(this, way_over, getResources().getStringArray(R.array.way_over));
		
		if(rs!=null){
			// Used when status is missing or not a number. For example, "abc" gives progress 5.
			int status_data=5;
			try{
				status_data = Integer.parseInt(rs.get("status"));
			}catch(Exception e ){}
			
			title1.setText(rs.get("title1"));
			title2.setText(rs.get("title2"));
			way_content.setText(rs.get("content"));
			bd.setSpinnerSelectItem(way_cause, getResources().getStringArray(R.array.way_cause),rs.get("way_cause"));
			// Any value other than "双向" checks the one-way button.
			if(rs.get("way_direction").equals("双向")){
				way_direction_two.setChecked(true);
			}else{
				way_direction_one.setChecked(true);
			}
			bd.setSpinnerSelectItem(way_over, getResources().getStringArray(R.array.way_over),rs.get("way_over"));
			status.setProgress(status_data);
		}else{
			title1.setText(thisIntent.getStringExtra("title1"));
			title2.setText(thisIntent.getStringExtra("title2"));
			// A new record starts with way_over set to "20分钟".
			bd.setSpinnerSelectItem(way_over, getResources().getStringArray(R.array.way_over), "20分钟");
		}
		// This defaults to 0 when the extra is absent, so once loading finishes itemId is no
		// longer -1 and the success path returns a result.
		itemId = thisIntent.getIntExtra("itemId", 0);
	}

	private void initLister() {
		
		btn_reverse.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				String l1 = title1.getText().toString();
				String l2 = title2.getText().toString();
				title1.setText(l2);
				title2.setText(l1);
				isReverse = !isReverse;
			}
		});
		
		action_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog = Msg.showPross(UserRoadAddFormActivity.this, "正在保存数据，请稍等..");
				new Thread(){  
		    		@Override
				    public void run(){  
				        Message msg = mySaveHandle.obtainMessage();
				        // doSave gets the live widgets and is called from this worker thread, not
				        // the main thread.
				        result = new UserRoadModel(userid,roadid).doSave(UserRoadAddFormActivity.this, title1, title2, way_content, way_cause, way_direction_one, status, way_over, data, isReverse);
				        mySaveHandle.sendMessage(msg);
					} 
				}.start();
			}
		});
	}

	Handler mySaveHandle = new Handler(){
		@Override  
	    public void handleMessage(Message msg) {
			Msg.closePross();
			// "popedom" is the model's answer for a missing permission.
			if(result.equals("popedom")){
				Msg.showToast(UserRoadAddFormActivity.this, "您没有操作该路况的权限！");
			}
			if(result.equals("ok")){
				Msg.showToast(UserRoadAddFormActivity.this, "操作成功！");
				if(itemId!=-1){
					Intent intent = new Intent();
					BindData bd = new BindData();
					intent.putExtra("title1",title1.getText().toString());
					intent.putExtra("title2",title2.getText().toString());
					intent.putExtra("way_content",way_content.getText().toString());
					intent.putExtra("way_cause",bd.getSpinnerSelectItem(way_cause, act.getResources().getStringArray(R.array.way_cause)));
					// The direction text comes only from the first radio button: checked gives 单向,
					// otherwise 双向.
					intent.putExtra("way_direction",way_direction_one.isChecked()?"单向":"双向");
					intent.putExtra("way_over",bd.getSpinnerSelectItem(way_over, act.getResources().getStringArray(R.array.way_over)));
					// The progress is sent as text. For example, 7 becomes "7".
					intent.putExtra("status",String.valueOf(status.getProgress()));
					intent.putExtra("itemId",itemId);	
					intent.putExtra("createtime",MyDate.now());
					// Result code 2 hands the edited row and its cache_data index back to the
					// activity that started this form.
					setResult(2,intent);	
				}
				finish();
			}else{
				Msg.showToast(UserRoadAddFormActivity.this, "操作失败!");
			}
			super.handleMessage(msg);
		}
	};

	Handler myHandle = new Handler() {
		@Override  
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					initBindData();
					break;
				case 1:
					Msg.showToast(UserRoadAddFormActivity.this,"没有找到路况信息！");
					break;
			}
			super.handleMessage(msg);
			// The load dialog is closed only after the form has been bound.
			Msg.closePross();
		}
	};
	
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		// Closes any progress dialog still open when the user leaves the form.
		Msg.closePross();
    }
}
