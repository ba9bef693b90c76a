/*
 * Fetches the full detail record of one road condition entry from the server by its id and returns
 * it as a flat map of strings.
 */
package com.ct.jtlk.model;

import com.ct.jtlk.tools.Url;
import com.ct.jtlk.tools.Utils;

import java.util.HashMap;

public class RoadModel {
	
	private String roadid;
	
	/**
	 * 模型构造
	 * @param _roadid
	 */
	public RoadModel( String _roadid ){
		roadid = _roadid;
		
	}
	

	/**
	 * 获取一条路况详细信息
	 * @return
	 */
	public HashMap<String, String> getRow(){
		
		HashMap<String,String> params = new HashMap<String,String>();
		
		params.put("id", roadid);
		
		StringBuilder result = Url.get("http://traffic.example/android-road-get_row", params);
		
		// Returns null if the response is not a JSON object, because Json2map swallows parse
		// errors.
		return Utils.Json2map(result.toString());
	}
	

}
