/*
 * Serializable bag of public String fields for user account forms, with no methods or checks.
 */
package com.ys.user.vo;

import java.io.Serializable;

public class UserVo implements Serializable {
	public String code;
	public String phone;
	public String password;
	public String rpassword;
	public String trueName;
	public String areaIdOrName;
	public String addressDetail;// 详细地址
	public String idCardNo;// 身份证号
	public String inviter;// 邀请人
}
