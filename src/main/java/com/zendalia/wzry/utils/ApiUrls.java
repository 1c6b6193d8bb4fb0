/*
 * Builds the HTTP endpoint addresses the app calls for its content, account and floating-ad
 * services. Three private host constants are prefixed onto each public path, so changing a host
 * retargets every endpoint built from it. Most entries are format templates whose %s and %d
 * markers the caller fills in order. Entries ending in a bare "?" carry no parameters of their own
 * and expect a query string to be appended. All public fields are static but not final, so any
 * assignment changes the address for every later reader.
 */
package com.zendalia.wzry.utils;

public class ApiUrls {
    /**
     * Host for the content, report, comment and upload endpoints. It is a compile-time constant,
     * so it is already set when the public fields below are initialised.
     */
    private static final String gameHelperHost = "http://content.example";
    /**
     * Host for the account endpoints under /v2/user.
     */
    private static final String passportHost = "http://account.example";
    /**
     * Used only by appListUrl.
     */
    private static final String floatingAdHost = "http://ads.example";

    public static String updateErrorUrl = gameHelperHost + "/apk/report/updateerror?from=5";
    public static String apkCrashUrl = gameHelperHost + "/apk/report/apkcrash?from=5";
    public static String activateUrl = gameHelperHost + "/apk/report/activate?from=5";
    /**
     * Two %s slots filled in order, contact then content; nothing in the template encodes the
     * values.
     */
    public static String feedbackUrl = gameHelperHost + "/apk/report/feedback?from=5&contact=%s&content=%s";
    public static String openApkUrl = gameHelperHost + "/apk/report/openapk?";
    public static String checkUpdateUrl = gameHelperHost + "/apk/report/checkupdate?";
    public static String updateErrorAltUrl = gameHelperHost + "/apk/report/updateerror?from=5";
    //悬浮窗广告
    public static String appListUrl = floatingAdHost + "/api/report/applist?first_up=%d&from=%s";
    public static String hotInformationUrl = gameHelperHost + "/wzry/hot/information?";
    public static String heroDetailUrl = gameHelperHost + "/wzry/hero/detail?hero_id=%s";
    public static String freeHeroUrl = gameHelperHost + "/wzry/hero/free?";
    /**
     * Argument order is hero_id (%s), pn (%d), hero_name (%s).
     */
    public static String heroRaidersUrl = gameHelperHost + "/wzry/hero/raiders?hero_id=%s&pn=%d&hero_name=%s";
    public static String woolArticlesUrl = gameHelperHost + "/wzry/article/wool?pn=%d";
    public static String noviceArticlesUrl = gameHelperHost + "/wzry/article/novice?pn=%d";
    public static String newArticlesUrl = gameHelperHost + "/wzry/article/new?pn=%d";
    public static String equipDetailUrl = gameHelperHost + "/wzry/equip/detail?equip_id=%s";
    public static String newsListUrl = gameHelperHost + "/wzry/news/list?pn=%d";
    public static String gameColumnUrl = gameHelperHost + "/wzry/game/column?";
    public static String columnListUrl = gameHelperHost + "/wzry/column/list?pn=%d";//栏目文章
    /**
     * Three arguments in order: parent_type and tags as %s, then pn as %d.
     */
    public static String videoListUrl = gameHelperHost + "/wzry/video/list?parent_type=%s&tags=%s&pn=%d";
    public static String newVideoUrl = gameHelperHost + "/wzry/video/new?pn=%d";
    public static String videoDetailUrl = gameHelperHost + "/wzry/video/detail?detail_id=%s";
    public static String equipListUrl = gameHelperHost + "/wzry/equip/list?";
    public static String inscriptionListUrl = gameHelperHost + "/wzry/inscription/list?";
    public static String heroRankingUrl = gameHelperHost + "/wzry/hero/ranking?";
    public static String experienceArticleUrl = gameHelperHost + "/wzry/article/experience?&pn=%d";
    public static String experienceListUrl = gameHelperHost + "/wzry/experience/list?&pn=%d";
    public static String galleryListUrl = gameHelperHost + "/wzry/gallery/list?pn=%d";
    public static String heroListUrl = gameHelperHost + "/wzry/hero/list?";
    public static String articleDetailUrl = gameHelperHost + "/wzry/article/detail?detail_id=%s";
    /**
     * The %s lands in the path segment before .html rather than in the query.
     */
    public static String articleHtmlUrl = gameHelperHost + "/wzry/article/%s.html?";
    /**
     * As with articleHtmlUrl, the value sits in the path, and is_share=1 is already in place.
     */
    public static String videoShareUrl = gameHelperHost + "/wzry/video/%s.html?is_share=1";
    public static String galleryShareUrl = gameHelperHost + "/wzry/gallery/%s.html?is_share=1";
    public static String keywordsListUrl = gameHelperHost + "/wzry/keywords/list?pn=%d&keywords=%s";
    public static String gameNoticeUrl = gameHelperHost + "/wzry/game/notice?pn=%d";
    public static String versionNoticeUrl = gameHelperHost + "/wzry/version/notice?pn=%d";
    //搜索
    public static String contentSearchUrl = gameHelperHost + "/wzry/content/search?keywords=%s&type=%s&pn=%d";
    public static String lenovoWordsUrl = gameHelperHost + "/wzry/lenovo/words?keywords=%s";
    public static String videoTagsUrl = gameHelperHost + "/wzry/video/tags?tags=%s";
    public static String galleryDetailUrl = gameHelperHost + "/wzry/gallery/detail?detail_id=%s";
    /**
     * is_detail is %d, so pass an integer such as 0 or 1; a Boolean argument is rejected by %d.
     */
    public static String replyListUrl = gameHelperHost + "/wzry/reply/list?comment_id=%s&pn=%d&is_detail=%d";//评论回复
    /**
     * The token comes first, then pn and type, both %d.
     */
    public static String userCommentListUrl = gameHelperHost + "/wzry/user/comment_list?access_token=%s&pn=%d&type=%d";//个人中心的评论列表
    /**
     * module_type is %d and module_id is %s, so the two ids take different argument types.
     */
    public static String commentListUrl = gameHelperHost + "/wzry/comment/list?module_type=%d&module_id=%s&pn=%d";//帖子评论列表

