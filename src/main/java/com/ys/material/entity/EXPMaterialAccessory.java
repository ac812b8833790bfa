/*
 * Holds one attachment of a material: its URLs, type, info text, collection and main-photo flags,
 * and counters. It also reports a download of an attachment to the server.
 */
package com.ys.material.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class EXPMaterialAccessory extends IdEntity{
	public String accessory_id;
	
	public String url;
	
	/* 视频 */
	public String video_url;
	
	/* 高清 */
	public String high_url;
	
	public String original_url;
	
	public String info;
	
	public String acc_type;
	
	public Boolean collected;
	
	public Boolean mainphoto;
	
	public int collect=0;
	
	public int hits=0;
	
	public int sequence;
	
	
	public int down_count=0;//下载次数
	
	/**
	 * Posts the id to CUrl.saveDownloadMaterialAccessory and ignores every outcome. All four
	 * parser callbacks are empty, so the caller learns of neither success nor failure, and ""+id
	 * sends the text "null" for a null id.
	 */
	public static void saveDownloadMaterialAccessory(String id)
	{
		String url = CUrl.saveDownloadMaterialAccessory;
		Map<String,String> param = new HashMap<String,String>();
		param.put("id", ""+id);
		HttpUtil.post(param, url, new BaseParser<String>() {
			
			public void pareserAll(CoreDomain obj, String data) {
				
			}
			
			public void pareserNetWorkError(String message) {
				
			}

			public void pareserSystemError(String message) {

			}

			public void pareserError(CoreDomain obj, String message) {

			}
		});
	}
}
