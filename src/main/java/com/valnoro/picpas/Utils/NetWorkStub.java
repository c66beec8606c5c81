package com.valnoro.picpas.Utils;

import java.util.Map;

/**
 * One method per endpoint in NetWorkDefine. Each one takes the request values as strings and
 * returns a String-to-String map.
 */
public interface NetWorkStub {

    /**
     * Every parameter is a String and they are passed by position. If two arguments are swapped,
     * the code still compiles and the wrong field is sent.
     */
    Map<String, String> getUpdateToken(String token, String userId);

    /**
     * The method comes first, then token, then userId. Most methods list their parameters roughly
     * alphabetically, not in the order of the Params keys.
     */
    Map<String, String> getGetUploadFile(String method, String token, String userId);

    Map<String, String> getNeedHandle(String needId, String token, String type, String userId);

    Map<String, String> getUpdateUserinfo(String avatar, String city, String country, String key, String name, String province, String sign, String token, String userId);

    Map<String, String> getuserImageList(String token, String userId);

    Map<String, String> getUploadImage(String authority, String eye, String key, String label, String lat, String lng, String request, String sale, String title, String token, String type, String userId);

    Map<String, String> getNearImageListDetail(String ids, String lat, String lng, String page, String token, String type, String userId);

    Map<String, String> getUpdatePassword(String email, String newPassword, String password, String token, String userId);

    Map<String, String> getNeedDetail(String needId, String token, String userId);

    Map<String, String> getforget(String email);

    Map<String, String> getNeedUserImageListDetail(String className, String needId, String ids, String page, String token, String type, String userId);

    Map<String, String> getNeedsList(String page, String token, String type, String userId);

    /**
     * The password comes before the email.
     */
    Map<String, String> getLogin(String password, String email);

    Map<String, String> getUserCash(String account, String name, String price, String token, String userId);

    Map<String, String> getNewsList(String page, String token, String type, String userId);

    Map<String, String> getConcernList(String page, String token, String userId);

    Map<String, String> getGetMyImageDetail(String id, String ids, String page, String token, String type, String userId);

    Map<String, String> getSearch_Detail(String imageId, String imageUserId, String operationType, String token, String type, String userId);

    Map<String, String> getDeleteImage(String imageId, String token, String userId);

    Map<String, String> getregist(String email, String name, String password);

    Map<String, String> getSetLabel(String content, String imageId, String token, String userId);

    Map<String, String> getNearImageList(String lat, String lng, String token, String userId);

    Map<String, String> getFriendFollowList(String page, String token, String userId, String toUserId);

    Map<String, String> getSearchList(String keyword, String page, String token, String type, String userId);

    /**
     * Breaks the alphabetical pattern, because imageId comes last after token and userId.
     */
    Map<String, String> getImageDetail(String token, String userId, String imageId);

    Map<String, String> getNeedUserImageList(String needId, String page, String token, String type, String userId);

    Map<String, String> getConcern(String id, String token, String type, String userId);

    /**
     * toUserId comes last, after userId. Keep the two ids apart, since one is the viewer and one
     * is the user being viewed.
     */
    Map<String, String> getUserInfo(String imageId, String imageSort, String page, String token, String userId, String toUserId);

    Map<String, String> getFollowfriendList(String page, String token, String userId, String toUserId);

    Map<String, String> getRecommendedPhotographerList(String page, String token, String userId);

    Map<String, String> getMyLevel(String token, String userId);

    Map<String, String> getUserCashList(String page, String token, String userId);

    /**
     * collectionId comes last here but first in getGreatestHitsMore.
     */
    Map<String, String> getGreatestHitsDetail(String ids, String page, String token, String type, String userId, String collectionId);

    Map<String, String> getUserFeedback(String content, String token, String userId);

    Map<String, String> getDelete_label(String labelId, String token, String userId);

    Map<String, String> getUserNeedsList(String page, String token, String userId);

    Map<String, String> getPopularityImagesDetail(String ids, String page, String token, String type, String userId);

    Map<String, String> getUserTagLike(String labelId, String token, String userId);

    Map<String, String> getUserImageProfit(String page, String token, String type, String userId);

    Map<String, String> getHitLike(String imageId, String token, String userId);

    Map<String, String> getcode(String phone, String token, String type, String userId);

    Map<String, String> getGetbindPhoneNumber(String code, String phone, String token, String userId);

    Map<String, String> getMyFollowList(String page, String token, String userId);

    Map<String, String> getUserImageManage(String imageId, String operationType, String token, String type, String userId);

    /**
     * Has no userId. The token is the third-party access token.
     */
    Map<String, String> getthirdlogin(String image, String name, String openId, String platform, String token, String unionId);

    Map<String, String> getGreatestHitsMore(String collectionId, String page, String token, String type, String userId);

    Map<String, String> getNeedinfo(String needId, String token, String userId);

    Map<String, String> getUserImageDetail(String ids, String page, String token, String type, String userId, String toUserId);
}
