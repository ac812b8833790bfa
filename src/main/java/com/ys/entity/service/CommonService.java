/*
 * Fetches banner entries for one position by posting it under the key "position" to the top-advert
 * address; the listener receives the parsed TopAdvertJson list.
 */
package com.ys.entity.service;

import com.ys.entity.TopAdvertJson;
import com.ys.util.CUrl;

import core.util.HttpUtil;
import core.util.PostResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonService
{
	/**
	 * 加载Banner数据
	 * 
	 * @param listener
	 *            结果回调函数
	 */
	public static void intBannerData(String position,
			PostResultListener<List<TopAdvertJson>> listener)
	{
		String url = CUrl.getTopAdvert;

		Map<String, String> kv = new HashMap<String, String>();

		kv.put("position", position);

		HttpUtil.post(kv, url, listener);
	}
}
