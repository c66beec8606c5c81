/*
 * Holds the server address, the JSON response keys, a few error codes, and for each server
 * endpoint the request URL plus the names of the form keys sent with it. Each endpoint is a nested
 * class whose URL is BaseConst.BaseUrl followed by a path, and whose nested Params class holds
 * that endpoint's key strings. Every Params class extends the private DefParams, so each one also
 * carries VERSION, USER_ID and TOKEN unless it declares its own constant with the same name.
 * Nothing here holds state or runs code; callers only read the constants.
 */
package com.valnoro.picpas.Utils;

/**
 * Callers reach a value by nesting, as in NetWorkDefine.GetLogin.URL or
 * NetWorkDefine.GetLogin.Params.PASSWORD. Every URL is a constant expression, BaseUrl plus a
 * literal, so Java fixes its value at compile time and copies it into each class that reads it. A
 * change to BaseUrl or to a path therefore reaches only the classes that are recompiled. Since
 * BaseUrl ends in "index.php/", each path is appended without a leading slash: "Login" gives a URL
 * ending in "index.php/Login".
 */
public class NetWorkDefine {

	/**
	 * 基本常量
	 */
	public static class BaseConst {
		//api地址
		public static final String BaseUrl ="https://api.photo-service.example/index.php/";
		/* JSONObject下的数据的key值 */
		public static final String RESULT = "result";
		/**
		 * RESULT, MSG and DATA are the names of the top-level fields in a JSON response body, not
		 * request keys; they sit apart from every Params class.
		 */
		public static final String MSG = "msg";
		public static final String DATA = "data";
		
		
		
		// 错误码
		public static final int ERROR_UPLOAT = 0x00000001; // 数据上传错误
		/**
		 * The error codes are written in hex and all differ in value, so each can be told apart
		 * from the others with ==; a new code needs a value not already used here.
		 */
		public static final int ERROR_SERVER_PARAMETER = 0x00000066; // 服务器参数错误
		public static final int ERR_NET_ADDRESS_ERROR = 0x00000194; // 网络地址错误
		public static final int ERR_NET_TIMEOUT = 0x00000065; // 网络连接超时
		public static final int ERR_NET_ERROR = 0x00000067; // 网络错误
		
		
	}

	/**
	 * Base of every Params class in this file. A Params class that declares a constant with the
	 * same name hides the inherited one, so the value behind a name such as TOKEN or USER_ID
	 * depends on which endpoint class it is read through.
	 */
	private static class DefParams {
		/**
		 * No Params class redeclares VERSION, so every X.Params.VERSION reads "version".
		 */
		public static final String VERSION = "version"; // 版本号
		/**
		 * Hidden in GetUserInfo, GetFriendFollowList, GetFollowfriendList and GetUserImageDetail,
		 * where USER_ID is "to_user_id", and in GetGreatestHitsDetail, where it is
		 * "collection_id". Every other Params class inherits "user_id", the same string as its own
		 * UID.
		 */
		public static final String USER_ID = "user_id"; // 用户的id号
		/**
		 * Most Params classes hide this with "user_token", and Getthirdlogin hides it with
		 * "access_token". GetLogin, GetForget and GetRegist declare no TOKEN, so their
		 * Params.TOKEN reads this inherited "token".
		 */
		public static final String TOKEN = "token"; // 用户的唯一标识
		
	}

	/* 基本请求 */

	/**
	 * 获取图片上传凭证
	 * 
	 */

	public static class GetUploadFile {		
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UploadFile/getQiniuToken";

		/* 参数的key值 */
		public static class Params extends DefParams {
			/**
			 * Of all the endpoints here, only this URL has a sub-path with a slash after BaseUrl;
			 * the others append a single segment.
			 */
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String METHOD = "method"; // 请求方式
			
			
		}
	}
	
