/*
 * Names the preferences store and the keys under which the logged-in user's data is saved. The
 * dialogs pass SDF_NAME with these keys to SharedPrefusUtil, both to read the saved phone number
 * and to wipe the whole store on logout.
 */
package com.pritarix.apparitor.apparitor.configration;

public class ConfigurationSettings {

    /**
     * This is the store name, not a key. Clearing the store it names removes every value listed
     * below at once, which both logout paths depend on.
     */
    public static final String SDF_NAME = "USER";


    //用户信息变量名常用


    /**
     * 用户id
     */
    public static final String SDF_USER_ID = "user_id";

    /**
     * 角色id
     */
    public static final String SDF_USER_ROLE_ID = "role_id";

    /**
     * 用户登录的token
     */
    public static final String SDF_USER_TOKEN = "apptoken";

    /**
     * 用户类型
     */
    public static final String SDF_USER_LOGIN_TYPE = "login";

    /**
     * 设备的CID
     */
    public static final String SDF_DEVICE_TOKEN = "cid";


    /**
     * 是否上传cid
     */

    public static final String SDF_CID_UPLOAD = "isupload";

    /**
     * 登录用户的登录名
     */
    public static final String SDF_USER_USERNAME = "username";


    /**
     * 用户名称(真实姓名),权限中文
     */
    public static final String SDF_USER_NAME = "name";

    /**
     * 用户角色
     */
    public static final String SDF_USER_PNAME = "pname";

    /**
     * 所属机构
     */
    public static final String SDF_USER_RNAME = "rname";

    /**
     * 服务区域
     */

    public static final String SDF_USER_ADD = "addr";

    /**
     * 性别
     */
    public static final String SDF_USER_SEX = "sex";

    /**
     * 用户电话
     */
    public static final String SDF_USER_PHONE = "phone";

    /**
     * 用户头像
     */
    public static final String SDF_USER_FACE = "face";



}
