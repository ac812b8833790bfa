/*
 * Serializable result of a scratch-card draw: message, prompt, scratched path, win flag, card
 * number and point entries. logItems starts as an empty list, so it is not null unless something
 * reassigns it.
 */
package com.ys.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EXPIntegralCardGetResult implements Serializable {

	public String message;

	/**
	 * 中奖提示信息
	 */
	public String prompt;

	/**
	 * 刮刮卡刮过的路径
	 */
	public String queries;

	/**
	 * 刮刮卡中奖信息
	 */
	public Boolean result;

	/**
	 * 刮刮卡号
	 */
	public String integralcard_no;

	/**
	 * 刮奖获取的积分明细
	 */
	public List<EXPIntegralCardGetLogItem> logItems = new ArrayList<EXPIntegralCardGetLogItem>();

}
