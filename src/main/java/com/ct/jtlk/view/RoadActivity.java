/*
 * Shows road-condition routes on a map, either every route or the single one named by the "id"
 * Intent extra. onCreate wires views and the map, then starts background threads that each fetch
 * one value over HTTP, store it in a field and post to a Handler. Those Handlers run on the main
 * thread because they are created while the activity is constructed there. Route strings end up in
 * way_datas, which showLine draws one route per posted step using the shared counter n. The Back
 * key closes at once for a single route and otherwise needs two presses.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ct.jtlk.baidumap.CtLocationMapView;
import com.ct.jtlk.baidumap.MapLocation;
import com.ct.jtlk.baidumap.MapTools;
import com.ct.jtlk.road.Road;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class RoadActivity extends Activity {
	Activity act;
	ImageView btn_location;
	ImageView btn_add;
	View btn_reload;
	MapLocation mapLocation;
	MapTools map;
	CtLocationMapView mapView;
	Intent intent;
	// 上次按返回键的时间（用于双击退出）
	private long mExitTime;
	// 路况数据们，用于循环显示在地图上
	String[] way_datas;
	// 当前在显示第几个
	int n = 0;
	// 要显示的单条路况id，为空时显示全部路况
	String id;
	// 服务器上点和线模板数据的版本
	String temp_data_point, temp_data_line;
	// 返回的标记点所在线，只返回一个，需要在变成数组
	String data;
	// 最新版本号
	String verson = "";

	/**
	 * The worker thread assigns verson before sending, so the comparison sees the server value. A
	 * toast appears only when it differs from the installed version that Utils.getVerson reports.
	 */
	Handler myVersonHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!verson.equals(Utils.getVerson(act))) {
				Msg.showToast(act, "您当前版本为：v" + Utils.getVerson(act) + "\n最新的版本为：v" + verson
						+ "\n请尽快到官网进行升级！", Toast.LENGTH_LONG);
			}

		}
	};
	// 检测当前最新版本
	Handler myTemplatePointHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Only a changed point-template version triggers Road.getNetAllPoint, and that call
			// runs here on the main thread.
			if (!temp_data_point.equals(new Road(act).getPointVerson())) {
				new Road(act).getNetAllPoint();
				super.handleMessage(msg);
			}
		}
	};
	Handler myTemplateLineHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Same check as the point handler, applied to the line-template version and
			// Road.getNetAllLine.
			if (!temp_data_line.equals(new Road(act).getLineVerson())) {
				new Road(act).getNetAllLine();
				super.handleMessage(msg);
			}
		}
	};
	// 组数据，回调
	Handler myGetRowHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The single row is wrapped as a one-element array, so showLine treats it like the
			// full list. With one element, showLine also pans to the route and the Back key closes
			// at once.
			way_datas = new String[1];
			way_datas[0] = data;
			showLine();
			Msg.closePross();
			super.handleMessage(msg);

		}
	};
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both the all-routes fetch and the missing-row path arrive here. With zero routes,
			// showLine sees n == 0 == length and only refreshes the map.
			if (way_datas.length == 0) {
				Msg.showToast(act, "目前还没有发现任何路况哦！");
			}
			showLine();
			Msg.closePross();
			super.handleMessage(msg);
		}
	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.road);
		Utils.setTitle(this, "路况信息 - 测试版");
		initView();
		// initView must run first because it sets act and intent. initMap must come before
		// initMapLocation, initMapData and initWayData, which all use map.
		initVersinCheck();
		initListen();
		initMap();
		initMapLocation();
		initMapData();
		initWayData();
		initTemplatePointData();
		initTemplateLineData();
	}

	void initVersinCheck() {
		new Thread() {
			@Override
			public void run() {
				Message msg = myVersonHandle.obtainMessage();
				// Network access happens on this thread, and only the finished string is handed
				// over through the field.
				verson = Url.get("http://traffic.example/android-road-get_android_verson", new HashMap<String, String>())
						.toString();
				myVersonHandle.sendMessage(msg);
			}
		}.start();
	};

	// 检测点的模板地理数据
	void initTemplatePointData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = myTemplatePointHandle.obtainMessage();
				temp_data_point = Url.get("http://traffic.example/android-road-get_point_verson",
						new HashMap<String, String>()).toString();
				myTemplatePointHandle.sendMessage(msg);
			}
		}.start();
	}

	// 检测线的模板地理数据
	void initTemplateLineData() {
		new Thread() {
			@Override
			public void run() {
				Message msg = myTemplateLineHandle.obtainMessage();
				temp_data_line = Url.get("http://traffic.example/android-road-get_line_verson", new HashMap<String, String>())
						.toString();
				myTemplateLineHandle.sendMessage(msg);
			}
		}.start();
	}

	void initWayData() {
		// Clearing overlays first keeps a reload from stacking new lines on top of the old ones.
		map.mMapView.getOverlays().clear();
		id = intent.getStringExtra("id");
		// 有id时只取单条路况，否则取全部路况
		if (id != null && !id.equals("")) {
			Msg.showPross(this);
			new Thread() {
				public void run() {
					Message msg = myGetRowHandle.obtainMessage();
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("id", id);
					StringBuilder sb = Url.get("http://traffic.example/android-road-get_row", params);
					HashMap<String, String> rs = Utils.Json2map(sb.toString());
					// A road the server no longer has is shown as no roads.
					if (rs == null) {
						way_datas = new String[0];
						myHandle.sendMessage(myHandle.obtainMessage());
						return;
					}
					data = rs.get("data");
					myGetRowHandle.sendMessage(msg);
				};
			}.start();
		} else {
			Msg.showPross(this);
			new Thread() {
				public void run() {
					Message msg = myHandle.obtainMessage();
					HashMap<String, String> params = new HashMap<String, String>();
					StringBuilder sb = Url.get("http://traffic.example/android-road-get_all_way", params);
					ArrayList<HashMap<String, String>> datas = Utils.Json2mapArray(sb.toString());
					// An empty result gives count 0 and an empty way_datas, which myHandle reports
					// with a toast.
					int count = datas.size();
					way_datas = new String[count];
					for (int i = 0; i < count; i++) {
						way_datas[i] = datas.get(i).get("data");
					}
					myHandle.sendMessage(msg);
				};
			}.start();
		}
	}

	/**
	 * Each step draws way_datas[n], increments n and calls showLine again inside the posted
	 * Runnable, so every route is drawn in its own main-loop pass. With 3 routes it draws 0, 1 and
	 * 2, then n == 3 refreshes the map and resets n to 0 for the next load.
	 */
	void showLine() {
		if (n == way_datas.length) {
			map.mMapView.refresh();
			n = 0;
		} else {

			new Handler().post(new Runnable() {
				public void run() {
					// 是否自动跳到该点，当仅有一条路况信息时为true
					boolean isAutoGotoPoint = false;
					if (way_datas.length == 1) {
						isAutoGotoPoint = true;
					}
					// A route string is comma-separated points, each written as "lng|lat". For
					// example, "106.7|26.5,106.8|26.6" gives d = {{106.7,26.5},{106.8,26.6}}.
					double[][] d = new double[way_datas[n].split(",").length][2];
					for (int i = 0; i < way_datas[n].split(",").length; i++) {

						String[] list_data = way_datas[n].split(",");
						String point_data = list_data[i].replace("|", ",");
						String[] lngLat = point_data.split(",");

						double lng = Double.parseDouble(lngLat[0]);
						double lat = Double.parseDouble(lngLat[1]);
						d[i][0] = lng;
						d[i][1] = lat;
					}
					map.drawLine(d, isAutoGotoPoint);

					// add mark点
					GeoPoint startPoint = new GeoPoint((int) (d[0][1] * 1e6), (int) (d[0][0] * 1e6));
					GeoPoint overPoint = new GeoPoint((int) (d[d.length - 1][1] * 1e6),
							(int) (d[d.length - 1][0] * 1e6));
					map.addLineMark(startPoint, overPoint, getResources().getDrawable(R.drawable.icon_marka_m),
							getResources().getDrawable(R.drawable.icon_markb_m));
					n++;
					showLine();
				}
			});
		}
	};

	void initMapData() {
		map.setZoom(13);
		map.setCenter(106.716333, 26.590218);
		map.setRefresh();
	}

	void initMap() {
		map = new MapTools(mapView);
		map.initMap(mapView);
		map.setIsBuiltInZoomControls(true);
		map.setIsDoubleClickZoom(true);
		map.setIsGestures(true);
		map.setIsOverlookingGestures(true);
		map.setIsRotationGestures(true);
		map.setCompassMargin(50, 50);
	}

	void initMapLocation() {
		mapLocation = new MapLocation();
		// MapLocation shares this activity's map view and controller instead of creating its own.
		mapLocation.mMapView = map.mMapView;
		mapLocation.mMapController = map.mMapController;
		mapLocation.init(getApplicationContext());
	}

	// 监听事件
	View.OnClickListener btnClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Reload re-reads the "id" extra from the original intent and redraws from scratch.
			case R.id.btn_reload:
				initWayData();
				break;
			case R.id.btn_road_add:
				intent = new Intent(act, UserRoadAddActivity.class);
				startActivity(intent);
				act.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.btn_location:
				mapLocation.setLocation(RoadActivity.this);
				break;
			}
		}
	};

	// 初始化页面
	void initView() {
		act = this;
		intent = getIntent();
		btn_location = (ImageView) findViewById(R.id.btn_location);
		btn_add = (ImageView) findViewById(R.id.btn_road_add);
		btn_reload = findViewById(R.id.btn_reload);
		mapView = (CtLocationMapView) findViewById(R.id.bmapView);
	}

	// 初始化监听事件
	void initListen() {
		btn_location.setOnClickListener(btnClick);
		btn_reload.setOnClickListener(btnClick);
		btn_add.setOnClickListener(btnClick);
	}

	@Override
	protected void onPause() {
		id = null;
		map.mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map.mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		map.mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		map.mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// 地图回复必要代码
		map.mMapView.onRestoreInstanceState(savedInstanceState);
	}

	// 返回键：只有一条路况时直接关闭，否则需连按两次才退出
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first press always passes this test. Example: a press
			// at t gives a toast and records t; a press at t+1500 ms finishes; a press at t+2500
			// ms gives a toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				if (way_datas != null && way_datas.length == 1) {
					finish();
				} else {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				}
			} else {
				finish();
			}
		} else {
			// Keys other than Back keep their default handling.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}
}
