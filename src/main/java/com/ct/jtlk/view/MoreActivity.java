/*
 * Screen with three actions: fetch all network points, fetch all network lines through Road, and
 * check the app version. The version check fetches the latest version on a background thread,
 * stores it in the verson field, and signals myVersonHandle. That handler was created with the
 * activity, so it runs on the UI thread and shows either an update dialog or a toast. The back key
 * needs two presses within two seconds to close the screen.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.jtlk.road.Road;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;

import java.util.HashMap;
import java.util.Map;

public class MoreActivity extends Activity {
	TextView btn_net_point,btn_net_line;
	TextView versonCheck;
	Activity act;
	String verson = "";
	private long mExitTime;
	
	
	/**
	 * A single listener serves all three buttons and picks the action by view id.
	 */
	View.OnClickListener click = new View.OnClickListener(){
		public void onClick(View v){
			switch (v.getId()) {
			case R.id.btn_more_net_point:
				new Road(act).getNetAllPoint();
				break;
			case R.id.btn_more_net_line:
				new Road(act).getNetAllLine();
				break;
			case R.id.versonCheck:	
				doVersonCheck();
				break;
			}
		}
	};
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.more);
		Utils.setTitle(this, "更多..");
		initView();
		initListen();
	}
	
	//监听
	void initListen(){
		btn_net_line.setOnClickListener(click);
		btn_net_point.setOnClickListener(click);
		versonCheck.setOnClickListener(click);
	}
	
	//监察版本的按钮
	void doVersonCheck(){
		// The progress dialog opened here is closed in myVersonHandle when the message arrives.
		Msg.showPross(act);
		new Thread(){
			public void run(){
				// The message carries no data; the result reaches the handler through the verson
				// field, which is written just before sending.
				Message mes = myVersonHandle.obtainMessage();
				Map<String,String> params = new HashMap<String, String>();
				verson = Url.get("http://traffic.example/android-road-get_android_verson", params).toString();
				myVersonHandle.sendMessage(mes);
			}
		}.start();
	}
	Handler myVersonHandle = new Handler(){
		public void handleMessage(Message msg) {
			Msg.closePross();
			// Any difference from the installed version string, older or newer, counts as outdated
			// and offers the download.
			if(!verson.equals(Utils.getVerson(act))){
				String re="您当前版本为：v"+Utils.getVerson(act)+"\n最新的版本为：v"+verson+"\n请尽快到官网进行升级！\n\n现在立即下载新版本吗？";
				AlertDialog alert = new AlertDialog.Builder(act)
				   .setTitle(re)
				   .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,int i) {
							dialogInterface.dismiss();
							try{
								Intent myIntent = new Intent();
								myIntent.setData(Uri.parse("http://traffic.example/android_jtlk.apk"));
								myIntent.setAction("android.intent.action.VIEW");
								act.startActivity(myIntent);
							}catch(Exception e){
								
							}
						}
					})
					.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface,
								int i) {
							dialogInterface.dismiss();
						}

					}).create();
				WindowManager.LayoutParams params = alert.getWindow().getAttributes();
				// Sets the dialog window height to a fixed 400 pixels.
				params.height = 400;  
				alert.getWindow().setAttributes(params);
				alert.show();
			}else{
				Msg.showToast(act, "您当前为最新版，不需要更新！");//已是最新版
			}
		};
	};
	
	//初始化控件
	void initView(){
		act = this;
		btn_net_line = (TextView)findViewById(R.id.btn_more_net_line);
		btn_net_point = (TextView)findViewById(R.id.btn_more_net_point);
		versonCheck = (TextView)findViewById(R.id.versonCheck);
	}
	
	
	/**
	 * mExitTime starts at 0, so the first back press always shows the hint. A second press 1500 ms
	 * later finishes the activity, while one 2500 ms later shows the hint again and restarts the
	 * window. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result=true;
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		if(System.currentTimeMillis() -mExitTime > 2000){
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            }else{
            	finish();
            }
    	}else {
			result=super.onKeyDown(keyCode, event);
		}
    	return result;
    
	}
}
