/*
 * Formats and parses timestamps in the fixed pattern yyyy-MM-dd HH:mm:ss, and turns a past
 * timestamp into a short Chinese relative-age label.
 */
package com.ct.jtlk.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MyDate {
    
	 /**
     * 当前时间
     * @return
     */
    public static String now(){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(new Date());
    }
    
    /**
     * 根据给定时间字符串返回Date
     * @param time
     * @return
     */
    public static Date getDateByString(String time){
        
        
        Date date = null;
        if(time != null){
            SimpleDateFormat format;
            String date_format = "yyyy-MM-dd HH:mm:ss";
                format = new SimpleDateFormat(date_format);
                
                try {
                    // A string that does not match the pattern is logged and yields null.
                    date = format.parse(time);
                    
                } catch (ParseException e) {
                    e.printStackTrace();
                }
        }
        return date;
        
    }

    /**
     * 返回人类易读的以前时间格式
     * @param time
     * @return
     */
    public static String getShortTime(String time){

        // Stays null when the input is null or cannot be parsed, so callers must handle a null
        // label.
        String shortstring = null;
        long now = Calendar.getInstance().getTimeInMillis();    //获取毫秒数
        Date date = getDateByString(time);
        if(date != null){
        
            long deltime = (now-date.getTime())/1000;   //换算成秒
            // The thresholds are strictly greater-than checks, so the largest whole unit wins.
            // 7200 seconds gives 2 hours, while exactly 3600 seconds falls to the minutes branch
            // as 60 minutes.
            if(deltime > 365 * 24 * 3600 ){//认为年
                shortstring = (int)(deltime/(365 * 24 * 3600)) +"年前";
                
            }else if(deltime > 24 * 3600 ){//认为天
                shortstring = (int)(deltime/(24 * 3600)) +"天前";
            }else if(deltime > 3600 ){//认为小时
                shortstring = (int)(deltime/(3600)) +"小时前";
            }else if(deltime > 60 ){
                shortstring = (int)(deltime/60) +"分前";
            }else if(deltime > 1 ){
                shortstring = deltime+"秒前";
            }else{
                // A difference of one second or less, including a future time that gives a
                // negative difference, shows as one second.
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }
    
    
}
