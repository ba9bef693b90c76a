/*
 * Sign-in screen. It checks that email and password are not empty, then calls User.login on a
 * worker thread and handles the returned string on the main thread through myHandle. The values
 * "mail", "password" and "error" map to messages; any other value counts as success and closes the
 * screen. onResume finishes the screen at once if a user id is already stored, so signed-in users
 * skip it, including on return from registration, which logs in.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

public class UserLoginActivity extends Activity {

	Button btn_login;
	TextView btn_getpass, btn_reg;
	EditText mail, password;
	CheckBox isAutoLogin;
	/**
	 * result is written by the login thread and read by the handler; userid holds the stored id as
	 * text.
	 */
	String result,userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.user_login);
		Utils.setTitle(this, "用户登录");
		// 初始化数据
		initView();
	}

	private void initView() {
		// 初始化数据
		btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_getpass = (TextView) findViewById(R.id.login_btn_getpass);
		btn_reg = (TextView) findViewById(R.id.login_btn_reg);

		mail = (EditText) findViewById(R.id.login_edit_account);
		password = (EditText) findViewById(R.id.login_edit_pwd);

		isAutoLogin = (CheckBox) findViewById(R.id.login_isAutoLogin);

		// 设置按钮事件
		btn_login.setOnClickListener(clickLogin);
		btn_getpass.setOnClickListener(clickGetpass);
		btn_reg.setOnClickListener(clickReg);
	}

	private View.OnClickListener clickLogin = new View.OnClickListener() {

		public void onClick(View v) {
			// 判断登录邮箱是否为空
			if (mail.getText().length() < 1) {
				Msg.showToast(v.getContext(), "请输入登录邮箱！");
			}
			// 判断登录密码
			else if (password.getText().length() < 1) {
				Msg.showToast(v.getContext(), "请输入登录密码！");
			} else {
				Msg.showPross(UserLoginActivity.this);
				// 登录验证线程
				new Thread() {
					public void run() {
						Message msg = myHandle.obtainMessage();
						try {
							result = new User(UserLoginActivity.this).login(mail
									.getText().toString(), password.getText()
									.toString(), isAutoLogin.isChecked(), null);
						} catch (Exception e) {
							e.printStackTrace();
							// On success what stays 0 from obtainMessage; only an exception sets
							// 1.
							msg.what = 1;
						}
						myHandle.sendMessage(msg);
					}
				}.start();
			}

		}
	};
	// 生成一个消息任务
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before the result is examined, so it goes away for every
			// outcome.
			Msg.closePross();
			switch (msg.what) {
			case 0:
				// The three fixed strings are the only failure values checked; anything else
				// reaches finish.
				if (result.equals("mail")) {
					Msg.showToast(UserLoginActivity.this, "登录邮箱未找到！");
				} else if (result.equals("password")) {
					Msg.showToast(UserLoginActivity.this, "登录密码输入错误！");
				} else if (result.equals("error")) {
					Msg.showToast(UserLoginActivity.this, "登录失败，请重试！");
				} else {
					// 登录成功，关闭页面
					finish();
				}
				break;
			case 1:
				Msg.showToast(UserLoginActivity.this, "没有搜索到您的路况信息！");
				break;
			}
			super.handleMessage(msg);
		}
	};

	private View.OnClickListener clickGetpass = new View.OnClickListener() {
		// 密码找回接口
		public void onClick(View v) {
			Msg.showToast(v.getContext(), "正在开发中，敬请期待..");

		}

	};
	private View.OnClickListener clickReg = new View.OnClickListener() {

		public void onClick(View v) {
			// 注册页面代码
			Intent intent = new Intent(UserLoginActivity.this,
					UserRegActivity.class);
			UserLoginActivity.this.startActivity(intent);
			UserLoginActivity.this.overridePendingTransition(
					R.anim.in_from_right, R.anim.out_to_left);
		}

	};
	
	private void initIsLogin(){
		userid=String.valueOf(new User(UserLoginActivity.this).getUserid(false, false));
		// String.valueOf turns a stored id of 0 into "0", so any non-zero id, for example 15
		// giving "15", counts as signed in and closes the screen.
		if(!userid.equals("0")){
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including when returning from UserRegActivity after its automatic
		// login.
		initIsLogin();
	}
}
