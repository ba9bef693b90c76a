package com.ct.jtlk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

public class Msg {
    /**
     * One shared dialog. Each showPross replaces the reference, so closePross dismisses only the
     * most recent dialog.
     */
    static ProgressDialog dialog;
    
    
    
    private static DialogInterface.OnKeyListener onDialogKeyListener = new DialogInterface.OnKeyListener() {
        public boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
            // Back closes the dialog even though it is not cancelable. Returning false leaves the
            // key unconsumed.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            	closePross();
            }
            return false;
        }
    };
    /**
     * 显示系统Toast
     * @param act 当前Activity
     * @param msg 显示内容
     */
    public static void showToast(Context act, String msg){
    	showToast(act, msg,Toast.LENGTH_SHORT);
    }
    
    /**
     * 显示系统Toast
     * @param act 当前Activity
     * @param msg 显示内容
     * @param showTime 显示时长
     */
    public static void showToast(Context act, String msg, int showTime){
        Toast.makeText(act, msg, showTime).show();
    }
 
    /**
     * 显示进度条通知
     * @param act
     * @param title 
     * @param msg
     * @return ProgressDialog
     */
    public static ProgressDialog showPross(Context act, String title,String msg){
		dialog = ProgressDialog.show(act, title, msg);
    	// Non-cancelable blocks the default back cancel, so the key listener is the only way back
    	// closes it.
    	dialog.setCancelable(false);
    	
    	dialog.setOnKeyListener(onDialogKeyListener);
    	
    	return dialog;
    	
    }
    
    /**
     * 显示进度条通知
     * @param act
     * @param msg
     * @return ProgressDialog
     */
    public static ProgressDialog showPross(Context act, String msg){
    	return showPross(act, "温馨提示",msg);
    }
    
    /**
     * 显示进度条通知
     * @param act
     * @return ProgressDialog
     */
    public static ProgressDialog showPross(Context act){
    	return showPross(act, "温馨提示","正在加载数据，请稍等..");
    }
    
    /**
     * 关闭进度条
     */
    public static void closePross(){
    	if( dialog != null){
			dialog.dismiss();
    	}
    }
    
    
    
}
