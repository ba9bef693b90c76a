/*
 * Shows the user centre: a login and registration box for signed-out users, or a nickname panel
 * for signed-in ones, plus a count of the user's published road reports and buttons leading to
 * other screens. All setup runs in onResume, so the screen refreshes whenever it comes back to the
 * foreground, for example after the login screen finishes. Two worker threads fetch data. One
 * loads user info into result and reports to myInfoHandle; the other loads state into rs and
 * reports to myHandle. Each handler runs on the main thread and closes the progress dialog.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

import java.util.HashMap;

public class UserActivity extends Activity {
	// 登陆部分
	LinearLayout login_box;
	RelativeLayout logined_box;
	Button btn_login, btn_reg, btn_logout;
	TextView logined_nickname;
	LinearLayout btn_myRoad, btn_myTemplateRoad, btn_user_road_add;
	/**
	 * result holds the user info and rs the state map. Both are written on worker threads and read
	 * in the handlers after their message arrives.
	 */
	HashMap<String, String> result = null, rs;
	int userid;
	TextView my_road_count;//我发布的路况数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.user);
		Utils.setTitle(this, "我的中心");
	}

	private void listen() {
		btn_logout.setOnClickListener(onClick);
		btn_login.setOnClickListener(onClick);
		btn_reg.setOnClickListener(onClick);

		btn_myRoad.setOnClickListener(onClick);
		btn_myTemplateRoad.setOnClickListener(onClick);
		btn_user_road_add.setOnClickListener(onClick);
	}
	//异步获取状态数据
	private void getStateData() {
		Msg.showPross(this);
		new Thread() {
			public void run() {
				Message msg = myHandle.obtainMessage();
				try {
					// The id is read again on the worker thread, so the request carries whatever
					// id is stored when the thread runs.
					userid = new User(UserActivity.this).getUserid(false, false);
					String url = "http://traffic.example/android-user-state";
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userid", String.valueOf(userid));
					StringBuilder sb = Url.get(url, params);
					rs = Utils.Json2map(sb.toString());
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 1;
				}
				myHandle.sendMessage(msg);
			}
		}.start();
	}
	// 生成一个消息任务
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {
			// Only what 0 is handled. A failed fetch just closes the dialog and leaves the count
			// as it was.
			switch (msg.what) {
			case 0:
				try {
					// The catch keeps a null rs from stopping the handler before closePross runs.
					my_road_count.setText(rs.get("my_road_count"));
				} catch (Exception e) {
					// 状态数据不可用时保持原显示
				}
				break;
			}
			super.handleMessage(msg);
			Msg.closePross();
		}
	};

	// 判断登录
	private void initLoginBox() {
		userid = new User(this).getUserid(false, false);
		// Any positive id counts as signed in. The info fetch starts only in this branch.
		if (userid > 0) {
			login_box.setVisibility(View.GONE);
			logined_box.setVisibility(View.VISIBLE);
			
			//获取用户信息
			new Thread() {
				public void run() {
					Message msg = myInfoHandle.obtainMessage();
					try {
						result = new User(UserActivity.this)
								.getInfoFromNet(userid);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = 1;
					}
					myInfoHandle.sendMessage(msg);
				}
			}.start();			
		} else {
			login_box.setVisibility(View.VISIBLE);
			logined_box.setVisibility(View.GONE);
		}
	}

	// 生成一个消息任务
	Handler myInfoHandle = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so it is dismissed whichever branch runs.
			Msg.closePross();
			switch (msg.what) {
			case 0:
				String nickname = result.get("username");
				logined_nickname.setText(nickname);
				break;
			case 1:
				Msg.showToast(UserActivity.this, "获取用户资料失败！");
				break;
			}
			super.handleMessage(msg);
		}

	};

	// 获取控件
	private void initView() {
		login_box = (LinearLayout) findViewById(R.id.user_userinfo_login);
		logined_box = (RelativeLayout) findViewById(R.id.user_userinfo_logined);
		logined_nickname = (TextView) findViewById(R.id.user_userinfo_nickname);
		btn_login = (Button) findViewById(R.id.user_userinfo_btn_login);
		btn_reg = (Button) findViewById(R.id.user_userinfo_btn_reg);
		btn_logout = (Button) findViewById(R.id.user_userinfo_btn_logout);
		btn_myRoad = (LinearLayout) findViewById(R.id.user_btn_myRoad);
		btn_myTemplateRoad = (LinearLayout) findViewById(R.id.user_btn_myTemplateRoad);
		
		my_road_count=(TextView)findViewById(R.id.user_myRoadCount);
		btn_user_road_add = (LinearLayout) findViewById(R.id.btn_user_road_add);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The intent gets its target only at the end, through setClass, once the switch has
			// chosen a class.
			Intent intent = new Intent();
			Class<?> target = null;
			switch (v.getId()) {
			case R.id.user_userinfo_btn_login:
				target = UserLoginActivity.class;
				break;
			case R.id.user_userinfo_btn_reg:
				target = UserRegActivity.class;
				break;
			case R.id.user_userinfo_btn_logout:
				// Logout redraws the boxes in place and returns before the shared startActivity
				// below, because no screen is opened.
				new User(UserActivity.this).logout();
				initLoginBox();
				return;
			case R.id.btn_user_road_add:
				target = UserRoadAddActivity.class;
				break;
			case R.id.user_btn_myRoad:
				target = UserRoadActivity.class;
				break;
			case R.id.user_btn_myTemplateRoad:
				target = UserRoadActivity.class;
				break;

			}
			// Every view given this listener in listen() has a case that either sets target or
			// returns.
			UserActivity.this.startActivity(intent.setClass(UserActivity.this,
					target));
			// Applies the slide transition to the screen just started.
			UserActivity.this.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Looking up views and setting listeners again on each resume replaces the earlier
		// listeners rather than adding more.
		initView();
		listen();
		initLoginBox();
		// Login state and the road count are both fetched again on every resume.
		getStateData();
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
			// Presses more than 2000 ms apart only show the hint; a second press within 2000 ms
			// finishes the activity.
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
