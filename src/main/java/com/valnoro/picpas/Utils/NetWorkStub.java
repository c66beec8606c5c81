/*
 * Declares one call per server endpoint, each named after an endpoint class in NetWorkDefine.
 * Every argument, page numbers and coordinates included, is a String, and every call returns a Map
 * from String to String. The Java parameter order often differs from the order of keys in the
 * matching Params class, so callers must follow this interface, not NetWorkDefine.
 */
package com.valnoro.picpas.Utils;

import java.util.Map;

public interface NetWorkStub {

    /**
     * NetWorkDefine.GetUpdateToken sends its token under "token", not "user_token", which sets
     * this call apart from the others that take userId and token.
     */
    Map<String, String> getUpdateToken(String userId, String pushToken);

    Map<String, String> getGetUploadFile(String userId, String token, String method);

    Map<String, String> getNeedHandle(String userId, String token, String needId, String type);

    /**
     * Nine String parameters in a row, so a swapped argument still compiles. The order here (sign,
     * avatar, name, city, country, province) does not match the field order in
     * GetUpdateUserinfo.Params.
     */
    Map<String, String> getUpdateUserinfo(String userId, String token, String sign, String avatar, String name, String city, String country, String province, String key);

    Map<String, String> getuserImageList(String userId, String token);

    /**
     * Twelve String parameters; lat comes before lng here, the reverse of getNearImageList and
     * getNearImageListDetail.
     */
    Map<String, String> getUploadImage(String userId, String token, String sale, String eye, String authority, String type, String label, String requestId, String key, String lat, String lng, String title);

    Map<String, String> getNearImageListDetail(String userId, String token, String type, String ids, String page, String lng, String lat);

    Map<String, String> getUpdatePassword(String userId, String token, String password, String newPassword, String email);

    Map<String, String> getNeedDetail(String userId, String token, String needId);

    Map<String, String> getforget(String email);

    Map<String, String> getNeedUserImageListDetail(String userId, String token, String type, String ids, String page, String className, String needId);

    Map<String, String> getNeedsList(String userId, String token, String type, String page);

    /**
     * Takes no user id or token; getforget and getregist do the same.
     */
    Map<String, String> getLogin(String email, String password);

    Map<String, String> getUserCash(String userId, String token, String price, String account, String name);

    Map<String, String> getNewsList(String userId, String token, String type, String page);

    Map<String, String> getConcernList(String userId, String token, String page);

    Map<String, String> getGetMyImageDetail(String userId, String token, String type, String ids, String page, String toUserId);

    /**
     * operationType and type are separate arguments; NetWorkDefine.GetSearch_Detail documents the
     * values each takes.
     */
    Map<String, String> getSearch_Detail(String userId, String token, String type, String imageUserId, String imageId, String operationType);

    Map<String, String> getDeleteImage(String userId, String token, String imageId);

    /**
     * name comes first here, while GetRegist.Params lists EMAIL, PWD, NAME.
     */
    Map<String, String> getregist(String name, String email, String password);

    Map<String, String> getSetLabel(String userId, String token, String imageId, String content);

    Map<String, String> getNearImageList(String userId, String token, String lng, String lat);

    Map<String, String> getFriendFollowList(String userId, String token, String page, String toUserId);

    Map<String, String> getSearchList(String userId, String token, String type, String keyword, String page);

    Map<String, String> getImageDetail(String userId, String token, String imageId);

    Map<String, String> getNeedUserImageList(String userId, String token, String needId, String type, String page);

    Map<String, String> getConcern(String userId, String token, String type, String photographerId);

    /**
     * Keep userId and toUserId apart, since one is the viewer and one is the user being viewed.
     */
    Map<String, String> getUserInfo(String userId, String token, String imageId, String imageSort, String toUserId, String page);

    Map<String, String> getFollowfriendList(String userId, String token, String page, String toUserId);

    Map<String, String> getRecommendedPhotographerList(String userId, String token, String page);

    Map<String, String> getMyLevel(String userId, String token);

    Map<String, String> getUserCashList(String userId, String token, String page);

    /**
     * collectionId comes after page here but before it in getGreatestHitsMore.
     */
    Map<String, String> getGreatestHitsDetail(String userId, String token, String type, String ids, String page, String collectionId);

    Map<String, String> getUserFeedback(String userId, String token, String content);

    Map<String, String> getDelete_label(String userId, String token, String labelId);

    Map<String, String> getUserNeedsList(String userId, String token, String page);

    Map<String, String> getPopularityImagesDetail(String userId, String token, String type, String ids, String page);

    Map<String, String> getUserTagLike(String userId, String token, String labelId);

    Map<String, String> getUserImageProfit(String userId, String token, String type, String page);

    Map<String, String> getHitLike(String userId, String token, String imageId);

    /**
     * phone and type are adjacent Strings, as are phone and code in getGetbindPhoneNumber, so
     * swapping them still compiles.
     */
    Map<String, String> getcode(String userId, String token, String phone, String type);

    Map<String, String> getGetbindPhoneNumber(String userId, String token, String phone, String code);

    Map<String, String> getMyFollowList(String userId, String token, String page);

    /**
     * type comes before operationType and imageId comes last, unlike the ID, O_TYPE, TYPE order in
     * GetUserImageManage.Params.
     */
    Map<String, String> getUserImageManage(String userId, String token, String type, String operationType, String imageId);

    /**
     * The token argument here is the platform's access token, not a user token; there is no
     * userId.
     */
    Map<String, String> getthirdlogin(String token, String name, String image, String openId, String platform, String unionId);

    Map<String, String> getGreatestHitsMore(String userId, String token, String type, String collectionId, String page);

    Map<String, String> getNeedinfo(String userId, String token, String needId);

    /**
     * Same parameter list as getGetMyImageDetail, and both NetWorkDefine classes point to the
     * "UserImageDetail" path.
     */
    Map<String, String> getUserImageDetail(String userId, String token, String type, String ids, String page, String toUserId);
}