    //登录
    public static String createVerifyUrl = passportHost + "/v2/user/createverify?";
    /**
     * In this group the account host serves the /v2/user entries, while avatarListUrl, commentUrl,
     * replyUrl, commentDetailUrl and uploadImageUrl go to the content host.
     */
    public static String loginUrl = passportHost + "/v2/user/login?";
    public static String registerUrl = passportHost + "/v2/user/register?";
    public static String changeNickNameUrl = passportHost + "/v2/user/changeNickName?access_token=%s";
    public static String forgetUrl = passportHost + "/v2/user/forget?";
    /**
     * code and telephone travel in the query as two %s slots, in that order.
     */
    public static String changePasswordUrl = passportHost + "/v2/user/chpassword?code=%s&telephone=%s";
    public static String oauthLoginUrl = passportHost + "/v2/user/oauthLogin?";
    public static String userInfoUrl = passportHost + "/v2/user/getUserInfo?access_token=%s";
    public static String avatarListUrl = gameHelperHost + "/wzry/avatar/list?";
    public static String commentUrl = gameHelperHost + "/wzry/comment/comment?access_token=%s";
    public static String replyUrl = gameHelperHost + "/wzry/comment/reply?access_token=%s";
    public static String changeAvatarUrl = passportHost + "/v2/user/changeAvatar?access_token=%s";
    public static String changePhoneUrl = passportHost + "/v2/user/changePhone?access_token=%s";
    public static String commentDetailUrl = gameHelperHost + "/wzry/comment/detail?comment_id=%s";
    public static String uploadImageUrl = gameHelperHost + "/wzry/upload/image?access_token=%s";//评论图片、头像上传

