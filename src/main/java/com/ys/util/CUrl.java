/*
 * Central list of server addresses: Url is the base, read from the system property ys.url with a
 * built-in default, and each endpoint field except shareGameImage is Url plus a path under phone/,
 * activity/, learning_news/, material/, app/, index/, cm/ or ImGroup/. All values are computed
 * once, in declaration order, when the class initializes, so setting ys.url after the class is
 * first used changes nothing. UserIntegralInfoview.loadData, for one, posts to
 * getMyPointRecordInfo.
 */
package com.ys.util;

/**
 * Url is final but not a compile-time constant, so the endpoint fields must stay below it; a field
 * placed above it that read Url by simple name would be an illegal forward reference. The endpoint
 * fields are public and not final, and each holds its own finished string, so replacing one at run
 * time leaves the others unchanged. With ys.url unset, login is the default base followed by
 * phone/login.htm; with ys.url set to another base before first use, every Url-based endpoint
 * moves with it.
 */
public class CUrl {

	// 服务器端地址
	public static final String Url = System.getProperty("ys.url", "https://api.service.example/app/");

	/**
	 * Unlike Url this is neither final nor built from the base address; as a public static field
	 * any class can read it or replace it at run time.
	 */
	public static String AESKEY = "AES_KEY_16_CHARS";

	//分享成功图片
	public static String shareGameImage = "http://media.example/static/share_dsq.png";

	//获取底部提示信息图片
	public static String get_tooltip = Url + "phone/get_tooltip.htm";

	//获得所有地区 国家级-城市  
	public static String list_all_area_phone = Url + "phone/list_all_area_phone.htm";

	// 注销登录
	public static String loginout = Url + "phone/loginout.htm";

	// 验证码
	public static String kaptcha = Url + "phone/kaptcha.htm";

	// 检查是否登录
	public static String check_login = Url + "phone/check_login.htm";

	// 登录
	public static String login = Url + "phone/login.htm";

	// 注册
	public static String saveRegister = Url + "phone/saveRegister.htm";

	// 查询app-version
	public static String get_appversion = Url + "phone/get_appversion.htm";

	// 获取短信验证码
	public static String getMobileVerifyCode = Url + "phone/getMobileVerifyCode.htm";

	// 手机快捷登录
	public static String loginByPhoneCode = Url + "phone/loginByPhoneCode.htm";

	// 获取找回密码随机码
	public static String getpassword = Url + "phone/getpassword.htm";

	// 修改密码
	public static String changepassword = Url + "phone/changepassword.htm";

	// 获得用户信息
	public static String usercenter = Url + "phone/usercenter.htm";

	// 获取首页的图片广告(注册 登录 dialog页面) 
	public static String getTopAdvert = Url + "phone/getTopAdvert.htm";

	// 获得我的积分
	public static String getMyPointRecordInfo = Url + "phone/getMyPointRecordInfo.htm";

	// 用户活动留言通知
	public static String getAttentionActivityList = Url + "activity/getAttentionActivityList.htm";

	// 获得资讯列表 new
	public static String getLearningClass = Url + "learning_news/getLearningClass.htm";

	// 根据选择的最新资讯 属性查询 分类
	public static String getCats = Url + "learning_news/getCats.htm";

	// 获得资讯列表
	public static String getLearningNewsList = Url + "learning_news/getLearningNewsList.htm";

	// 签到
	public static String saveUserSign = Url + "phone/saveUserSign.htm";

	// 标记消息为已读
	public static String saveReadMyMessage = Url + "phone/saveReadMyMessage.htm";

	// 获取消息分类列表
	public static String getUserMessageTypeList = Url + "phone/getUserMessageTypeList.htm";

	// 获取消息列表
	public static String getMyMessageList = Url + "phone/getMyMessageList.htm";

	// 删除已读消息
	public static String saveDeleteMyMessage = Url + "phone/saveDeleteMyMessage.htm";

	// 添加图片
	public static String addPhoto = Url + "phone/addPhoto.htm";

	// 启动设置
	public static String getStartUpSetting = Url + "phone/getStartUpSetting.htm";

	// 意见反馈
	public static String writeFeedback = Url + "phone/writeFeedback.htm";

	// 完善信息
	public static String perfect_details = Url + "phone/perfect_details.htm";

	// 我的积分
	public static String getPointRecordList = Url + "phone/getPointRecordList.htm";

	// 热门活动
	public static String getHotActivityList = Url + "activity/getHotActivityList.htm";

	// 参加人员
	public static String getActivityUserList = Url + "activity/getActivityUserList.htm";

	// 分享成功 
	public static String share_app_end = Url + "phone/share_app_end.htm";

	// 注册协议
	public static String regProtocol = Url + "cm/protocol.htm";

	// 获取材料分类任务列表
	public static String getMaterialCategoryList = Url + "material/getMaterialCategoryList.htm";

	// 根据材料分类获取任务
	public static String getCatMaterialList = Url + "material/getCatMaterialList.htm";

	// 材料关注用户列表
	public static String getMaterialAttUserList = Url + "material/getMaterialAttUserList.htm";

	// 已关注任务列表 未下载
	public static String getAttentionMaterialList = Url + "material/getAttentionMaterialList.htm";

	// 热门任务列表
	public static String getHotMaterialList = Url + "material/getHotMaterialList.htm";

	// 最新任务列表
	public static String getRecommendMaterialList = Url + "material/getRecommendMaterialList.htm";

	// 获取自己上传的材料附件信息
	public static String getMyMaterialAccessory = Url + "material/getMyMaterialAccessory.htm";

	// 我的任务
	public static String getMyMaterialInfo = Url + "material/getMyMaterialInfo.htm";

	// 获取指定用户上传的附件，这个也是用户的任务列表
	public static String getUserMaterialInfo = Url + "material/getUserMaterialInfo.htm";

