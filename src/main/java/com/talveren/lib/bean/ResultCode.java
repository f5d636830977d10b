/*
 * Public catalog of numeric result codes: 200 for success, 4xx and 500 for request and server
 * failures, and five-digit blocks for SMS, email, account, device and house-invite errors.
 * APIErrParse turns most into messages but has no case for SUCCESS, KEY_NOT_EXIST,
 * ERR_MAX_TIME_LIST or the HOUSE_ codes, which get its generic unknown-error text there.
 */
package com.talveren.lib.bean;

public class ResultCode {

    /**
     * Every other constant here is a distinct value, so one comparison with SUCCESS tells success
     * from all of them.
     */
    public static final int SUCCESS = 200;

    public static final int ERR_API = 400;      // request err
    public static final int ERR_JSON_PARSE = 401;     // json parse err

    /**
     * APIErrParse calls the same 402 ERR_TOKEN; both lead to the GR_R_402 message.
     */
    public static final int NEED_UER_AUTHORIZATION = 402;    // 未授权，需要登陆
    public static final int ERR_DATA_CHECK = 403;   // 参数不对

    // upload error 4XX
    public static final int ERR_UPLOAD = 404;    // upload err
    public static final int NOT_UPLOAD = 405;   // not upload
    public static final int ILLEGAL_DATA = 406;  // 非法数据
    public static final int BACKUP_DELETE_FAILED = 407; // 备份删除失败
    public static final int INVALID_OPERATE = 408;    // 非法操作
    public static final int SAVE_FAILED = 409;  // 保存失败
    public static final int LOGIN_CHECK_TIME_INVALID = 410;    // 登陆时间不对
    public static final int LOGIN_FAILED = 411;    // 登陆失败
    public static final int USER_NOT_EXIST = 412;   // user不存在
    public static final int QUERY_ONLINE_DEVICE_FAILED = 413;    // 查询在线设备失败
    public static final int API_NULL = 414;   //api为空
    public static final int API_USE_TOOMUCH = 415;   // api 使用次数过多

    public static final int SERVER_ERROR = 500;   // 服务器错误

    public static final int KEY_NOT_EXIST = 502;   // key不存在

    public static final int SMS_SEND_ERR = 10400;    // 短信发送失败/未能发送验证码
    public static final int SMS_VERIFY_CODE_NOT_MATCHED = 10401;   // 短信验证码错误
    public static final int SMS_VERIFY_CODE_TIME_OUT = 10402;  // 短信验证码超时

    public static final int PHONE_REGISTERED = 10403;   // 该手机已注册
    public static final int USERNAME_REGISTERED = 10404;     // 用户名已注册
    public static final int ERR_SAVE_USER = 10405;    // 保存用户失败
    public static final int THIRD_USER_BIND_FAILED = 10406;    // 第三方用户绑定已存在手机
    public static final int LOGIN_TOOMUCH = 10407;      // 登录次数过于频繁，请稍后再试

    public static final int EMAIL_SEND_ERR = 10500;    // 未能发送验证码
    public static final int EMAIL_VERIFY_CODE_NOT_MATCHED = 10501;   // 邮箱验证码错误
    public static final int EMAIL_VERIFY_CODE_TIME_OUT = 10502;  // 邮箱验证码超时
    public static final int EMAIL_REGISTERED = 10503;   // 该邮箱已注册
    public static final int ERR_PWD = 10504;   // 密码错误
    public static final int CHANGE_PWD_FAILED = 10505;  // 密码修改失败
    public static final int ACCOUNT_IS_PROTECTED = 10506;  //  当前账号已设密码保护，不可再获取验证码

    public static final int GET_DEVICE_FAILED = 10600;  //  获取设备列表失败
    public static final int CHANGE_DEVICE_INFO_FAILED = 10601;  //  变更设备信息失败

    /**
     * The only negative code, far from the positive ranges, so it cannot collide with them.
     */
    public static final int ERR_MAX_TIME_LIST = -10000;  //  最大时间列表

    public static final int HOUSE_FORBID_ADD_OWN = 10720;  //  不能邀请自己
    public static final int HOUSE_FORBID_INVITE_ACCEPT = 10721;  //  邀请不能接受
    public static final int HOUSE_FORBID_INVITED = 10722;  //  已经被邀请
    /**
     * Unlike its neighbours, 10723 carries no description.
     */
    public static final int HOUSE_FORBID_REFUSED = 10723;

}
