/*
 * Lets a logged-in user pick a start and an end from the known road markers on a Baidu map, draw a
 * line between them, and pass that line to a form that saves a traffic report. onCreate sets up
 * views, the map, location, listeners and then the markers. Tapping a marker opens a three-button
 * popup, and the choice updates the start/end fields, the marker icons and the texts. Once both
 * ends exist, a walking route search fills customPoint and draws it. A line can also come back
 * from a template screen, and save() turns customPoint into a "lng|lat,..." string. Marker index i
 * always matches row i of data, pointName and pointPinyin.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.ct.jtlk.BMapUtil;
import com.ct.jtlk.DemoApplication;
import com.ct.jtlk.baidumap.CtLocationMapView;
import com.ct.jtlk.baidumap.MapLocation;
import com.ct.jtlk.baidumap.MapTools;
import com.ct.jtlk.road.Road;
import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

import java.util.ArrayList;
import java.util.HashMap;

public class UserRoadAddActivity extends Activity {
	DemoApplication app;
	Activity act;
	Intent intent;
	MapLocation mapLocation;
	MapTools map;
	/**
	 * Rows from Road.getAllPoint(), each read by the keys title, pinyin, lng and lat. Their order
	 * fixes the marker indices.
	 */
	ArrayList<HashMap<String, String>> data;
	/**
	 * The marker last tapped and its index. onTap sets both before the popup shows, and the popup
	 * listener and the pointName lookups read them.
	 */
	OverlayItem mCurItem;
	int mCurItemId;
	Button btn_hidePoint, btn_findPoint, btn_template, btn_makeLine, btn_save;
	LinearLayout btn_point;
	ImageView btn_location;
	MKSearch mSearch;
	PopupOverlay pop;
	/**
	 * Markers currently shown as start and end, so cancelPoint can reset the previous one before
	 * another marker takes the role.
	 */
	OverlayItem mLastItemStart, mLastItemOver;
	CtLocationMapView mapView;
	MyOverlay mOverlay;
	TextView msg_start, msg_over, msg_tip;
	public GeoPoint overPoint;

	private GeoPoint startPoint;
	/**
	 * Route points in order, with the start first and the end last. The walking search or a
	 * template fills it, showCustomLine draws it and save() serializes it.
	 */
	GeoPoint[] customPoint;
	String startPointTitle, overPointTitle;

	/**
	 * Parallel to data: pointName[i] and pointPinyin[i] describe marker i, and both arrays go to
	 * the find screen.
	 */
	String[] pointName, pointPinyin;
	/**
	 * The single route layer on the map; each redraw removes the previous one before adding a new
	 * one.
	 */
	RouteOverlay routeOverlay;

	/**
	 * 启动Activity时的入口
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无 标题
		Utils.noTitle(this);
		setContentView(R.layout.user_road_add);
		// 自定义相应 标题
		Utils.setTitle(this, "添加路况");
		// 读取默认数据
		User user = new User(this);
		// A user id of 0 skips all setup, so the fields stay null and the lifecycle and touch
		// methods leave the map alone.
		int userid = user.getUserid(true, true);
		if (userid != 0) {
			// Order matters: initView sets act and mapView, and initMap needs mapView to create
			// map. initMapLocation and initMapData use map, and initPointData creates mOverlay,
			// which the click handlers read.
			initView();
			initMap();
			initMapLocation();
			initMapData();
			initListen();

			//标注点
			initPointData();
		}
	}

	/**
	 * A missing or non-numeric lng or lat makes Double.parseDouble throw, and then the closePross
	 * call in addPoint is never reached.
	 */
	void initPointData() {
		Msg.showPross(act);
		Road road = new Road(act);

		data = road.getAllPoint();
		pointName = new String[data.size()];
		pointPinyin = new String[data.size()];
		double[] lng = new double[data.size()];
		double[] lat = new double[data.size()];

		for (int i = 0; i < data.size(); i++) {
			pointName[i] = data.get(i).get("title");
			pointPinyin[i] = data.get(i).get("pinyin");
			lng[i] = Double.parseDouble(data.get(i).get("lng"));
			lat[i] = Double.parseDouble(data.get(i).get("lat"));
		}

		// The progress dialog opened at the top of this method is closed by addPoint once the
		// markers are built.
		addPoint(lng, lat);
	}

	/**
	 * Builds mOverlay with one marker per coordinate pair, in array order, but does not attach it
	 * to the map. The location, find and template handlers and hidePoint add it later.
	 */
	void addPoint(double[] lng, double[] lat) {
		mOverlay = new MyOverlay(getResources()
				.getDrawable(R.drawable.icon_marka), map.mMapView);
		OverlayItem item[] = new OverlayItem[lng.length];
		for (int i = 0; i < lng.length; i++) {
			// GeoPoint takes integer micro-degrees, latitude first. For example, lat 26.590218
			// becomes 26590218, and the cast drops any digits past the sixth decimal.
			GeoPoint p1 = new GeoPoint((int) (lat[i] * 1e6),
					(int) (lng[i] * 1e6));
			// 创建OverlayItem
			item[i] = new OverlayItem(p1, "", "");
			item[i].setMarker(getResources().getDrawable(
					R.drawable.icon_gcoding_m));
			// An empty title marks a plain marker; the popup and onTap compare titles with 起点 and
			// 终点 to tell the roles apart.
			item[i].setTitle("");
			// 添加OverlayItem到ItemizedOverlay
			mOverlay.addItem(item[i]);

		}

		// index is the position of the tapped bitmap in the array built by MyOverlay.onTap: 0
		// start, 1 end, 2 drag.
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				//设置起点还是终点
				String title = mCurItem.getTitle(), t = "";
				Drawable icon=getResources().getDrawable(R.drawable.icon_gcoding_m);

				if (index == 0) {//设为起点
					// The title is read into `title` before this call. That way, tapping the
					// current start marker still takes the cancel branch even though cancelPoint
					// has just blanked it. It also keeps at most one marker titled 起点. The end
					// marker set as the start stops being the end.
					cancelPoint("起点");
					//判断此标注是否可以设置为起点还是取消起点
					if (!title.equals("起点")) {//设置
						if (title.equals("终点")) {
							overPointTitle = null;
							overPoint = null;
							mLastItemOver = null;
							msg_over.setText("设置的终点：" + "未设置");
						}
						t = "起点";
						icon=getResources().getDrawable(R.drawable.icon_marka_m);
						startPointTitle = pointName[mCurItemId];
						setStartPoint(mCurItem.getPoint());
						mLastItemStart = mCurItem;
						msg_start.setText("设置的起点：" + startPointTitle);
					} else {//取消
						startPointTitle = null;
						setStartPoint(null);
						msg_start.setText("设置的起点：" + "未设置");
					}

				} else if (index == 1) {//设为终点
					// Mirror of the start branch. The title was read before cancelPoint clears the
					// old end marker, and a start marker chosen as the end gives up the start
					// role.
					cancelPoint("终点");
					//判断此标注是否可以设置为终点还是取消终点
					if (!title.equals("终点")) {//设置
						if (title.equals("起点")) {
							startPointTitle = null;
							setStartPoint(null);
							mLastItemStart = null;
							msg_start.setText("设置的起点：" + "未设置");
						}
						t = "终点";
						icon=getResources().getDrawable(R.drawable.icon_markb_m);
						overPointTitle = pointName[mCurItemId];
						overPoint = mCurItem.getPoint();
						mLastItemOver = mCurItem;
						msg_over.setText("设置的终点：" + overPointTitle);
					} else {//取消
						overPointTitle = null;
						overPoint = null;
						msg_over.setText("设置的终点：" + "未设置");
					}

				} else {//拖动标注
					// The drag branch leaves the marker's title and icon unchanged. It gives the
					// map view the current marker and overlay before raising isDragMark, so both
					// are set by the time the flag is seen.
					mapView.mMapView=mapView;
					mapView.act=act;
					mapView.oi=mCurItem;
					mapView.mOverlay=mOverlay;
					mapView.isDragMark = true;
				}

				// For a cancel, t stays empty and icon keeps its default. For example, tapping
				// 取消起点 leaves the marker titled "" with icon_gcoding_m.
				if (index == 0 || index == 1) {
					mCurItem.setTitle(t);
					mCurItem.setMarker(icon);
					//update
					mOverlay.updateItem(mCurItem);
					map.mMapView.refresh();
					
					//判断是否可以显示生成路线按钮
					isShowMakeLineBtn();
				}
				
				// The popup is hidden in every branch, including drag.
				pop.hidePop();
			}
		};
		// Built once per addPoint call; onTap shows it and the map-tap handler hides it.
		pop = new PopupOverlay(map.mMapView, popListener);

		
		Msg.closePross();
	}
	
	
	/**
	 * @param title 取消起点or终点
	 */
	void cancelPoint(String title){
		// Only the exact text 起点 selects the start; any other title clears the end marker. The
		// marker is reset to icon_gcoding and updated in the overlay, but refreshing the map is
		// left to the caller.
		if(title.equals("起点")){
			if(mLastItemStart!=null){
				mLastItemStart.setTitle("");
				mLastItemStart.setMarker(getResources().getDrawable(
						R.drawable.icon_gcoding));
				mOverlay.updateItem(mLastItemStart);
			}
		}else{
			if(mLastItemOver!=null){
				mLastItemOver.setTitle("");
				mLastItemOver.setMarker(getResources().getDrawable(
						R.drawable.icon_gcoding));
				mOverlay.updateItem(mLastItemOver);
			}
		}
	}
	
	//判断是否可以显示生成路线按钮
	public void isShowMakeLineBtn(){
		// Called after every start/end change. With both ends set it starts makeLine at once, so a
		// route search begins without pressing the button.
		if(getStartPoint()!=null && overPoint!=null){
			btn_makeLine.setVisibility(View.VISIBLE);
			makeLine();
		}else{
			btn_makeLine.setVisibility(View.GONE);
			
			// If both ends are missing, the tip names only the start.
			if(startPoint==null){
				msg_tip.setText("还差“起点”没设置！");
			}else{
				msg_tip.setText("还差“终点”没设置！");
			}
		}
	}

	/**
	 * 使地图初始化中心点
	 */
	void initMapData() {
		map.setZoom(13);
		map.setCenter(106.716333, 26.590218);
		map.setRefresh();
	}

	/**
	 * 初始化地图：用百度的api
	 */
	void initMap() {
		map = new MapTools(mapView);
		map.initMap(mapView);
		// mapView keeps a reference to this activity; the drag branch of the popup sets it again.
		mapView.act = this;
		// 简单地设置
		map.setIsBuiltInZoomControls(true);
		map.setIsDoubleClickZoom(true);
		map.setIsGestures(true);
		map.setIsOverlookingGestures(true);
		map.setIsRotationGestures(true);
		// 设置罗盘的位置
		map.setCompassMargin(50, 50);
	}

	/**
	 * 初始化地图定位
	 */
	void initMapLocation() {
		// The locator gets the same view and controller as map, and both are assigned before init.
		mapLocation = new MapLocation();
		mapLocation.mMapView = map.mMapView;
		mapLocation.mMapController = map.mMapController;
		mapLocation.init(getApplicationContext());
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		act = this;
		app = (DemoApplication) getApplication();
		intent = getIntent();

		btn_location = (ImageView) findViewById(R.id.btn_location);
		mapView = (CtLocationMapView) findViewById(R.id.bmapView);
		btn_hidePoint = (Button) findViewById(R.id.btn_user_road_add_hidePoint);
		btn_findPoint = (Button) findViewById(R.id.btn_user_road_add_findPoint);
		btn_template = (Button) findViewById(R.id.btn_user_road_add_template);
		btn_makeLine = (Button) findViewById(R.id.btn_user_road_add_makeLine);
		btn_save = (Button) findViewById(R.id.btn_user_road_add_save);

		msg_start = (TextView) findViewById(R.id.msg_start);
		msg_over = (TextView) findViewById(R.id.msg_over);
		msg_tip = (TextView) findViewById(R.id.msg_tip);

	}

	/**
	 * 事件监听
	 */
	void initListen() {
		btn_location.setOnClickListener(btnClick);
		btn_hidePoint.setOnClickListener(btnClick);
		btn_findPoint.setOnClickListener(btnClick);
		btn_template.setOnClickListener(btnClick);
		btn_makeLine.setOnClickListener(btnClick);
		btn_save.setOnClickListener(btnClick);
	}

	/**
	 * 保存
	 */
	void save() {
		// Builds "lng|lat" pairs joined by commas, the format onActivityResult parses back for
		// templates. For example, points (106.71, 26.59) and (106.72, 26.60) give
		// ",106.71|26.59,106.72|26.6" in the loop, and substring(1) drops the leading comma.
		String data = "";
		if (customPoint != null && customPoint.length != 0) {
			for (int i = 0; i < customPoint.length; i++) {
				String lng = String.valueOf(customPoint[i].getLongitudeE6()
						/ 1E6);
				String lat = String.valueOf(customPoint[i].getLatitudeE6()
						/ 1E6);

				data = data + "," + lng + "|" + lat;
			}
			data = data.substring(1);

			Intent intent = new Intent(this, UserRoadAddFormActivity.class);
			// Unset titles are sent as empty strings.
			intent.putExtra("title1", startPointTitle == null ? ""
					: startPointTitle);
			intent.putExtra("title2", overPointTitle == null ? ""
					: overPointTitle);
			intent.putExtra("data", data);
			// Request code 0 is used for every launch here, so onActivityResult tells them apart
			// only by result code.
			startActivityForResult(intent, 0);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else {
			Msg.showToast(act, "没有找到线路数据！");
		}
	}

	/**
	 * 点击事件
	 */
	View.OnClickListener btnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_location:// 点击-定位
				// After location starts, the overlay list is reset to just the markers, which also
				// removes any drawn route layer. The hide button's label is set to match.
				mapLocation.setLocation(UserRoadAddActivity.this);

				// 不显示以前的点
				map.mMapView.getOverlays().clear();
				// 显示需要的mOverview添加要显示点
				map.mMapView.getOverlays().add(mOverlay);
				btn_hidePoint.setText("隐藏标注");
				// 使用refresh 使添加的标注显示出来
				map.mMapView.refresh();
				msg_tip.setText("如果定位成功，您可以在你当前位置附近直接点选标注设置“起点”或“终点”");
				break;

			case R.id.btn_user_road_add_hidePoint:// 隐藏标注
				hidePoint();
				break;

			case R.id.btn_user_road_add_findPoint:// 查找标注
				findPoint();
				break;

			case R.id.btn_user_road_add_template:// 规划路线-模版
				line_template();
				break;

			case R.id.btn_user_road_add_makeLine:// 规划路线-生成线路
				makeLine();
				break;

			case R.id.btn_user_road_add_save:// 保存
				save();
				break;
			}
		}
	};

	/**
	 * 模版
	 */
	void line_template() {
		// As in findPoint, the overlay reset runs right after the next screen is launched, so the
		// markers are in place when the result returns.
		Intent intent = new Intent(this, RoadTemplateActivity.class);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		// 不显示以前的点
		map.mMapView.getOverlays().clear();
		// 显示需要的mOverview添加要显示点
		map.mMapView.getOverlays().add(mOverlay);
		btn_hidePoint.setText("隐藏标注");
	}

	/**
	 * 查找标注
	 */
	void findPoint() {
		Intent intent = new Intent(this, RoadFindPointActivity.class);
		intent.putExtra("title", pointName);
		intent.putExtra("pinyin", pointPinyin);
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		// 不显示以前的点
		map.mMapView.getOverlays().clear();
		// 显示需要的mOverview添加要显示点
		map.mMapView.getOverlays().add(mOverlay);
		btn_hidePoint.setText("隐藏标注");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return with no intent is ignored entirely, including the super call.
		if (data != null) {
			if (resultCode == 0) {// 找到标注
				// Code 0 means a marker was picked. "index" is a marker index in data order, sent
				// as a string, and parseInt throws if it is absent or not a number.
				int index = Integer
						.parseInt(data.getStringExtra("index"));
				GeoPoint p = mOverlay.getItem(index).getPoint();
				mOverlay.getItem(index).setMarker(
						getResources().getDrawable(R.drawable.paddle));
				map.mMapView.refresh();
				msg_tip.setText("当前定位标注："
						+ pointName[index]
						+ "\n您可以点击标注设置“起点”或“终点”");
				toPoint(p);
				
				//延迟一定时间模拟鼠标点击标注进行设置
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Taps 80 pixels above the view's centre, e.g. (360, 560) on a 720×1280
						// view. The one-second delay leaves time for toPoint to bring the marker
						// there, aiming the tap at it so its popup opens.
						Utils.mouseClick(map.mMapView, map.mMapView.getWidth()/ 2,map.mMapView.getHeight() / 2 - 80);
					}
				}, 1000);

			}

			if (resultCode == 1) {// 从模版取得数据
				String title1 = data.getStringExtra("title1");
				String title2 = data.getStringExtra("title2");
				String lineData = data.getStringExtra("data");

				startPointTitle = title1;
				overPointTitle = title2;

				// 转换为线路阵列
				String[] al = lineData.split(",");
				GeoPoint p[] = new GeoPoint[al.length];
				for (int i = 0; i < al.length; i++) {
					// Each "lng|lat" piece splits into two fields once | becomes a comma. For
					// example, "106.71|26.59" gives a[0] 106.71 and a[1] 26.59, and GeoPoint again
					// takes latitude first.
					String[] a = al[i].replace("|", ",").split(",");

					double lng = Double.parseDouble(a[0]);
					double lat = Double.parseDouble(a[1]);

					p[i] = new GeoPoint((int) (lat * 1E6), (int) (lng * 1E6));
				}
				customPoint = p;

				// The ends come from the line itself, so getStartPoint() and overPoint are both
				// set. The marker titles and mLastItemStart/mLastItemOver are not changed.
				startPoint = p[0];
				overPoint = p[p.length - 1];

				// showCustomLine runs 200 ms later through this thread's Handler, after this
				// method has returned.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						showCustomLine();
					}
				}, 200);

				msg_start.setText("设置的起点：" + title1);
				msg_over.setText("设置的终点：" + title2);
			}

			if (resultCode == 2) {//填写并保存
				// Code 2 means the form was filled and saved; this screen is replaced by
				// UserRoadActivity and finished.
				Intent intent = new Intent(this, UserRoadActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 添加自定义的线路
	 */
	void showCustomLine() {
		// Requires customPoint to hold at least one point; each caller sets it just before.
		// Removing the old routeOverlay keeps a single route on the map.
		if (routeOverlay != null) {
			map.mMapView.getOverlays().remove(routeOverlay);
		}

		MKRoute route = new MKRoute();
		// The first and last points are the route ends and the whole array is the path, so a
		// one-point array gives a route whose two ends are the same.
		route.customizeRoute(customPoint[0],
				customPoint[customPoint.length - 1], customPoint);

		routeOverlay = new RouteOverlay(act, map.mMapView);
		routeOverlay.setData(route);
		// 添加线路图层
		map.mMapView.getOverlays().add(routeOverlay);
		// 执行刷新使生效
		map.mMapView.refresh();
		// 定位在起点
		toPoint(customPoint[0]);
		msg_tip.setText("已生成“起点”和“终点”的线路，现在您可以点击“保存路况”为该线路设置路况");
	}

	/**
	 * 飞到某点
	 * 
	 * @param p
	 */
	void toPoint(GeoPoint p) {
		// Zoom is set first, then the controller animates the map centre to p.
		map.mMapController.setZoom(17);
		map.mMapController.animateTo(p);
	}

	/**
	 * 隐藏标注
	 */
	void hidePoint() {
		// The button's own label is the show/hide state: every place that puts mOverlay on the map
		// sets it to 隐藏标注. Changing either text breaks the toggle.
		if (btn_hidePoint.getText().equals("隐藏标注")) {
			map.mMapView.getOverlays().remove(mOverlay);
			btn_hidePoint.setText("显示标注");
		} else {
			map.mMapView.getOverlays().add(mOverlay);
			btn_hidePoint.setText("隐藏标注");
		}
	}

	/**
	 * 生成路线
	 */
	void makeLine() {
		// Reached from the button or from isShowMakeLineBtn, so both ends are checked again here.
		if (getStartPoint() == null || overPoint == null) {
			Msg.showToast(this, "必须设置完“起点”和“终点”才能生成线路！");
		} else {
			if (routeOverlay != null) {
				map.mMapView.getOverlays().remove(routeOverlay);
			}

			Msg.showToast(act, "正在生成线路，请稍等..");
			// 搜索步行路线
			mSearch = new MKSearch();
			mSearch.init(app.mBMapManager, new MKSearchListener() {
				public void onGetPoiResult(MKPoiResult res, int type, int error) {
				}

				public void onGetTransitRouteResult(MKTransitRouteResult res,
						int error) {
				}

				public void onGetDrivingRouteResult(
						MKDrivingRouteResult arg0,
						int arg1) {
				}

				public void onGetWalkingRouteResult(MKWalkingRouteResult res,
						int error) {
					// 错误码4时不提示
					if (error == 4) {
						return;
					}
					if (error != 0 || res == null) {
						Toast.makeText(act, "抱歉，未找到结果", Toast.LENGTH_SHORT)
								.show();
						return;
					}

					if (routeOverlay != null) {
						map.mMapView.getOverlays().remove(routeOverlay);
					}
					routeOverlay = new RouteOverlay(act, map.mMapView);
					// 此处仅展示一个方案作为示例

					ArrayList<ArrayList<GeoPoint>> al = res.getPlan(0)
							.getRoute(0).getArrayPoints();
					// Two passes flatten the route's segments: the first counts the points, the
					// second copies them in order. For example, segments of 3 and 2 points give c
					// = 5 and fill customPoint[0..4] in route order.
					int c = 0;
					for (int i = 0; i < al.size(); i++) {
						ArrayList<GeoPoint> al2 = al.get(i);
						for (int j = 0; j < al2.size(); j++) {
							c += 1;
						}
					}

					customPoint = new GeoPoint[c];
					int ci = 0;
					for (int i = 0; i < al.size(); i++) {
						ArrayList<GeoPoint> al2 = al.get(i);
						for (int j = 0; j < al2.size(); j++) {
							customPoint[ci] = al2.get(j);
							ci += 1;
						}
					}

					// The search result replaces customPoint, so save() sends the walked path, not
					// just the two chosen points.
					showCustomLine();

				}

				public void onGetAddrResult(MKAddrInfo res, int error) {
				}

				public void onGetPoiDetailSearchResult(int type, int error) {
				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult arg0,
						int arg1) {

				}

				@Override
				public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

				}

			});
			// 节点
			MKPlanNode stNode = new MKPlanNode();
			MKPlanNode enNode = new MKPlanNode();
			stNode.pt = getStartPoint();
			enNode.pt = overPoint;
			// 步行路线搜索
			mSearch.walkingSearch("", stNode, "", enNode);
		}
	}

	// 点击标注
	public class MyOverlay extends ItemizedOverlay {
		/**
		 * Marker overlay: each tap on a marker stores it as the current one and opens the popup.
		 */
		public MyOverlay(Drawable defaultMarker, MapView mapView) {
			super(defaultMarker, mapView);
		}

		@Override
		public boolean onTap(int index) {
			// index is the item's position in addPoint order, which is why pointName[index] is its
			// name.
			OverlayItem item = getItem(index);

			mCurItem = item;
			mCurItemId = index;

			Button btn_setStart = new Button(act);
			Button btn_setOver = new Button(act);
			Button btn_drag = new Button(act);

			btn_setStart.setText("设为起点");
			btn_setOver.setText("设为终点");
			btn_drag.setText("拖动标注");

			btn_setStart.layout(0, 0, 0, 0);
			btn_setOver.layout(0, 0, 0, 0);
			btn_drag.layout(0, 0, 0, 0);

			// Labels switch to 取消起点/取消终点 when the marker already holds that role; the popup
			// listener makes the same title check to cancel instead of set.
			if (item.getTitle().equals("起点")) {
				btn_setStart.setText("取消起点");
			}

			if (item.getTitle().equals("终点")) {
				btn_setOver.setText("取消终点");
			}

			// The array order fixes the index passed to onClickedPopup: 0 start, 1 end, 2 drag.
			Bitmap[] bitMaps = { BMapUtil.getBitmapFromView(btn_setStart),
					BMapUtil.getBitmapFromView(btn_setOver),
					BMapUtil.getBitmapFromView(btn_drag) };

			pop.showPopup(bitMaps, item.getPoint(), 50);
			msg_tip.setText("当前选择的标注：" + pointName[mCurItemId]
					+ "\n您可以点击此标注设置为“起点”或“终点”");
			Msg.showToast(act, pointName[mCurItemId]);
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mMapView) {
			// A tap elsewhere on the map hides the popup, and returning false leaves the tap
			// unconsumed.
			if (pop != null) {
				pop.hidePop();
			}
			return false;
		}
	}

	/**
	 * 获得touch
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Logged out, the page closes with no map.
		if (mapView == null)
			return super.onTouchEvent(event);
		// Activity.onTouchEvent only receives touches that no view consumed. The pixel position is
		// turned into micro-degree coordinates and shown in a toast.
		int x = (int) event.getX();
		int y = (int) event.getY();

		Projection proj = mapView.getProjection();
		GeoPoint ge = proj.fromPixels(x, y);

		int userLatitude = ge.getLatitudeE6();
		int userLongitude = ge.getLongitudeE6();
		Msg.showToast(act, userLatitude + "(经度)" + userLongitude + "(纬度)");

		return super.onTouchEvent(event);
	}

	@Override
	protected void onPause() {
		// map is null when setup was skipped because the user id was 0.
		if (map != null)
			map.mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (map != null)
			map.mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (map != null)
			map.mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (map != null)
			map.mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (map != null)
			map.mMapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * On message 0, rebuilds the name, pinyin and coordinate arrays from the current data and
	 * calls addPoint, which replaces mOverlay and pop. This is the same work as initPointData,
	 * without reloading the rows.
	 */
	Handler myInfoHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				pointName = new String[data.size()];
				pointPinyin = new String[data.size()];
				double[] lng = new double[data.size()];
				double[] lat = new double[data.size()];

				for (int i = 0; i < data.size(); i++) {
					pointName[i] = data.get(i).get("title");
					pointPinyin[i] = data.get(i).get("pinyin");
					lng[i] = Double.parseDouble(data.get(i).get("lng"));
					lat[i] = Double.parseDouble(data.get(i).get("lat"));
				}

				addPoint(lng, lat);
				break;
			}
			super.handleMessage(msg);
		}
	};

	public GeoPoint getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(GeoPoint startPoint) {
		this.startPoint = startPoint;
	}
}