	// 任务详情
	public static String getMaterialDetail = Url + "material/getMaterialDetail.htm";

	// 点赞任务
	public static String saveSupportMaterial = Url + "material/saveSupportMaterial.htm";

	// 关注任务
	public static String saveAttentionMaterialUser = Url + "material/saveAttentionMaterialUser.htm";

	// 下载资料，当前用户查看了该资料
	public static String saveDownloadMaterial = Url + "material/saveDownloadMaterial.htm";

	// 查看当前附件
	public static String saveDownloadMaterialAccessory = Url + "material/saveDownloadMaterialAccessory.htm";

	// 收藏附件
	public static String saveCollectMaterialAccessory = Url + "material/saveCollectMaterialAccessory.htm";

	//删除自己上传的材料附件
	public static String saveDeleteMaterial = Url + "material/saveDeleteMaterial.htm";

	//收藏的附件
	public static String getCollectMaterialAccessory = Url + "material/getCollectMaterialAccessory.htm";

	//获取子材料
	public static String getMaterialSubList = Url + "material/getMaterialSubList.htm";

	//获取子材料
	public static String getSubMaterialList = Url + "material/getSubMaterialList.htm";

	//获取未读附件的材料
	public static String getUnReadedCount = Url + "material/getUnReadedCount.htm";

	//搜索材料
	public static String getSearchMaterialList = Url + "material/getSearchMaterialList.htm";

	//保存新任务信息
	public static String saveMaterialNew = Url + "material/saveMaterialNew.htm";
	
	//获得用户信息的所有附件材料
	public static String getUserMaterialAccessory = Url + "material/getUserMaterialAccessory.htm";
	
	//获得材料的是否需要评论
	public static String getMaterialConfig = Url + "material/getMaterialConfig.htm";
	
	//获得排行榜
	public static String getMaterialReview = Url + "material/getMaterialReview.htm";
	
	//评论列表
	public static String getMaterialCommentList = Url + "material/getMaterialCommentList.htm";
	
	//点赞评论
	public static String saveSupportMaterialComment = Url + "material/saveSupportLearningComment.htm";
	
	//添加评论
	public static String saveWriteMaterialComment = Url + "material/saveWriteMaterialComment.htm";
	
	//获得用户发布任务统计信息
	public static String getUserPubActivityInfo = Url + "app/getUserPubActivityInfo.htm";

	//获得活动未审核数量
	public static String getManagerUnReviewActivityIndex = Url + "app/getManagerUnReviewActivityIndex.htm";
	
	//获取待审核任务列表
	public static String getManagerUnreviewMaterialList = Url + "app/getManagerUnreviewMaterialList.htm ";
	
	//获取待审核的圈子
	public static String getUnReviewApplyCreateImgroupList = Url + "app/getUnReviewApplyCreateImgroupList.htm ";
	
	//申请创建圈子
	public static String getUserApplyCreateImgroupList = Url + "app/getUserApplyCreateImgroupList.htm ";
	
	//资讯评论详情
	public static String getLearningNewsCommentDetail = Url + "learning_news/getLearningNewsCommentDetail.htm";
	
	//发表评论
	public static String saveWriteLearningNewsComment = Url + "learning_news/saveWriteLearningNewsComment.htm";
	
	//点赞
	public static String saveSupportLearningComment = Url + "learning_news/saveSupportLearningComment.htm";
	
	//评论列表
	public static String getLearningNewsCommentList = Url + "learning_news/getLearningNewsCommentList.htm";
	
	//学习资讯
	public static String saveStudyLearningNews = Url + "learning_news/saveStudyLearningNews.htm";
	
	//点赞资讯
	public static String saveSupportLearningNews = Url + "learning_news/saveSupportLearningNews.htm";
	
	//资讯详情
	public static String getLearningNewsDetail = Url + "learning_news/getLearningNewsDetail.htm";
	
	//收藏资讯
	public static String saveCollectLearningNews = Url + "learning_news/saveCollectLearningNews.htm";

	// 首页排行榜圈子排行榜
	public static String getRankImGroupList = Url + "index/getRankImGroupList.htm";
	
	//个人排行榜
	public static String getRankUserList = Url + "index/getRankUserList.htm";

	
	//申请参加活动
	public static String saveApplyActivity = Url + "activity/saveApplyActivity.htm";
	
	//取消申请参加活动
	public static String saveCancleApplyActivity = Url + "activity/saveCancleApplyActivity.htm";
	
	//关注活动
	public static String saveAttentionActivity = Url + "activity/saveAttentionActivity.htm";
	
	//活动详情
	public static String getActivitiyDetail = Url + "activity/getActivitiyDetail.htm";
	
	//申请退出活动
	public static String saveApplyQuitActivity = Url + "activity/saveApplyQuitActivity.htm";
	
	//分页获取活动列表
	public static String getActivityList = Url + "activity/getActivityList.htm";
	
	//获得用户的活动列表
	public static String getUserActivityList = Url + "activity/getUserActivityList.htm";
	
	//发起活动 获得过滤的分类
	public static String getFilterActivityClassList = Url + "activity/getFilterActivityClassList.htm";
	
	//发起活动
	public static String saveActivity = Url + "activity/saveActivity.htm";
	
	//签到
	public static String saveSignActivity = Url + "activity/saveSignActivity.htm";
	
	//获得用户发布的活动 审核用的
	public static String getUserEditActivity = Url + "activity/getUserEditActivity.htm";
	
	//基础数据  获得国家级数据
	public static String list_zone_phone = Url + "phone/list_zone_phone.htm";
	
	//圈子菜单详情
	public static String getActivityMenuImgroupList = Url + "ImGroup/getActivityMenuImgroupList.htm";
}
