/*
 * Stores the signed-in user's id, mail and password in a private preferences file named userinfo,
 * and calls the server to log in, register, look up a mail and fetch a profile. login writes the
 * id and a non-empty is_login value, and getUserid needs both before it reports a user. Every
 * method works through the Activity passed to the constructor.
 */
package com.ct.jtlk.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;
import com.ct.jtlk.view.R;
import com.ct.jtlk.view.UserLoginActivity;

import java.util.HashMap;
import java.util.Map;

public class User {
	private Activity act;
	public User(Activity _act){
		act = _act;
	}
	/**
	 * Returns 0 unless a non-zero id and a non-empty is_login are both stored; for example, id 42
	 * with is_login "" gives 0. When the result is 0 and gotoLoginActivity is set, it opens
	 * UserLoginActivity with a slide animation and finishes the caller if isCloseThisActivity is
	 * set.
	 */
	public int getUserid(boolean gotoLoginActivity,boolean isCloseThisActivity){
		SharedPreferences userinfo = getUserInfo(act);
		int userid = userinfo.getInt("userid", 0);
		if(userinfo.getString("is_login", "").equals("")){
			userid=0;
		}
		if (userid == 0&&gotoLoginActivity) {
			Intent intent = new Intent(act, UserLoginActivity.class);
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
			if (isCloseThisActivity) {
				act.finish();
			}
			return 0;
		}

		return userid;
	}
	/**
	 * Shorthand that, when no one is signed in, sends the user to the login screen and closes the
	 * calling activity.
	 */
	public int getUserid(){
		
		return getUserid(true,true);
	}
	/**
	 * Posts the id and turns the JSON reply into a string map through Utils.Json2map.
	 */
	public HashMap<String, String> getInfoFromNet(int userid){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id",String.valueOf(userid));
		StringBuilder doPost_result = Url.post("http://traffic.example/android-user-getinfo", params);
		return Utils.Json2map(doPost_result.toString());
	}
	public SharedPreferences getUserInfo(Activity act){
		return act.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
	}
	
	/**
	 * A null, empty or "0" userid makes the server decide: it answers with an id, or with mail or
	 * password naming the field that failed, and those two words are returned as is. A supplied
	 * userid skips the server. If the id does not parse as an integer, the result stays "error";
	 * success returns "".
	 */
	public String login(String mail,String password,boolean isAutoLogin,String userid){
		Map<String,String> params = new HashMap<String, String>();
		params.put("mail", mail);
		params.put("password", password);
		params.put("android_verson", Utils.getVerson(act));
		if(userid==null||userid.equals("0")||userid.equals("")){
			
			StringBuilder doPost_result = Url.post("http://traffic.example/android-user-login", params );
			userid = doPost_result.toString();
			if(userid.equals("mail")){
				return "mail";
			}
			if(userid.equals("password")){
				return "password";
			}
		}
		String status = "error";
		try{
			SharedPreferences userinfo = getUserInfo(act);
			userinfo.edit().putInt("userid", Integer.parseInt(userid)).commit();
			userinfo.edit().putString("mail", mail).commit();
			if(isAutoLogin){
				userinfo.edit().putString("password", password).commit();
				userinfo.edit().putString("is_login", password).commit();
			}else{
				userinfo.edit().putString("password", "").commit();
				userinfo.edit().putString("is_login", "1").commit();
			}
			status = "";
		}catch(Exception e){
			
		}
		return status;
	}
	
	public void logout(){
		SharedPreferences userinfo = getUserInfo(act);
		userinfo.edit().putInt("userid", 0).commit();
		userinfo.edit().putString("mail", "").commit();
		userinfo.edit().putString("password", "").commit();
	}
	/**
	 * Returns "mail" if the address is already taken; otherwise it returns the server's reply to
	 * registration unchanged.
	 */
	public String reg(String mail, String password) {
		String status = "";

		boolean isHave = isHaveMail(mail);
		if (isHave) {// 已经注册过了
			status = "mail";
		} else {
			Map<String, String> postparams = new HashMap<String, String>();
			postparams.put("mail", mail);
			postparams.put("password", password);
			StringBuilder doPost_result = Url.post("http://traffic.example/android-user-reg", postparams);
			status = doPost_result.toString();
		}
		return status;
	}

	public boolean isHaveMail(String mail) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mail", mail);
		StringBuilder doPost_result = Url.post("http://traffic.example/android-user-ishaveusername", params);
		// Only an exact "1" reply counts as the mail being registered.
		return doPost_result.toString().equals("1");
	}

}
