/*
 * Holds a user's point account and keeps the most recent server copy in the static userPointInfo.
 * loadFromServer posts with no parameters to the point-record address. When the response carries
 * data, it first stores that data in userPointInfo and then calls the listener, so the listener
 * can read either.
 */
package com.ys.entity;

import com.ys.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.Serializable;

public class EXPUserPointInfo implements Serializable {

	public String user_id;

	public String nickName;

	public int integral;

	public int invite_integral;

	public String avatar;

	public String mobile;

	public String imUserid;

	/**
	 * 帮助地址
	 */
	public String helpUrl;

	public String integralInfo;

	/**
	 * 抽奖次数
	 */
	public int prize_chance = 0;

	/**
	 * Shared by all callers; it stays null until a load delivers data, and each later load
	 * replaces it rather than merging.
	 */
	public static EXPUserPointInfo userPointInfo;

	public static void loadFromServer(final OnloadCompleteListener listener) {
		HttpUtil.post(null, CUrl.getMyPointRecordInfo,
				new BaseParser<EXPUserPointInfo>() {

					@Override
					public void pareserAll(CoreDomain obj,
							EXPUserPointInfo data) {

						// Null data and the three error handlers below leave userPointInfo
						// unchanged and never call the listener.
						if (data != null) {
							userPointInfo = data;
							if (listener != null) {
								listener.complete(data);
							}
						}
					}

					@Override
					public void pareserError(CoreDomain obj, String msg) {
						super.pareserError(obj, msg);

					}

					@Override
					public void pareserNetWorkError(String msg) {

					}

					@Override
					public void pareserSystemError(String msg) {

					}

				});
	}

	public interface OnloadCompleteListener {

		void complete(EXPUserPointInfo data);

	}
}