	/**
	 * Sends a user's profile fields under keys that all carry the "user_" prefix, apart from KEY.
	 */
	public static class GetUpdateUserinfo {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UpdateUserinfo";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String NAME = "user_name"; // 用户名称
			public static final String AVATAR = "user_avatar"; // 用户头像
			public static final String SIGN = "user_sign"; // 用户个性签名
			public static final String PROVINCE = "user_province"; // 用户所在省份
			public static final String CITY = "user_city"; // 用户所在城市
			public static final String COUNTRY = "user_country"; // 用户所在国家
			
			/**
			 * The same constant name KEY maps to "key" here and in GetUploadImage but to "keyword"
			 * in GetSearchList, so a KEY from one endpoint cannot stand in for another.
			 */
			public static final String KEY = "key";
		}
	}
	
	/**
	 * The image id key varies by endpoint. It is "user_image_id" here and in GetDeleteImage,
	 * GetSetLabel and GetHitLike, but "image_id" in GetUserImageManage, GetUserInfo and
	 * GetSearch_Detail.
	 */
	public static class GetImageDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"ImageDetail";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String USER_IMAGE_ID = "user_image_id"; // 图片id
			
		}
	}
	
	/**
	 * Sends both O_TYPE ("operation_type") and TYPE ("type"), two separate keys; the image id here
	 * is "image_id", not "user_image_id".
	 */
	public static class GetUserImageManage {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserImageManage";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "image_id"; // 图片id
			public static final String O_TYPE = "operation_type"; // 操作类型
			public static final String TYPE = "type"; // 类型
		}
	}
	
	/**
	 * The need id key "need_id" is shared with GetNeedDetail, GetNeedHandle, GetNeedinfo and
	 * GetNeedUserImageListDetail. GetUploadImage instead sends its need id as "request_id".
	 */
	public static class GetNeedUserImageList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NeedUserImageList";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "need_id"; // 需求id
			public static final String TYPE = "type"; // 类型
			public static final String PAGE = "page"; //需要加载的页数
		}
	}
	

	public static class GetNeedDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NeedDetail";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "need_id"; // 需求id
			
		}
	}
	
	/**
	 * Here KEY holds "keyword", the search text key, unlike the KEY constants that hold "key".
	 */
	public static class GetSearchList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"SearchList";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String KEY = "keyword"; // 搜索关键字
			public static final String TYPE = "type"; // 类型
			public static final String PAGE = "page"; // 页数
			
		}
	}
	
	public static class GetNeedsList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NeedsList";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String TYPE = "type"; // 类型
			public static final String PAGE = "page"; //页数
			
		}
	}
	
	public static class GetConcernList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"ConcernList";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //页数
			
		}
	}
	/**
	 * Sends two user ids: UID ("user_id") for the caller and USER_ID ("to_user_id") for the user
	 * being viewed. The redeclared USER_ID hides DefParams.USER_ID, so GetUserInfo.Params.USER_ID
	 * is not "user_id".
	 */
	public static class GetUserInfo {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserInfo";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String USER_ID = "to_user_id"; // 所查看的用户
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String IMAGE_SORT = "image_sort"; // 图片列表排序
			public static final String IMAGE_ID = "image_id"; // 图片id
			public static final String PAGE = "page"; //页数
		}
	}
	
	/**
	 * ID here is "user_image_id"; other endpoints use ID for "need_id", "image_id" or
	 * "collection_id", so ID's meaning is set per class.
	 */
	public static class GetDeleteImage {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"DeleteImage";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String ID = "user_image_id"; // 删除图片id
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
		}
	}
	
	/**
	 * The label id key here is "label_id", while GetUserTagLike sends its label id as "lable_id";
	 * each string is sent exactly as written.
	 */
	public static class GetDelete_label {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Delete_label";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String LABEL_ID = "label_id"; // 删除标签id
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
		}
	}
	
	/**
	 * IMAGE_ID here is "user_image_id", while GetUserInfo.Params.IMAGE_ID and
	 * GetSearch_Detail.Params.IMAGE_ID are "image_id".
	 */
	public static class GetSetLabel {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"SetLabel";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String CONTENT = "label_content"; // 标签
			public static final String IMAGE_ID = "user_image_id"; // 图片id
			
		}
	}
	
	/**
	 * The URL path is "Search_Detail_reload", so it cannot be derived from the class name.
	 */
	public static class GetSearch_Detail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Search_Detail_reload";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String TYPE = "type"; // type为NULL则检索所有图片  type==1则是feature type==2 则是hottest 
			public static final String IMAGE_USER_ID = "image_user_id"; // 关注或收藏对象的id
			public static final String IMAGE_ID = "image_id"; // 图片的id
			public static final String OPERATION_TYPE = "operation_type"; // 操作type =0为收藏 =1 为关注  =-1为查看
			
		}
	}
	/**
	 *  登录
	 * 
	 */
	public static class GetLogin {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Login";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			/**
			 * The constant is named PHONE, but its value is the email key "user_email", the same
			 * string as GetRegist.Params.EMAIL.
			 */
			public static final String PHONE = "user_email"; // 用户邮箱
			public static final String PASSWORD = "user_password"; //用户密码
			
		}
	}
	
	/**
	 * Login through another platform, without a user id or user token. TOKEN here is
	 * "access_token", which hides DefParams.TOKEN, and the call is identified by PLATFORM together
	 * with OPENID and UNIONID.
	 */
	public static class Getthirdlogin {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"thirdlogin";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String PLATFORM = "platform"; // 平台
			public static final String NAME = "name"; // 昵称
			public static final String TOKEN = "access_token"; // token
			public static final String OPENID = "openid"; // openid
			public static final String UNIONID = "unionid"; // unionid
			public static final String IMAGE = "head_image"; // 头像
			

		}
	}
	
	
	/**
	 *  密码修改
	 * 
	 */
	public static class GetUpdatePassword {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UpdatePassword";
		/* 参数的key值 */
		public static class Params extends DefParams {
			/**
			 * PASSWORD here is "password", while GetLogin and GetRegist send the password as
			 * "user_password"; NEW carries the replacement.
			 */
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String EMAIL = "user_email"; // 用户邮箱
			public static final String PASSWORD = "password"; //用户密码
			public static final String NEW = "new_password";
			
		}
	}
	
	/**
	 *  图片上传
	 * 
	 */
	public static class GetUploadImage {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UploadImage";
		/* 参数的key值 */
		public static class Params extends DefParams {
			/**
			 * Of all the Params classes, this one has the most keys. Its coordinate keys are the
			 * bare "lng" and "lat", like GetNearImageListDetail, while GetNearImageList uses
			 * "user_lng" and "user_lat".
			 */
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String REQUEST = "request_id"; // 需求id
			public static final String KEY = "key";
			public static final String TITLE = "title";
			public static final String LNG = "lng";
			public static final String LAT = "lat";
			public static final String TYPE = "type";
			public static final String SALE = "is_sale";
			public static final String AUTHORITY = "is_authority";
			public static final String EYE = "is_eye";
			public static final String LABEL = "label";
		}
	}
	
	/**
	 * 	获取用户作品详情
	 * 
	 */
	public static class GetMyImageDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserImageDetail";
		/* 参数的key值 */
		public static class Params extends DefParams {
			/**
			 * This URL has the same path, "UserImageDetail", as GetUserImageDetail.URL; each class
			 * builds its own string, so changing one path leaves the other as it is.
			 */
			public static final String UID = "user_id"; // 用户id
			public static final String IDS = "ids"; // 排序方式
			public static final String PAGE = "page"; //页数
			public static final String TYPE = "type"; //0发布作品 1 关注作品 2 收藏作品
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "to_user_id"; // 查看其他用户id
		}
	}
	
	/**
	 *  忘记密码
	 * 
	 */
	public static class GetForget {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"ForgotPassword";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String EMAIL = "user_email"; // 用户电子邮件地址
			
		}
	}
	
	/**
	 *  注册界面
	 * 
	 */
	public static class GetRegist {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Register";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String EMAIL = "user_email"; // 用户邮箱
			public static final String PWD = "user_password"; //用户密码
			public static final String NAME = "user_name"; //用户名称
			
		}
	}
	
	/**
	 * The path "getcode" starts with a lowercase letter, unlike most paths here, and the string
	 * must match it exactly.
	 */
	public static class GetRecode {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"getcode";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String TYPE = "type"; // 类型
			public static final String PHONE = "phone"; //手机号
			
		}
	}
	
	public static class GetbindPhoneNumber {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"bindPhoneNumber";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PHONE = "phone"; //手机号
			public static final String CODE = "code"; //验证码
			
		}
	}
	
	/**
	 *  
	 *获取用户作品列表
	 * 
	 */
	public static class GetUserImageList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserImageList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			
		}
	}
	
	public static class GetHitLike {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"HitLike";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "user_image_id"; // 点击喜欢的图片id
			
		}
	}
	/**
	 * The collection id is sent as "collection_id" through ID here, while GetGreatestHitsDetail
	 * sends the same key through USER_ID.
	 */
	public static class GetGreatestHitsMore {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"GreatestHitsMore";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "collection_id"; // 合集id
			public static final String TYPE = "type"; // 类型
			public static final String PAGE = "page"; //页数
		}
	}
	
	
	/**
	 * The paged variant of GetNearImageList. Its coordinate keys drop the "user_" prefix and it
	 * adds "type", "ids" and "page".
	 */
	public static class GetNearImageListDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NearImageListDetail";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String LNG = "lng"; // 经度
			public static final String LAT = "lat"; // 纬度
			public static final String PAGE = "page"; //页数
			public static final String TYPE = "type"; //类型
			public static final String IDS = "ids"; //获取列表排序ids 控制名称排序
			
		}
	}
	
	/**
	 * USER_ID here holds "collection_id", hiding DefParams.USER_ID; read it as the collection key,
	 * not a user id.
	 */
	public static class GetGreatestHitsDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"GreatestHitsDetail";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String USER_ID = "collection_id"; // 合集id
			public static final String PAGE = "page"; //页数
			public static final String TYPE = "type"; //类型
			public static final String IDS = "ids"; //获取列表排序ids 控制名称排序
		}
	}
	
	/**
	 * Sends only the caller's id and token, like GetGreatestHits, GetUserImageList and GetMyLevel.
	 */
	public static class GetPopularityImages {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"PopularityImages";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
		}
	}
	public static class GetGreatestHits {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"GreatestHits";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
		}
	}
	
	/**
	 * The paged, sortable form of PopularityImages, with the same "page", "type" and "ids" keys as
	 * GetNearImageListDetail minus the coordinates.
	 */
	public static class GetPopularityImagesDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"PopularityImagesDetail";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //页数
			public static final String TYPE = "type"; //类型
			public static final String IDS = "ids"; //获取列表排序ids 控制名称排序
		}
	}
	
	/***
	 *获取附近图片
	 */
	public static class GetNearImageList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NearImageList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String LNG = "user_lng"; // 经度
			public static final String LAT = "user_lat"; // 纬度
		}
	}
	
	
	/***
	 *查看我的关注列表
	 */
	public static class GetMyFollowList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"MyFollowList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //页数
		}
	}
	
	/***
	 *查看关注我的列表
	 */
	public static class GetFollowMyList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"FollowMyList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //页数
		}
	}
	
	
	/***
	 * 关注操作
	 */
	public static class GetConcern {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Concern";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String TYPE = "type"; //类型
			/**
			 * The key is sent as the literal "potographer_id", so changing its spelling changes
			 * what the server receives.
			 */
			public static final String ID = "potographer_id"; // 摄影师id
		}
	}
	
	
	/***
	 * 获取推荐摄影师列表
	 */
	public static class GetRecommendedPhotographerList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"RecommendedPhotographerList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; // 分页
		}
	}
	
	
	/***
	 *	获取消息列表
	 */
	public static class GetNewsList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NewsList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; // 分页
			/**
			 * Type values are the numbers 0 to 3, sent as strings.
			 */
			public static final String TYPE = "type"; // 0=系统消息、1=重 大通知（版本更新）、 2=帖子通知（对我的帖子进行 操作） 3=账号通知
		}
	}
	
	
	/***
	 * 查看关注人员列表
	 */
	public static class GetFriendFollowList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"FriendFollowList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String USER_ID = "to_user_id"; // 查看其他用户的id
			public static final String PAGE = "page"; //页数
		}
	}
	
	/**
	 * 查看被关注人员列表
	 */
	public static class GetFollowfriendList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"FollowfriendList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String USER_ID = "to_user_id"; // 查看其他用户的id
			public static final String PAGE = "page"; //页数
		}
	}
	
	
	/**
	 * Same URL path as GetMyImageDetail but a different Params class; both declare "type", "page",
	 * "ids" and "to_user_id", though here the viewed user's key is USER_ID and there it is ID.
	 */
	public static class GetUserImageDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserImageDetail";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String USER_ID = "to_user_id"; // 查看其他用户的id
			public static final String TYPE = "type"; //类型
			public static final String PAGE = "page"; //页数
			public static final String IDS = "ids"; //获取列表排序ids 控制名称排序
		}
	}
	
	public static class GetNeedUserImageListDetail {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NeedUserImageListDetail";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String ID = "need_id"; // 需求的id
			public static final String PAGE = "page"; //页数
			/**
			 * CLASS holds "class", a separate key from TYPE ("type") and IDS ("ids"), all sent on
			 * this one endpoint.
			 */
			public static final String CLASS = "class"; //分类
			public static final String TYPE = "type"; //类型
			public static final String IDS = "ids"; //排序方式类型
		}
	}
	
	
	public static class GetUserNeedsList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserNeedsList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //需要加载的页数
		}
	}
	
	
	
	/**
	 * Paged list keyed only by the caller's id, token and page, like GetUserNeedsList,
	 * GetMyFollowList and GetFollowMyList.
	 */
	public static class GetUserCashList {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserCashList";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String PAGE = "page"; //需要加载的页数
		}
	}
	
	/**
	 * 获取作品收益
	 * 
	 */
	public static class GetUserImageProfit {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserImageProfit";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
			public static final String TYPE = "type";
			public static final String PAGE = "page"; //需要加载的页数
		}
	}
	
	
	/**
	 * 我的等级信息
	 * 
	 */
	public static class GetMyLevel {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"MyLevel";
		

		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识
		}
	}
	
	/**
	 * Unlike most endpoints, TOKEN here is "token", the same string as DefParams.TOKEN, not
	 * "user_token".
	 */
	public static class GetUpdateToken {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UpdateToken";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "token"; // 用户的唯一标识 
			
		}
	}
	
	
	/**
	 * The label id key is "lable_id", spelled differently from GetDelete_label's "label_id"; each
	 * endpoint sends its own spelling.
	 */
	public static class GetUserTagLike {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserTagLike";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识 
			public static final String ID = "lable_id"; // 标签id 
			
		}
	}
	
	
	/**
	 * Acts on one need, chosen by "need_id", with the action given by "type".
	 */
	public static class GetNeedHandle {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"NeedHandle";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识 
			public static final String TYPE = "type"; // 类型 
			public static final String ID = "need_id"; // 需求id 
			
		}
	}
	
	public static class GetNeedinfo {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"Needinfo";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识 
			public static final String ID = "need_id"; // 需求id 
			
		}
	}
	
	/**
	 * The feedback text goes under "user_content", not the "label_content" that GetSetLabel uses.
	 */
	public static class GetUserFeedback {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserFeedback";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识 
			public static final String CONTENT = "user_content"; // 反馈内容
			
		}
	}
	
	
	/**
	 * The cash-out request sends the amount, the account and the account holder's name, all as
	 * string keys "price", "account" and "username".
	 */
	public static class GetUserCash {
		/* post请求url地址 */
		public static final String URL = BaseConst.BaseUrl+"UserCash";
		/* 参数的key值 */
		public static class Params extends DefParams {
			public static final String UID = "user_id"; // 用户id
			public static final String TOKEN = "user_token"; // 用户的唯一标识 
			public static final String PRICE = "price"; // 提现金额
			public static final String ACCOUNT = "account"; // 支付宝账号
			public static final String NAME = "username"; // 支付宝账号用户名
		}
	}
}
