/*
 * Shared news fields used by the list and detail objects. The Boolean flags stay null until set,
 * while counts start at 0 and images starts as an empty list.
 */
package com.ys.learnnews.entity;

import core.po.IdEntity;

import java.util.ArrayList;
import java.util.List;

/*
* 新聞基類
* */
public class EXPNews extends IdEntity {

    public Boolean isRecommend;
    public Boolean isTop;
    public Boolean collected; //是否收藏
    public Integer support = 0; //点赞数量
    public Integer hits = 0; //浏览数量

    public String title;
    public String source;
    public String pubTime;
    public String pubTimeDesc;
    public String news_type;
    public String photo;
    public String video_url;
    public List<String> images = new ArrayList<>();
    public String layoutType; //显示类型
    public String articleType;
    public String url;
    public String shareUrl;
    public String share_title;
    public String short_title;
    public String share_content;
    /**
     * comment_count is a primitive, so unlike support and hits it can never be null.
     */
    public int comment_count =0;

    public String className;


}
