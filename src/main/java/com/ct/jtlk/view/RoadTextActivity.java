/*
 * Shows a list of text traffic reports fetched from a server, with a checkbox that can hide
 * entries whose isopen field is "0". On create, the views are looked up and the reload button and
 * the checkbox get one shared listener. A background thread then downloads every report into
 * cache_data and posts a message to myHandle, which runs on the main thread and rebuilds the
 * visible list from that cache. Toggling the checkbox filters the cached rows again without a new
 * download. A back key press only shows a hint; a second press within two seconds finishes the
 * activity.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.ct.jtlk.data.BindData;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明：文字路况列表
 * 
 */
public class RoadTextActivity extends Activity {
	int userid = 0;
	ListView listview = null;
	SimpleAdapter adapter = null;
	/**
	 * data holds the filtered rows given to the list view. cache_data holds all rows from the last
	 * download and starts empty, so filtering before any load yields an empty list.
	 */
	ArrayList<HashMap<String, String>> data, cache_data = new ArrayList<HashMap<String, String>>();
	int list_pos = 0;
	int resource;
	String road_id;
	String[] from;
	int[] to;
	View btn_reload;
	Button btn;
	Activity act;
	CheckBox ck_isShowOnlineWay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.user_road);
		Utils.setTitle(this, "文字路况");
		// 初始化数据
		initView();
		// 初始化点击事件
		initListen();
		// 加载数据
		bindData();
	}

	void initListen() {
		btn_reload.setOnClickListener(btnClick);
		ck_isShowOnlineWay.setOnClickListener(btnClick);
	}

	// 设置点击事件
	View.OnClickListener btnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 获取按钮ID
			switch (v.getId()) {
			case R.id.btn_reload:
				//重新加载路况信息
				bindData();
				break;
			case R.id.ck_isShowOnlineWay:
				//按是否只显示在线路况重新绑定列表
				bindListData();
				break;
			}
		}
	};
	// 生成一个消息任务
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// what 0 means the download thread finished without an exception. An empty result
				// still falls through to bindListData, which leaves the list empty.
				if(cache_data.size()==0){
					Msg.showToast(
							act,
							"目前还没有发现任何路况哦！");					
				}
				bindListData();
				break;
			case 1:
				Msg.showToast(
						RoadTextActivity.this,
						"没有搜索到文字路况信息！");
				break;
			}
			super.handleMessage(msg);
			// The progress dialog opened in bindData is closed here for both outcomes.
			Msg.closePross();
		}

	};

	// 绑定数据
	private void bindData() {
		Msg.showPross(this, "正在加载数据，请稍等..");
		// Each reload resets the filter to checked. setChecked does not fire the click listener,
		// so this does not start an extra bindListData.
		ck_isShowOnlineWay.setChecked(true);
		// 后台线程加载路况数据
		new Thread() {
			public void run() {
				// obtainMessage leaves what at 0, so success needs no explicit value; only the
				// catch sets 1.
				Message msg = myHandle.obtainMessage();
				try {
					String url = "http://traffic.example/android-road-get_all_way_txt";
					HashMap<String, String> params = new HashMap<String, String>();
					StringBuilder sb = Url.get(url, params);
					// cache_data is replaced on the worker thread and read by the handler only
					// after the message arrives.
					cache_data = Utils.Json2mapArray(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				myHandle.sendMessage(msg);
			}
		}.start();
	}
	void bindListData(){
		data=new ArrayList<HashMap<String,String>>(cache_data.size());
		for (int i = 0; i < cache_data.size(); i++) {
			// A row is skipped only when the box is checked and its isopen is "0". For example,
			// rows with isopen "1", "0", "1" give two rows when checked and three when unchecked.
			if(!(ck_isShowOnlineWay.isChecked()==true&&cache_data.get(i).get("isopen").equals("0"))){//是否只显示在线路况
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title1", cache_data.get(i).get("title1"));
			hm.put("title2", cache_data.get(i).get("title2"));
			hm.put("pinyin1", cache_data.get(i).get("pinyin1"));
			hm.put("pinyin2", cache_data.get(i).get("pinyin2"));
			hm.put("data", cache_data.get(i).get("data"));

			hm.put("id", cache_data.get(i).get("id"));
			hm.put("way_cause", cache_data.get(i).get("way_cause"));
			hm.put("status", cache_data.get(i).get("status"));
			hm.put("way_direction", cache_data.get(i).get("way_direction"));
			hm.put("way_over", cache_data.get(i).get("way_over"));
			hm.put("content", cache_data.get(i).get("content"));
			hm.put("date", cache_data.get(i).get("date"));
			hm.put("isopen", cache_data.get(i).get("isopen"));
			hm.put("overtime", cache_data.get(i).get("overtime"));
			hm.put("createtime", cache_data.get(i).get("createtime"));
			// itemId is the index in cache_data, not in data. In the example above, the second
			// shown row carries itemId "2".
			hm.put("itemId",String.valueOf(i));
			data.add(hm);
			}
		}
		BindData b=new BindData();
		b.bindListView(listview,String.valueOf(userid),data,this,false);
	}
	// 初始化数据
	private void initView() {
		userid = new User(this).getUserid(false, false);
		act=this;
		listview = (ListView) findViewById(R.id.listview);
		btn_reload=findViewById(R.id.btn_reload);
		ck_isShowOnlineWay=(CheckBox)findViewById(R.id.ck_isShowOnlineWay);
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setAlwaysDrawnWithCacheEnabled(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Msg.closePross();
	}
	private long mExitTime;

	// 设置退出提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// If the last press was more than 2000 ms ago, the time is stored and only the hint
			// shows. For example, presses 1500 ms apart finish the activity, while presses 2500 ms
			// apart just show the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
