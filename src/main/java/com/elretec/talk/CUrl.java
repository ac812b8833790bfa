/*
 * Holds the server base address and the endpoint addresses built from it for user, friend, group
 * and IM requests. Url comes from the system property talk.url with a built-in fallback. Every
 * other field is Url plus a fixed path, computed once when the class is initialized. No field is
 * read here; callers such as GroupTools pass them to HttpUtil.
 */
package com.elretec.talk;

public class CUrl {
    /**
     * The paths are appended directly, so a talk.url value must end with a slash. For example, a
     * base ending in a slash followed by ImAction/getUserInfo.htm gives the user-info address.
     * Setting the property after CUrl has loaded changes nothing, because the fields are already
     * built.
     */
    public static final String Url = System.getProperty("talk.url", "https://alf.app.example/alf/");
    /**
     * Unlike Url, the endpoint fields are not final, so code may reassign one. Callers that read a
     * field at request time, as GroupTools does, pick up the new value.
     */
    public static String addPhoto = Url + "phone/addPhoto.htm";
    public static String getUserInfo = Url + "ImAction/getUserInfo.htm";//获取用户信息
    public static String getListUserInfo = Url + "ImAction/getListUserInfo.htm";//获取多个用户信息
    public static String getImMessageIndex = Url + "ImUser/getImMessageIndex.htm";//IM首页面数据,包括:组织所有好友和群
    public static String getAllFriends = Url + "ImUser/getAllFriends.htm";//获得所有好友,不分组织
    public static String getAttentionImgroupList = Url + "ImGroup/getAttentionImgroupList.htm";//获取我关注的群
    public static String getRecommendImgroupList = Url + "ImGroup/getRecommendImgroupList.htm";//发现--获取推荐群
    public static String getUserImgroupList = Url + "ImGroup/getUserImgroupList.htm";//我创建的群+我加入或管理的群+我收藏的群
    public static String getSearchImgroupList = Url + "ImGroup/getSearchImgroupList.htm";//搜索群组
    public static String getSpecialtyList = Url + "ImGroup/getSpecialtyList.htm";//专业列表
    public static String getJobTypeList = Url + "ImGroup/getJobTypeList.htm";//职位类型列表
    public static String getRankImgroupList = Url + "ImGroup/getRankImgroupList.htm";//活跃度排行群
    public static String getOrganizationList = Url + "ImGroup/getOrganizationList.htm";//得到所有的组织
    public static String saveImGroup = Url + "ImGroup/saveImGroup.htm";//提交添加聊天群
    public static String getAllUserList = Url + "ImUser/getAllUserList.htm";//通讯录(搜索用户)
    public static String getUserDetail = Url + "ImUser/getUserDetail.htm";//用户详情
    public static String saveApplyUserFriend = Url + "ImUser/saveApplyUserFriend.htm";//申请用户好友
    public static String deleteUserFriend = Url + "ImUser/deleteUserFriend.htm";//删除用户好友
    public static String getImGroupDetail = Url + "ImGroup/getImGroupDetail.htm";//群详情
    public static String saveQucikFromImgroup = Url + "ImGroup/saveQucikFromImgroup.htm";//退群
    public static String getMemberListByGroupid = Url + "ImGroup/getMemberListByGroupid.htm";//通过群ID获取群成员
    public static String getReviewApplyUserFriendList = Url + "ImUser/getReviewApplyUserFriendList.htm";//用户好友申请列表
    public static String saveReviewApplyUserFriend = Url + "ImUser/saveReviewApplyUserFriend.htm";//提交处理用户好友申请
    public static String saveDissolveFromImgroup = Url + "ImGroup/saveDissolveFromImgroup.htm";//管理员解散群
    public static String deleteMemberFromImgroup = Url + "ImGroup/deleteMemberFromImgroup.htm";//管理员踢人
    public static String saveApplyImgroup = Url + "ImGroup/saveApplyImgroup.htm";//申请加入群
    public static String saveEditImGroup = Url + "ImGroup/saveEditImGroup.htm";//编辑群信息
    public static String saveApplyGroupManager = Url + "ImGroup/saveApplyGroupManager.htm";//申请群管理员
    public static String getReviewInvitationImGroupList = Url + "ImGroup/getReviewInvitationImGroupList.htm";//群邀请信息
    public static String saveReviewInvitationImGroup = Url + "ImGroup/saveReviewInvitationImGroup.htm";//提交处理群邀请
    public static String groupInfoUrl = Url + "ImAction/getImGroupPortrait";
    public static String saveTransferGroupManager = Url + "ImGroup/saveTransferGroupManager.htm";//群管理员转让
    public static String getReviewApplyImgroupList = Url + "ImGroup/getReviewApplyImgroupList.htm";//群申请列表
    public static String saveReviewApplyImgroup = Url + "ImGroup/saveReviewApplyImgroup.htm";//提交处理群申请
    public static String saveDeleteReviewApplyImgroup = Url + "ImGroup/saveDeleteReviewApplyImgroup.htm";//删除群申请
    public static String saveApplyCreateImgroup = Url + "ImGroup/saveApplyCreateImgroup.htm";//申请提交创建聊天群
    public static String saveAddImGroupInvitation = Url + "ImGroup/saveAddImGroupInvitation.htm";//添加群邀请
    public static String getUnhandleCount = Url + "ImUser/getUnhandleCount.htm";//获取提醒接口
    public static String saveInvitationUserImGroup = Url + "ImGroup/saveInvitationUserImGroup.htm";//邀请用户入群

    /**
     * Every member is static, so instances of CUrl carry no state.
     */
    public CUrl() {
    }
}
