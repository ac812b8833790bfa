/*
 * Extends the list entry with the full detail of one material: attachment files, comments, the
 * viewer's support and attention flags, and download and stamp counts. It also offers requests to
 * fetch a detail and to record a download.
 */
package com.ys.material.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EXPMaterialDetail extends EXPMaterialList {
	
	public List<EXPMaterialAccessory> files = new ArrayList<EXPMaterialAccessory>();
	
	public List<EXPMaterialCommentList> comments = new ArrayList<EXPMaterialCommentList>();
	
	public Boolean supported;
	
	public Boolean atted;
	
	public int down_count;
	
	public int stamp_count;
	
	/**
	 * Posts the id to CUrl.saveDownloadMaterial and discards the reply. All four parser callbacks
	 * are empty, so the caller learns of neither success nor failure.
	 */
	public static void saveDownLoadMaterial(String id)
	{
		String url = CUrl.saveDownloadMaterial;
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
	
	/**
	 * Posts the material id to CUrl.getMaterialDetail and passes the caller's listener straight to
	 * HttpUtil. Every success or error callback, typed as EXPMaterialDetail, is therefore handled
	 * by that listener alone.
	 */
	public static void getMaterialDetail(String materialId,PostResultListener<EXPMaterialDetail> listener)
	{
		String url = CUrl.getMaterialDetail;
		Map<String,String> param = new HashMap<String,String>();
		param.put("id", ""+materialId);
		HttpUtil.post(param, url, listener);
	}
}
