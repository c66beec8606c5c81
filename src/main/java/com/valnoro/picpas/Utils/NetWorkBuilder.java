/*
 * Implements NetWorkStub by turning each call's arguments into a fresh HashMap of form fields.
 * Each field is keyed by a constant from the matching NetWorkDefine Params class. Every value goes
 * through put, so each declared field is always present. No state is kept between calls; each
 * method builds and returns its own map. A HashMap keeps no insertion order, so the order of the
 * put calls doesn't decide field order.
 */
package com.valnoro.picpas.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 按NetWorkDefine中各接口的Params组装请求参数。
 * 参数顺序是调用处传值的顺序：先userId、token，再其余各项。
 * 键一律经该接口自己的Params类读取（很多Params用"user_token"覆盖了TOKEN）。
 */
public class NetWorkBuilder implements NetWorkStub {

	// 值为null时按空串提交
	private static void put(Map<String, String> map, String key, String value) {
		// A null value becomes "", so a caller can't drop a field by passing null, and the server
		// receives it as empty. Putting the same key twice keeps only the last value.
		map.put(key, value == null ? "" : value);
	}

	/**
	 * The push token is stored under this endpoint's TOKEN key, the slot other builders use for
	 * the session token. The map has two entries.
	 */
	@Override
	public Map<String, String> getUpdateToken(String userId, String pushToken) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUpdateToken.Params.UID, userId);
		put(map, NetWorkDefine.GetUpdateToken.Params.TOKEN, pushToken);
		return map;
	}

	/**
	 * Builds three entries, and the method string is passed through unchanged.
	 */
	@Override
	public Map<String, String> getGetUploadFile(String userId, String token, String method) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUploadFile.Params.UID, userId);
		put(map, NetWorkDefine.GetUploadFile.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUploadFile.Params.METHOD, method);
		return map;
	}

	/**
	 * needId goes under the ID key and type under TYPE, giving four entries.
	 */
	@Override
	public Map<String, String> getNeedHandle(String userId, String token, String needId, String type) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedHandle.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedHandle.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedHandle.Params.ID, needId);
		put(map, NetWorkDefine.GetNeedHandle.Params.TYPE, type);
		return map;
	}

	/**
	 * Builds nine entries. A profile field the caller leaves null is still sent, as an empty
	 * string.
	 */
	@Override
	public Map<String, String> getUpdateUserinfo(String userId, String token, String sign, String avatar,
			String name, String city, String country, String province, String key) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.UID, userId);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.SIGN, sign);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.AVATAR, avatar);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.NAME, name);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.CITY, city);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.COUNTRY, country);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.PROVINCE, province);
		put(map, NetWorkDefine.GetUpdateUserinfo.Params.KEY, key);
		return map;
	}

	// UserImageList、GreatestHits、PopularityImages共用，都只有user_id和user_token
	@Override
	public Map<String, String> getuserImageList(String userId, String token) {
		// The keys come only from GetUserImageList.Params, so changing that class changes the
		// fields sent for all three endpoints that share this builder.
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserImageList.Params.UID, userId);
		put(map, NetWorkDefine.GetUserImageList.Params.TOKEN, token);
		return map;
	}

	/**
	 * Builds twelve entries. Here lat comes before lng in the parameter list, and requestId is
	 * stored under the REQUEST key.
	 */
	@Override
	public Map<String, String> getUploadImage(String userId, String token, String sale, String eye,
			String authority, String type, String label, String requestId, String key, String lat,
			String lng, String title) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUploadImage.Params.UID, userId);
		put(map, NetWorkDefine.GetUploadImage.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUploadImage.Params.SALE, sale);
		put(map, NetWorkDefine.GetUploadImage.Params.EYE, eye);
		put(map, NetWorkDefine.GetUploadImage.Params.AUTHORITY, authority);
		put(map, NetWorkDefine.GetUploadImage.Params.TYPE, type);
		put(map, NetWorkDefine.GetUploadImage.Params.LABEL, label);
		put(map, NetWorkDefine.GetUploadImage.Params.REQUEST, requestId);
		put(map, NetWorkDefine.GetUploadImage.Params.KEY, key);
		put(map, NetWorkDefine.GetUploadImage.Params.LAT, lat);
		put(map, NetWorkDefine.GetUploadImage.Params.LNG, lng);
		put(map, NetWorkDefine.GetUploadImage.Params.TITLE, title);
		return map;
	}

	/**
	 * Unlike getUploadImage, lng comes before lat in this parameter list, so callers must match
	 * the argument order. Builds seven entries.
	 */
	@Override
	public Map<String, String> getNearImageListDetail(String userId, String token, String type, String ids,
			String page, String lng, String lat) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNearImageListDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.PAGE, page);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.LNG, lng);
		put(map, NetWorkDefine.GetNearImageListDetail.Params.LAT, lat);
		return map;
	}

	/**
	 * newPassword goes under the NEW key, and both passwords are placed as given with no
	 * transformation in this method.
	 */
	@Override
	public Map<String, String> getUpdatePassword(String userId, String token, String password,
			String newPassword, String email) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUpdatePassword.Params.UID, userId);
		put(map, NetWorkDefine.GetUpdatePassword.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUpdatePassword.Params.PASSWORD, password);
		put(map, NetWorkDefine.GetUpdatePassword.Params.NEW, newPassword);
		put(map, NetWorkDefine.GetUpdatePassword.Params.EMAIL, email);
		return map;
	}

	/**
	 * needId goes under the ID key, giving three entries.
	 */
	@Override
	public Map<String, String> getNeedDetail(String userId, String token, String needId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedDetail.Params.ID, needId);
		return map;
	}

	/**
	 * This is one of the few builders with no user id or token, and it returns a single entry.
	 */
	@Override
	public Map<String, String> getforget(String email) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetForget.Params.EMAIL, email);
		return map;
	}

	/**
	 * className goes under CLASS and needId under ID, giving seven entries.
	 */
	@Override
	public Map<String, String> getNeedUserImageListDetail(String userId, String token, String type, String ids,
			String page, String className, String needId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.PAGE, page);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.CLASS, className);
		put(map, NetWorkDefine.GetNeedUserImageListDetail.Params.ID, needId);
		return map;
	}

	/**
	 * Builds four entries: user id, token, type and page.
	 */
	@Override
	public Map<String, String> getNeedsList(String userId, String token, String type, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedsList.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedsList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedsList.Params.TYPE, type);
		put(map, NetWorkDefine.GetNeedsList.Params.PAGE, page);
		return map;
	}

	/**
	 * The email argument is stored under the PHONE key, so whichever identifier the caller passes
	 * travels in that one field.
	 */
	@Override
	public Map<String, String> getLogin(String email, String password) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetLogin.Params.PHONE, email);
		put(map, NetWorkDefine.GetLogin.Params.PASSWORD, password);
		return map;
	}

	/**
	 * Price, account and name are passed as given strings, giving five entries.
	 */
	@Override
	public Map<String, String> getUserCash(String userId, String token, String price, String account,
			String name) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserCash.Params.UID, userId);
		put(map, NetWorkDefine.GetUserCash.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserCash.Params.PRICE, price);
		put(map, NetWorkDefine.GetUserCash.Params.ACCOUNT, account);
		put(map, NetWorkDefine.GetUserCash.Params.NAME, name);
		return map;
	}

	/**
	 * Builds four entries, the same shape as getNeedsList but with keys from GetNewsList.Params.
	 */
	@Override
	public Map<String, String> getNewsList(String userId, String token, String type, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNewsList.Params.UID, userId);
		put(map, NetWorkDefine.GetNewsList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNewsList.Params.TYPE, type);
		put(map, NetWorkDefine.GetNewsList.Params.PAGE, page);
		return map;
	}

	/**
	 * Builds three entries, with page as the only extra field.
	 */
	@Override
	public Map<String, String> getConcernList(String userId, String token, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetConcernList.Params.UID, userId);
		put(map, NetWorkDefine.GetConcernList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetConcernList.Params.PAGE, page);
		return map;
	}

	/**
	 * toUserId goes under the ID key here, while getUserImageDetail puts the same argument under
	 * USER_ID.
	 */
	@Override
	public Map<String, String> getGetMyImageDetail(String userId, String token, String type, String ids,
			String page, String toUserId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetMyImageDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetMyImageDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetMyImageDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetMyImageDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetMyImageDetail.Params.PAGE, page);
		put(map, NetWorkDefine.GetMyImageDetail.Params.ID, toUserId);
		return map;
	}

	// 没有调用处，顺序按Params的声明
	@Override
	public Map<String, String> getSearch_Detail(String userId, String token, String type, String imageUserId,
			String imageId, String operationType) {
		// Builds six entries, each argument under its own named key.
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetSearch_Detail.Params.UID, userId);
		put(map, NetWorkDefine.GetSearch_Detail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetSearch_Detail.Params.TYPE, type);
		put(map, NetWorkDefine.GetSearch_Detail.Params.IMAGE_USER_ID, imageUserId);
		put(map, NetWorkDefine.GetSearch_Detail.Params.IMAGE_ID, imageId);
		put(map, NetWorkDefine.GetSearch_Detail.Params.OPERATION_TYPE, operationType);
		return map;
	}

	/**
	 * imageId goes under the ID key, giving three entries.
	 */
	@Override
	public Map<String, String> getDeleteImage(String userId, String token, String imageId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetDeleteImage.Params.UID, userId);
		put(map, NetWorkDefine.GetDeleteImage.Params.TOKEN, token);
		put(map, NetWorkDefine.GetDeleteImage.Params.ID, imageId);
		return map;
	}

	/**
	 * Registration sends no user id or token, and the password goes under the PWD key.
	 */
	@Override
	public Map<String, String> getregist(String name, String email, String password) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetRegist.Params.NAME, name);
		put(map, NetWorkDefine.GetRegist.Params.EMAIL, email);
		put(map, NetWorkDefine.GetRegist.Params.PWD, password);
		return map;
	}

	/**
	 * imageId goes under IMAGE_ID and the label text under CONTENT.
	 */
	@Override
	public Map<String, String> getSetLabel(String userId, String token, String imageId, String content) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetSetLabel.Params.UID, userId);
		put(map, NetWorkDefine.GetSetLabel.Params.TOKEN, token);
		put(map, NetWorkDefine.GetSetLabel.Params.IMAGE_ID, imageId);
		put(map, NetWorkDefine.GetSetLabel.Params.CONTENT, content);
		return map;
	}

	/**
	 * lng again precedes lat in the parameter list, giving four entries.
	 */
	@Override
	public Map<String, String> getNearImageList(String userId, String token, String lng, String lat) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNearImageList.Params.UID, userId);
		put(map, NetWorkDefine.GetNearImageList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNearImageList.Params.LNG, lng);
		put(map, NetWorkDefine.GetNearImageList.Params.LAT, lat);
		return map;
	}

	/**
	 * page comes before toUserId in the parameters, and toUserId is stored under USER_ID.
	 */
	@Override
	public Map<String, String> getFriendFollowList(String userId, String token, String page, String toUserId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetFriendFollowList.Params.UID, userId);
		put(map, NetWorkDefine.GetFriendFollowList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetFriendFollowList.Params.PAGE, page);
		put(map, NetWorkDefine.GetFriendFollowList.Params.USER_ID, toUserId);
		return map;
	}

	/**
	 * The search keyword is stored under the KEY key, giving five entries.
	 */
	@Override
	public Map<String, String> getSearchList(String userId, String token, String type, String keyword,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetSearchList.Params.UID, userId);
		put(map, NetWorkDefine.GetSearchList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetSearchList.Params.TYPE, type);
		put(map, NetWorkDefine.GetSearchList.Params.KEY, keyword);
		put(map, NetWorkDefine.GetSearchList.Params.PAGE, page);
		return map;
	}

	/**
	 * imageId goes under the USER_IMAGE_ID key rather than ID.
	 */
	@Override
	public Map<String, String> getImageDetail(String userId, String token, String imageId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetImageDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetImageDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetImageDetail.Params.USER_IMAGE_ID, imageId);
		return map;
	}

	/**
	 * needId comes before type here, while getNeedUserImageListDetail takes type first. needId
	 * goes under ID.
	 */
	@Override
	public Map<String, String> getNeedUserImageList(String userId, String token, String needId, String type,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedUserImageList.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedUserImageList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedUserImageList.Params.ID, needId);
		put(map, NetWorkDefine.GetNeedUserImageList.Params.TYPE, type);
		put(map, NetWorkDefine.GetNeedUserImageList.Params.PAGE, page);
		return map;
	}

	/**
	 * photographerId goes under the ID key, and type is passed through unchanged.
	 */
	@Override
	public Map<String, String> getConcern(String userId, String token, String type, String photographerId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetConcern.Params.UID, userId);
		put(map, NetWorkDefine.GetConcern.Params.TOKEN, token);
		put(map, NetWorkDefine.GetConcern.Params.TYPE, type);
		put(map, NetWorkDefine.GetConcern.Params.ID, photographerId);
		return map;
	}

	/**
	 * Builds six entries, with toUserId under USER_ID alongside imageId, imageSort and page.
	 */
	@Override
	public Map<String, String> getUserInfo(String userId, String token, String imageId, String imageSort,
			String toUserId, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserInfo.Params.UID, userId);
		put(map, NetWorkDefine.GetUserInfo.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserInfo.Params.IMAGE_ID, imageId);
		put(map, NetWorkDefine.GetUserInfo.Params.IMAGE_SORT, imageSort);
		put(map, NetWorkDefine.GetUserInfo.Params.USER_ID, toUserId);
		put(map, NetWorkDefine.GetUserInfo.Params.PAGE, page);
		return map;
	}

	/**
	 * Has the same shape as getFriendFollowList, but the keys are read from
	 * GetFollowfriendList.Params.
	 */
	@Override
	public Map<String, String> getFollowfriendList(String userId, String token, String page, String toUserId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetFollowfriendList.Params.UID, userId);
		put(map, NetWorkDefine.GetFollowfriendList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetFollowfriendList.Params.PAGE, page);
		put(map, NetWorkDefine.GetFollowfriendList.Params.USER_ID, toUserId);
		return map;
	}

	/**
	 * Builds three entries: user id, token and page.
	 */
	@Override
	public Map<String, String> getRecommendedPhotographerList(String userId, String token, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetRecommendedPhotographerList.Params.UID, userId);
		put(map, NetWorkDefine.GetRecommendedPhotographerList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetRecommendedPhotographerList.Params.PAGE, page);
		return map;
	}

	/**
	 * Builds only the user id and token.
	 */
	@Override
	public Map<String, String> getMyLevel(String userId, String token) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetMyLevel.Params.UID, userId);
		put(map, NetWorkDefine.GetMyLevel.Params.TOKEN, token);
		return map;
	}

	/**
	 * Builds three entries, with page as the only extra field.
	 */
	@Override
	public Map<String, String> getUserCashList(String userId, String token, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserCashList.Params.UID, userId);
		put(map, NetWorkDefine.GetUserCashList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserCashList.Params.PAGE, page);
		return map;
	}

	/**
	 * collectionId goes under the USER_ID key, while getGreatestHitsMore puts it under ID.
	 */
	@Override
	public Map<String, String> getGreatestHitsDetail(String userId, String token, String type, String ids,
			String page, String collectionId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.PAGE, page);
		put(map, NetWorkDefine.GetGreatestHitsDetail.Params.USER_ID, collectionId);
		return map;
	}

	/**
	 * The feedback text goes under CONTENT, and a null text is sent as "".
	 */
	@Override
	public Map<String, String> getUserFeedback(String userId, String token, String content) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserFeedback.Params.UID, userId);
		put(map, NetWorkDefine.GetUserFeedback.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserFeedback.Params.CONTENT, content);
		return map;
	}

	/**
	 * labelId goes under LABEL_ID, while getUserTagLike puts a label id under ID.
	 */
	@Override
	public Map<String, String> getDelete_label(String userId, String token, String labelId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetDelete_label.Params.UID, userId);
		put(map, NetWorkDefine.GetDelete_label.Params.TOKEN, token);
		put(map, NetWorkDefine.GetDelete_label.Params.LABEL_ID, labelId);
		return map;
	}

	/**
	 * Builds three entries, with page as the only extra field.
	 */
	@Override
	public Map<String, String> getUserNeedsList(String userId, String token, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserNeedsList.Params.UID, userId);
		put(map, NetWorkDefine.GetUserNeedsList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserNeedsList.Params.PAGE, page);
		return map;
	}

	/**
	 * Builds five entries and, unlike getGreatestHitsDetail, has no collection id field.
	 */
	@Override
	public Map<String, String> getPopularityImagesDetail(String userId, String token, String type, String ids,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetPopularityImagesDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetPopularityImagesDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetPopularityImagesDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetPopularityImagesDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetPopularityImagesDetail.Params.PAGE, page);
		return map;
	}

	/**
	 * labelId goes under the ID key, giving three entries.
	 */
	@Override
	public Map<String, String> getUserTagLike(String userId, String token, String labelId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserTagLike.Params.UID, userId);
		put(map, NetWorkDefine.GetUserTagLike.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserTagLike.Params.ID, labelId);
		return map;
	}

	/**
	 * Builds four entries: user id, token, type and page.
	 */
	@Override
	public Map<String, String> getUserImageProfit(String userId, String token, String type, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserImageProfit.Params.UID, userId);
		put(map, NetWorkDefine.GetUserImageProfit.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserImageProfit.Params.TYPE, type);
		put(map, NetWorkDefine.GetUserImageProfit.Params.PAGE, page);
		return map;
	}

	/**
	 * imageId goes under the ID key, giving three entries.
	 */
	@Override
	public Map<String, String> getHitLike(String userId, String token, String imageId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetHitLike.Params.UID, userId);
		put(map, NetWorkDefine.GetHitLike.Params.TOKEN, token);
		put(map, NetWorkDefine.GetHitLike.Params.ID, imageId);
		return map;
	}

	/**
	 * The keys are read from GetRecode.Params, a class whose name differs from this method's, and
	 * phone and type are added to the user id and token.
	 */
	@Override
	public Map<String, String> getcode(String userId, String token, String phone, String type) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetRecode.Params.UID, userId);
		put(map, NetWorkDefine.GetRecode.Params.TOKEN, token);
		put(map, NetWorkDefine.GetRecode.Params.PHONE, phone);
		put(map, NetWorkDefine.GetRecode.Params.TYPE, type);
		return map;
	}

	/**
	 * The keys come from GetbindPhoneNumber.Params, with the verification code under CODE.
	 */
	@Override
	public Map<String, String> getGetbindPhoneNumber(String userId, String token, String phone, String code) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetbindPhoneNumber.Params.UID, userId);
		put(map, NetWorkDefine.GetbindPhoneNumber.Params.TOKEN, token);
		put(map, NetWorkDefine.GetbindPhoneNumber.Params.PHONE, phone);
		put(map, NetWorkDefine.GetbindPhoneNumber.Params.CODE, code);
		return map;
	}

	// MyFollowList和FollowMyList共用，两者的Params相同
	@Override
	public Map<String, String> getMyFollowList(String userId, String token, String page) {
		// Both endpoints that share this builder send the key names from GetMyFollowList.Params.
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetMyFollowList.Params.UID, userId);
		put(map, NetWorkDefine.GetMyFollowList.Params.TOKEN, token);
		put(map, NetWorkDefine.GetMyFollowList.Params.PAGE, page);
		return map;
	}

	/**
	 * operationType goes under the O_TYPE key and imageId under ID, giving five entries.
	 */
	@Override
	public Map<String, String> getUserImageManage(String userId, String token, String type,
			String operationType, String imageId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserImageManage.Params.UID, userId);
		put(map, NetWorkDefine.GetUserImageManage.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserImageManage.Params.TYPE, type);
		put(map, NetWorkDefine.GetUserImageManage.Params.O_TYPE, operationType);
		put(map, NetWorkDefine.GetUserImageManage.Params.ID, imageId);
		return map;
	}

	// 三方登录：token是三方平台的access_token
	@Override
	public Map<String, String> getthirdlogin(String token, String name, String image, String openId,
			String platform, String unionId) {
		// No app user id is sent, the platform token fills this endpoint's TOKEN key, and a null
		// unionId is sent as "".
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.Getthirdlogin.Params.TOKEN, token);
		put(map, NetWorkDefine.Getthirdlogin.Params.NAME, name);
		put(map, NetWorkDefine.Getthirdlogin.Params.IMAGE, image);
		put(map, NetWorkDefine.Getthirdlogin.Params.OPENID, openId);
		put(map, NetWorkDefine.Getthirdlogin.Params.PLATFORM, platform);
		put(map, NetWorkDefine.Getthirdlogin.Params.UNIONID, unionId);
		return map;
	}

	/**
	 * collectionId goes under ID and page comes last in the parameters, giving five entries.
	 */
	@Override
	public Map<String, String> getGreatestHitsMore(String userId, String token, String type,
			String collectionId, String page) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetGreatestHitsMore.Params.UID, userId);
		put(map, NetWorkDefine.GetGreatestHitsMore.Params.TOKEN, token);
		put(map, NetWorkDefine.GetGreatestHitsMore.Params.TYPE, type);
		put(map, NetWorkDefine.GetGreatestHitsMore.Params.ID, collectionId);
		put(map, NetWorkDefine.GetGreatestHitsMore.Params.PAGE, page);
		return map;
	}

	/**
	 * needId goes under the ID key, giving three entries.
	 */
	@Override
	public Map<String, String> getNeedinfo(String userId, String token, String needId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetNeedinfo.Params.UID, userId);
		put(map, NetWorkDefine.GetNeedinfo.Params.TOKEN, token);
		put(map, NetWorkDefine.GetNeedinfo.Params.ID, needId);
		return map;
	}

	/**
	 * toUserId goes under USER_ID here, unlike getGetMyImageDetail, which stores it under ID.
	 */
	@Override
	public Map<String, String> getUserImageDetail(String userId, String token, String type, String ids,
			String page, String toUserId) {
		Map<String, String> map = new HashMap<String, String>();
		put(map, NetWorkDefine.GetUserImageDetail.Params.UID, userId);
		put(map, NetWorkDefine.GetUserImageDetail.Params.TOKEN, token);
		put(map, NetWorkDefine.GetUserImageDetail.Params.TYPE, type);
		put(map, NetWorkDefine.GetUserImageDetail.Params.IDS, ids);
		put(map, NetWorkDefine.GetUserImageDetail.Params.PAGE, page);
		put(map, NetWorkDefine.GetUserImageDetail.Params.USER_ID, toUserId);
		return map;
	}
}
