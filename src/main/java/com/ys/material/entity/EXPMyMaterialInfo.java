/*
 * Holds a user's material profile and loads it either for a given user or for the current user.
 * The profile covers attention, fans, support and download counts, name, avatar, tag, sex and
 * whether the viewer follows them. Each loader posts to its own CUrl endpoint and passes only a
 * parsed profile to the listener; no error path ever calls it.
 */
package com.ys.material.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EXPMyMaterialInfo implements Serializable{
	
	public String user_id;
	
	public int attention=0;
	
	public int fans;
	
	public int support;
	
	public int downloads;
	
	public String avatar;
	
	public String user_name;
	
	public String materialTag;
	
	public String user_material_tag_icon;
	
	public Boolean attentioned;
	
	public int support_me=0;
	
	public String sex;

	/**
	 * Sends toUserId to CUrl.getUserMaterialInfo; ""+toUserId sends the text "null" when the id is
	 * null.
	 */
	public static void loadFromServer(String toUserId,final OnloadCompleteListener listener)
	{
		Map<String,String> param = new HashMap<String,String>();
		param.put("toUserId", ""+toUserId);
		
		HttpUtil.post(param, CUrl.getUserMaterialInfo, new BaseParser<EXPMyMaterialInfo>() {
			
			public void pareserAll(CoreDomain obj,EXPMyMaterialInfo data) {
				
				if(listener!=null)
				{
					listener.complete(data);
				}					
			}
			
			// Coded server errors go to BaseParser's own handling, while network and system errors
			// end in the empty methods below. In no error case is the listener called.
			public void pareserError(CoreDomain obj, String message) {
				super.pareserError(obj, message);
			}
			
			public void pareserNetWorkError(String message) {
				
			}

			public void pareserSystemError(String message) {

			}
			
			
		});
	}
	/**
	 * Posts to CUrl.getMyMaterialInfo with a null parameter map, so no user id is sent, unlike the
	 * overload above.
	 */
	public static void loadFromServer(final OnloadCompleteListener listener)
	{
		HttpUtil.post(null, CUrl.getMyMaterialInfo, new BaseParser<EXPMyMaterialInfo>() {
			
			public void pareserAll(CoreDomain obj,EXPMyMaterialInfo data) {
				
				if(listener!=null)
				{
					listener.complete(data);
				}					
			}
			
			public void pareserError(CoreDomain obj, String message) {
				super.pareserError(obj, message);
			}
			
			public void pareserNetWorkError(String message) {
				
			}

			public void pareserSystemError(String message) {
				
			}
			
			
		});
	}
	
	

	/**
	 * Receives the loaded profile, and only on success.
	 */
	public static interface OnloadCompleteListener
	{
		public void complete(EXPMyMaterialInfo data);
	}
}
