/*
 * Turns a numeric result code into a localized message for display. parse switches on the code and
 * reads the matching string resource from the given Context. Any code without a case, including
 * success and several codes declared in ResultCode, gets a generic unknown-error string that
 * includes the code itself.
 */
package com.talveren.lib.bean;

import android.content.Context;

import com.talveren.lib.R;

public class APIErrParse {

    /**
     * Each constant's value matches the suffix of the resource it selects, e.g. 400 reads
     * GR_R_400, so adding a code means adding both a case and a resource of that name.
     */
    private static final int ERR_API = 400;
    private static final int ERR_JSON_PARSE = 401;
    /**
     * ResultCode names this same 402 NEED_UER_AUTHORIZATION; only the number matters to the
     * switch.
     */
    private static final int ERR_TOKEN = 402;
    private static final int ERR_DATA_CHECK = 403;

    //upload error 4XX
    private static final int ERR_UPLOAD = 404;
    private static final int NOT_UPLOAD = 405;
    private static final int ILLEGAL_DATA = 406;
    private static final int BACKUP_DELETE_FAILED = 407;
    private static final int INVALID_OPERATE = 408;
    private static final int SAVE_FAILED = 409;
    private static final int LOGIN_CHECK_TIME_INVALID = 410;
    private static final int LOGIN_FAILED = 411;
    private static final int USER_NOT_EXIST = 412;
    private static final int QUERY_ONLINE_DEVICE_FAILED = 413;
    private static final int API_NULL = 414;
    private static final int API_USE_TOOMUCH = 415;

    /**
     * 502 and the 107xx house codes from ResultCode have no constant here and so fall to the
     * default branch.
     */
    private static final int SERVER_ERROR = 500;
    private static final int SMS_SEND_ERR = 10400;
    private static final int SMS_VERIFY_CODE_NOT_MATCHED = 10401;
    private static final int SMS_VERIFY_CODE_TIME_OUT = 10402;
    private static final int PHONE_REGISTERED = 10403;
    private static final int USERNAME_REGISTERED = 10404;
    private static final int ERR_SAVE_USER = 10405;
    private static final int THIRD_USER_BIND_FAILED = 10406;
    private static final int LOGIN_TOOMUCH = 10407;
    private static final int EMAIL_SEND_ERR = 10500;
    private static final int EMAIL_VERIFY_CODE_NOT_MATCHED = 10501;
    private static final int EMAIL_VERIFY_CODE_TIME_OUT = 10502;
    private static final int EMAIL_REGISTERED = 10503;
    private static final int ERR_PWD = 10504;
    private static final int CHANGE_PWD_FAILED = 10505;
    private static final int ACCOUNT_IS_PROTECTED = 10506;
    /**
     * The 106xx pair, like every other code here, only selects a resource and carries no other
     * logic.
     */
    private static final int GET_DEVICE_FAILED = 10600;
    private static final int CHANGE_DEVICE_INFO_FAILED = 10601;

    /**
     * Context must not be null, since every branch calls getString on it; there is no path that
     * skips the lookup.
     */
    public static String parse(Context context, int code) {
        String errMsg ;
        // Each case assigns errMsg and breaks, so no case falls through into the next.
        switch (code) {

            case ERR_API:
                errMsg = context.getString(R.string.GR_R_400);
                break;
            case ERR_JSON_PARSE:
                errMsg = context.getString(R.string.GR_R_401);
                break;
            case ERR_TOKEN:
                errMsg = context.getString(R.string.GR_R_402);
                break;
            case ERR_DATA_CHECK:
                errMsg = context.getString(R.string.GR_R_403);
                break;
            case ERR_UPLOAD:
                errMsg = context.getString(R.string.GR_R_404);
                break;
            case NOT_UPLOAD:
                errMsg = context.getString(R.string.GR_R_405);
                break;
            case ILLEGAL_DATA:
                errMsg = context.getString(R.string.GR_R_406);
                break;
            case BACKUP_DELETE_FAILED:
                errMsg = context.getString(R.string.GR_R_407);
                break;
            case INVALID_OPERATE:
                errMsg = context.getString(R.string.GR_R_408);
                break;
            case SAVE_FAILED:
                errMsg = context.getString(R.string.GR_R_409);
                break;
            case LOGIN_CHECK_TIME_INVALID:
                errMsg = context.getString(R.string.GR_R_410);
                break;
            case LOGIN_FAILED:
                errMsg = context.getString(R.string.GR_R_411);
                break;
            case USER_NOT_EXIST:
                errMsg = context.getString(R.string.GR_R_412);
                break;
            case QUERY_ONLINE_DEVICE_FAILED:
                errMsg = context.getString(R.string.GR_R_413);
                break;
            case API_NULL:
                errMsg = context.getString(R.string.GR_R_414);
                break;
            case API_USE_TOOMUCH:
                errMsg = context.getString(R.string.GR_R_415);
                break;
            case SERVER_ERROR:
                errMsg = context.getString(R.string.GR_R_500);
                break;
            // The 104xx block holds SMS and registration codes and the 105xx block email and
            // password codes; both follow the same GR_R_ naming.
            case SMS_SEND_ERR:
                errMsg = context.getString(R.string.GR_R_10400);
                break;
            case SMS_VERIFY_CODE_NOT_MATCHED:
                errMsg = context.getString(R.string.GR_R_10401);
                break;
            case SMS_VERIFY_CODE_TIME_OUT:
                errMsg = context.getString(R.string.GR_R_10402);
                break;
            case PHONE_REGISTERED:
                errMsg = context.getString(R.string.GR_R_10403);
                break;
            case USERNAME_REGISTERED:
                errMsg = context.getString(R.string.GR_R_10404);
                break;
            case ERR_SAVE_USER:
                errMsg = context.getString(R.string.GR_R_10405);
                break;
            case THIRD_USER_BIND_FAILED:
                errMsg = context.getString(R.string.GR_R_10406);
                break;
            case LOGIN_TOOMUCH:
                errMsg = context.getString(R.string.GR_R_10407);
                break;
            case EMAIL_SEND_ERR:
                errMsg = context.getString(R.string.GR_R_10500);
                break;
            case EMAIL_VERIFY_CODE_NOT_MATCHED:
                errMsg = context.getString(R.string.GR_R_10501);
                break;
            case EMAIL_VERIFY_CODE_TIME_OUT:
                errMsg = context.getString(R.string.GR_R_10502);
                break;
            case EMAIL_REGISTERED:
                errMsg = context.getString(R.string.GR_R_10503);
                break;
            case ERR_PWD:
                errMsg = context.getString(R.string.GR_R_10504);
                break;
            case CHANGE_PWD_FAILED:
                errMsg = context.getString(R.string.GR_R_10505);
                break;
            case ACCOUNT_IS_PROTECTED:
                errMsg = context.getString(R.string.GR_R_10506);
                break;
            case GET_DEVICE_FAILED:
                errMsg = context.getString(R.string.GR_R_10600);
                break;
            case CHANGE_DEVICE_INFO_FAILED:
                errMsg = context.getString(R.string.GR_R_10601);
                break;

            // Example: code 200 or 502 has no case, so getString formats GR_Unknown_Error with the
            // number as its argument, letting the message show which code arrived.
            default:
                errMsg = context.getString(R.string.GR_Unknown_Error, code);
                break;
        }

        // errMsg is assigned on every path, default included, so it is always set here.
        return errMsg;
    }

}