    //消息
    public static String messageListUrl = gameHelperHost + "/wzry/user/message_list?access_token=%s";
    public static String userProfileUrl = gameHelperHost + "/wzry/user/info?access_token=%s";

    //讲解员
    public static String explainIndexUrl = gameHelperHost + "/wzry/explain/index?pn=%d&e_ids=%s&access_token=%s";
    public static String newVideoListUrl = gameHelperHost + "/wzry/video/new_list?access_token=%s&k_id=%s&pn=%d";//讲解员新视频列表
    public static String newVideoTagsUrl = gameHelperHost + "/wzry/video/new_tags?access_token=%s&k_ids=%s";
    public static String allVideoTagsUrl = gameHelperHost + "/wzry/video/all_tags?access_token=%s";
    public static String newVideoDetailUrl = gameHelperHost + "/wzry/video/new_detail?access_token=%s&v_id=%s";
    public static String explainVideoDetailUrl = gameHelperHost + "/wzry/explain/video_detail?e_id=%s&v_id=%s&access_token=%s";
    //比赛
    public static String matchIndexUrl = gameHelperHost + "/wzry/match/index?";
    /**
     * m_id is %s and pn is %d.
     */
    public static String matchDetailUrl = gameHelperHost + "/wzry/match/detail?m_id=%s&pn=%d";
    public static String matchVideoDetailUrl = gameHelperHost + "/wzry/match/video_detail?m_id=%s&v_id=%s";
    public static String matchVideoHistoryUrl = gameHelperHost + "/wzry/match/video_history?m_id=%s";
    /**
     * Same path as matchVideoHistoryUrl plus v_id and type, both %s.
     */
    public static String matchVideoHistoryDetailUrl = gameHelperHost + "/wzry/match/video_history?m_id=%s&v_id=%s&type=%s";
    //话题
    public static String topicIndexUrl = gameHelperHost + "/wzry/topic/index?pn=%s&access_token=%s";
    public static String topicVideoDetailUrl = gameHelperHost + "/wzry/topic/video_detail?t_id=%s&access_token=%s";
    /**
     * t_id is %d here while topicVideoDetailUrl takes it as %s, so this one needs an integer
     * argument.
     */
    public static String topicVideoHistoryUrl = gameHelperHost + "/wzry/topic/video_history?t_id=%d";

    public static String attentionTopicUrl = gameHelperHost + "/wzry/attention/topic?access_token=%s";
    public static String explainListUrl = gameHelperHost + "/wzry/explain/list?access_token=%s";
    public static String explainDetailUrl = gameHelperHost + "/wzry/explain/detail?e_id=%s&pn=%d&access_token=%s";
    public static String attentionExplainListUrl = gameHelperHost + "/wzry/attention/explain_list?e_ids=%s&pn=%d&access_token=%s";
    public static String attentionTopicListUrl = gameHelperHost + "/wzry/attention/topic_list?t_ids=%s&pn=%d&access_token=%s";
    /**
     * e_id is %d, while explainDetailUrl takes e_id as %s.
     */
    public static String explainVideoHistoryUrl = gameHelperHost + "/wzry/explain/video_history?e_id=%d";
    public static String attentionExplainUrl = gameHelperHost + "//wzry/attention/explain?access_token=%s";
    /**
     * Three %s slots in order: type, attention_id, access_token.
     */
    public static String attentionCheckUrl = gameHelperHost + "/wzry/attention/check?type=%s&attention_id=%s&access_token=%s";
    public static String attentionKeywordsUrl = gameHelperHost + "/wzry/attention/keywords?access_token=%s";


    /**
     * Ends with "?" so a query string can follow directly.
     */
    public static String statisticsUrl = gameHelperHost + "/apk/report/statistics?";

}
