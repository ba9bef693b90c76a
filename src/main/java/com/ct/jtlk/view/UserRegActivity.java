/*
 * Registration screen. Before any network call it checks email and password lengths, that both
 * passwords match, and the email format. User.reg then runs on a worker thread, and myHandle
 * handles the answer on the main thread. A result of "mail" means the email cannot be used, so
 * focus goes back to that field. Any other result is passed to User.login along with the entered
 * credentials, and the screen closes. The login link only finishes, which returns to the screen
 * that opened this one.
 */
package com.ct.jtlk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ct.jtlk.tools.Msg;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.user.User;

public class UserRegActivity extends Activity {
	Button reg_btn_reg;
	TextView reg_btn_getpass, reg_btn_login;
	EditText reg_mail, reg_password, reg_repassword;
	/**
	 * result is written by the registration thread and read by the handler after its message.
	 */
	String result,userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.noTitle(this);
		setContentView(R.layout.user_reg);
		Utils.setTitle(this, "用户注册");
		// 初始化数据
		initView();
	}

	private void initView() {
		// 初始化数据
		reg_btn_reg = (Button) findViewById(R.id.reg_btn_reg);
		reg_btn_getpass = (TextView) findViewById(R.id.reg_btn_getpass);
		reg_btn_login = (TextView) findViewById(R.id.reg_btn_login);

		reg_mail = (EditText) findViewById(R.id.reg_mail);
		reg_password = (EditText) findViewById(R.id.reg_password);
		reg_repassword = (EditText) findViewById(R.id.reg_repassword);

		// 设置按钮事件
		reg_btn_login.setOnClickListener(clickLogin);
		reg_btn_getpass.setOnClickListener(clickGetpass);
		reg_btn_reg.setOnClickListener(clickReg);
	}

	private View.OnClickListener clickLogin = new View.OnClickListener() {

		public void onClick(View v) {
			UserRegActivity.this.finish();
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
			// 判断登录邮箱长度
			if (reg_mail.getText().length() < 4
					|| reg_mail.getText().length() > 30) {
				Msg.showToast(v.getContext(), "登录邮箱请限制在4-30个字符内！");
			}
			// 判断登录密码
			else if (reg_password.getText().length() < 4
					|| reg_password.getText().length() > 30) {
				Msg.showToast(v.getContext(), "登录密码请限制在4-30个字符内！");
			} else if (!reg_password.getText().toString()
					.equals(reg_repassword.getText().toString())) {
				Msg.showToast(v.getContext(), "两次输入的密码不一致！");

			} else if (!Utils.checkMail(reg_mail.getText().toString())) {
				Msg.showToast(v.getContext(), "登录邮箱格式不正确，请重新输入!");
			} else {
				Msg.showPross(v.getContext(), "正在读取数据，请稍等..");
				// 注册线程
				new Thread() {
					public void run() {
						Message msg = myHandle.obtainMessage();
						try {
							result = new User(UserRegActivity.this).reg(reg_mail
									.getText().toString(), reg_password.getText()
									.toString());
						} catch (Exception e) {
							e.printStackTrace();
							// what stays 0 on success; only an exception marks failure with 1.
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
			// The dialog closes before the switch, so it is dismissed for success, an unusable
			// email and failure alike.
			Msg.closePross();
			switch (msg.what) {
			case 0:
				if (result.equals("mail")) {
					Msg.showToast(UserRegActivity.this, "登录邮箱不可用，请重新设定一个吧..");
					reg_mail.requestFocus();
				} else {
					// The string returned by reg goes to login as its last argument, with
					// auto-login off and the same email and password the user entered.
					new User(UserRegActivity.this).login(reg_mail.getText().toString(),
							reg_password.getText().toString(), false, result);
					Msg.showToast(UserRegActivity.this, "恭喜您，注册成功，程序将自动登录！");
					// Finishing returns to the previous screen; UserLoginActivity then sees a
					// stored id in onResume and closes too.
					finish();
				}
				break;
			case 1:
				Msg.showToast(UserRegActivity.this, "注册失败！");
				break;
			}
			super.handleMessage(msg);
		}
	};
}
