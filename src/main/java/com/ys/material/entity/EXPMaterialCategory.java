/*
 * Describes a material category and loads the full category list from
 * CUrl.getMaterialCategoryList.
 */
package com.ys.material.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.po.IdEntity;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class EXPMaterialCategory extends IdEntity{
	
	public String cat_name;
	
	public String content;
	
	public int hits=0;
	
	
	public int sequence;
	
	
	/**
	 * Posts with no parameters and hands the parsed list to the listener. On network, server or
	 * system errors the listener gets a new empty list instead, so callers get one callback for
	 * each outcome and need no separate error path. With a null listener every result is dropped.
	 */
	public static void loadFromServer(final OnloadCompleteListener listener)
	{
		String url = CUrl.getMaterialCategoryList;
		HttpUtil.post(null, url, new BaseParser<EXPMaterialCategory>() {
			
			public void pareserAll(CoreDomain obj,List<EXPMaterialCategory> data) {
				
				if(listener!=null)
				{
					listener.complete(data);
				}					
			}
			
			public void pareserNetWorkError(String message) {
				
				if(listener!=null)
				{
					listener.complete(new ArrayList<EXPMaterialCategory>());
				}
			}

			public void pareserError(CoreDomain obj, String message) {
				if(listener!=null)
				{
					listener.complete(new ArrayList<EXPMaterialCategory>());
				}
			}

			public void pareserSystemError(String message) {
				if(listener!=null)
				{
					listener.complete(new ArrayList<EXPMaterialCategory>());
				}
			}
			
			
		});
	}
	

	/**
	 * Receives the category list; an empty list may also mean the load failed.
	 */
	public static interface OnloadCompleteListener
	{
		public void complete(List<EXPMaterialCategory> data);
	}
}
