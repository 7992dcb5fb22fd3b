/*
 * Maps numeric authentication result codes to the Chinese message text shown to the user. A caller
 * passes a code and an optional server-supplied message to getErrorMessage. A switch then does one
 * of three things: it picks a fixed string from one of the static fields, sends a block of codes
 * to formatCodeMessage for a generic text that includes the number, or, for any code it does not
 * list, prefers the caller's message after running it through Base64Codec.decodeText. Everything
 * is static and there is no instance state; loginFailedMessage is the one field that is public and
 * non-final, so code outside this class can replace what code 102208 returns.
 */
package authcommon;

import android.text.TextUtils;

/**
 * Final, so it cannot be subclassed; every member is static and is reached through the class name,
 * with getErrorMessage as the only public method.
 */
public final class ErrorMessages {

    /** Captcha/SMS code related */
    private static transient String captchaInvalid = "验证码错误";
    /**
     * Shared by codes 103103 and 103118, which both return this text, so editing it changes both.
     */
    private static transient String accountNotExist = "帐号不存在，请注册";
    /** Database/server internal */
    private static transient String dbError = "数据库中间件异常";
    /** Platform decrypt */
    private static transient String platformDecryptFailed = "平台解密失败";
    /** Password related */
    private static transient String passwordWrong = "密码错误";
    /** Username related */
    private static transient String usernameWrong = "用户名错误";
    /** Captcha related */
    private static transient String captchaWrong = "验证码错误";
    /** Captcha related */
    private static transient String captchaExpired = "验证码已失效";
    /** Random number related */
    private static transient String randomMismatch = "随机数不一致";
    /** Token verification */
    private static transient String tokenVerifyFailed = "token验证失败";
    /** KS related */
    private static transient String ksExpired = "ks过期";
    /** KS related */
    private static transient String ksNotExist = "ks不存在";
    /** SQN related */
    private static transient String sqnError = "sqn错误";
    /**
     * Returned only for code 103205; it is a fixed text, unlike the numbered server text that
     * formatCodeMessage builds for other 103-prefixed codes.
     */
    private static transient String serverInternalError = "服务器内部异常";
    /** Encryption */
    private static transient String encryptError = "加密机异常";
    /** RPC */
    private static transient String rpcSmsFailed = "调rpc发送短信失败";
    /** Third-party API */
    private static transient String thirdPartyApiFailed = "调用第三方接口失败";
    /** Sync password */
    private static transient String syncAppPasswordFailed = "同步应用密码失败";
    /** Change password */
    private static transient String changePasswordFailed = "修改密码失败";
    /** User/password */
    private static transient String userOrPasswordWrong = "用户或密码错误";
    /** Password */
    private static transient String oldPasswordFailed = "旧密码失败";
    /** SIP specific messages */
    private static transient String sipSuccessStatus = "SIP 成功状态码";
    /** SIP specific messages */
    private static transient String sipTokenCheckFailed = "SIP token校验失败";
    /** SIP specific messages */
    private static transient String sipUserExists = "SIP 用户已存在";
    /** SIP specific messages */
    private static transient String sipUserNotRegistered = "SIP 用户未开户（获取应用密码）";
    /** SIP specific messages */
    private static transient String sipUserNotOpenedUnregister = "SIP 用户未开户（注销用户）";
    /** SIP specific messages */
    private static transient String sipOpenUsernameWrong = "SIP 开户用户名错误";
    /** SIP specific messages */
    private static transient String sipUsernameEmptyFetch = "SIP 用户名不能为空（获取应用密码）";
    /** SIP specific messages */
    private static transient String sipUsernameEmptyUnregister = "SIP 用户名不能为空（注销用户）";
    /** SIP specific messages */
    private static transient String sipPhoneInvalid = "SIP 手机号不合法";
    /** SIP specific messages */
    private static transient String sipOpertypeEmpty = "SIP opertype 为空";
    /** SIP specific messages */
    private static transient String sipSourceidMissing = "SIP sourceid 不存在";
    /** SIP specific messages */
    private static transient String sipBtidMissing = "SIP btid 不存在";
    /**
     * Returned for code 103313; it sits among the SIP texts and is reached the same way, one code
     * to one field.
     */
    private static transient String ipKsMissing = "ip ks 不存在";
    /** SIP specific messages */
    private static transient String sipSysError = "SIP sys 错误";
    /** Default register */
    private static transient String defaultRegisterFailed = "默认注册失败";
    /** Encryption */
    private static transient String encryptFailed = "加密失败";
    /** Sourceid related */
    private static transient String sourceidRegistered = "此sourceid, apppackage, sign已注册";
    /** Sourceid related */
    private static transient String sourceidLimitReached = "此sourceid注册已达上限 ";
    /** Mac/query parameters */
    private static transient String invalidMac = "无效的mac";
    /** Mac/query parameters */
    private static transient String invalidQuery = "无效的qurey";
    /** Runtime error */
    private static transient String systemRuntimeError = "系统运行时错误";
    /** Blacklist */
    private static transient String registerBlacklisted = "注册用户处于黑名单, 无法操作";
    /** Blacklist */
    private static transient String changePwdBlacklisted = "修改密码用户处于黑名单, 无法操作";
    /** Blacklist */
    private static transient String resetPwdBlacklisted = "重置密码用户处于黑名单, 无法操作";
    /** Blacklist */
    private static transient String loginBlacklisted = "登录用户处于黑名单, 无法操作";
    /** AOI TOKEN */
    private static transient String aoiPhoneInvalid = "AOI TOKEN 手机号码非法";
    /** AOI TOKEN */
    private static transient String aoiPhoneUnregistered = "AOI TOKEN 手机号码未注册";
    /** AOI TOKEN */
    private static transient String aoiTokenTimeout = "AOI TOKEN 请求超时";
    /** AOI TOKEN */
    private static transient String aoiUserConfirmedLogin = "AOI TOKEN 用户已确认登录";
    /** AOI TOKEN */
    private static transient String aoiUserCancelledLogin = "AOI TOKEN 用户已取消登录";
    /** AOI TOKEN */
    private static transient String aoiSourceidInvalid = "AOI TOKEN sourceid不合法";
    /** AOI TOKEN */
    private static transient String aoiUserOffline = "AOI 用户不在线 ";
    /** AOI TOKEN */
    private static transient String aoiSmsSentUnconfirmed = "AOI 短信已发送, 用户还未确认";
    /** AOI TOKEN */
    private static transient String aoiSmsSendFailed = "AOI 短信发送失败";
    /** AOI TOKEN other */
    private static transient String aoiTokenOtherError = "AOI TOKEN 其他错误 ";
    /** User registration */
    private static transient String userExists = "用户已存在";
    /** Phone binding */
    private static transient String phoneBoundOther = "该手机号码已被其他用户绑定 ";
    /** Password format */
    private static transient String passwordFormatInvalid = "密码格式非法";
    /** Nickname */
    private static transient String nicknameFormatInvalid = "昵称格式非法";
    /** Nickname */
    private static transient String nicknameSetFailed = "昵称设置失败";
    /** Account binding */
    private static transient String accountBindConflict = "帐号绑定冲突";
    /** Device */
    private static transient String deviceNotFound = "未找到设备标识";
    /** Captcha rate limiting */
    private static transient String captchaRequestTooFrequent = "请求验证码过于频繁,当日已限制发送";
    /** Operation frequency */
    private static transient String operationTooFrequent = "操作过于频繁，请稍后再试~";
    /** Voice captcha */
    private static transient String voiceCaptchaFailed = "获取语音验证码失败！当前号码已被限制接收验证信息";
    /** Captcha daily limit */
    private static transient String dailyCaptchaLimit = "验证码发送达到每日限制";
    /** Avatar */
    private static transient String avatarSetFailed = "头像设置失败";
    /** Mac exception */
    private static transient String macException = "mac异常";
    /** Application related */
    private static transient String appNotExist = "应用不存在";
    /** Client auth */
    private static transient String clientAuthNotExist = "clientauth不存在";
    /** PassId */
    private static transient String passIdNotExist = "passid不存在";
    /** Btid */
    private static transient String btidNotExist = "btid不存在";
    /** Redis info */
    private static transient String redisInfoNotExist = "redisinfo不存在";
    /** KS NAF verification */
    private static transient String ksnafMismatch = "ksnaf校验不一致";
    /** Phone number */
    private static transient String enterValidPhone = "请输入正确的手机号码";
    /** Phone not exist */
    private static transient String phoneNotExist = "手机号不存在";
    /** Certificate verification */
    private static transient String certVersionExpired = "证书验证：版本过期";
    /** BusiType exception */
    private static transient String busiTypeException = "busiType异常";
    /** Password same as old */
    private static transient String newPasswordSameAsOld = "新密码不能与当前密码相同";
    /** Password too simple */
    private static transient String passwordTooSimple = "您的密码过于简单，请重新输入";
    /** Sourceid invalid */
    private static transient String sourceidInvalid = "sourceid不合法";
    /** BTID not exist (English) */
    private static transient String btidNotExistEn = "btid nost exist";
    /** Network */
    private static transient String connectFailed = "连接失败，请检查您的网络设置";
    /** Request retry */
    private static transient String requestFailedRetry = "请求失败，请稍后重试";
    /** Login failed */
    public static transient String loginFailedMessage = "登录失败：网络异常或未获取短信发送权限。您可尝试在手机设置中更改权限，或使用其它方式登录。";
    /** Query app password */
    private static transient String queryAppPasswordEmpty = "查询应用密码为空";
    /** Non-local phone SIP */
    private static transient String nonLocalPhoneSip = "指定号码非本机号码, sip应用不能使用非本机号码登录";
    /** App signature verification */
    private static transient String appSignatureFailed = "应用签名验证失败";
    /** Fetching token */
    private static transient String fetchingTokenWait = "正在获取token, 请稍后";
    /** Auto login */
    private static transient String autoLoginFailed = "自动登录失败, 请处理手动登录";
    /** Network specific login */
    private static transient String networkNoUserSpecifiedLogin = "当前网络环境不支持用户指定的登录方式";
    /** Local user */
    private static transient String localUserMissing = "选择用户登录时, 本地不存在指定的用户";
    /** SIP login method */
    private static transient String sipNoLoginMethod = "sip应用不支持选择登录方式";
    /** SDK SSO incompatible */
    private static transient String sdkSsoIncompatible = "sdk与ssoservice不兼容";
    /** User cancelled login */
    private static transient String userCancelledLogin = "用户取消登录";
    /** Avatar file operations */
    private static transient String avatarPathError = "头像文件路径错误";
    /** Avatar file operations */
    private static transient String avatarFileMissing = "头像文件不存在";
    /** Avatar file operations */
    private static transient String avatarReadError = "头像文件读取出错";
    /** General input validation */
    private static transient String inputParamError = "输入参数错误";
    /** General fallback for unknown error codes */
    private static transient String unknownError = "未知错误";
    /**
     * Texts for the 1041xx codes, matched one to one in declaration order: 104101 through 104115,
     * then 104120 through 104122, and 104199 for otherPacketFormatError.
     */
    private static transient String passCodeError = "通行证号错误";
    private static transient String phoneError = "手机号码错误";
    private static transient String emailError = "邮件地址错误";
    private static transient String nicknameInvalid = "昵称非法";
    private static transient String authMethodError = "认证方式错误";
    private static transient String encryptAlgoError = "加密算法标识错误";
    private static transient String simAuthTypeError = "SIM认证类型错误";
    private static transient String encodingFormatError = "编码格式错误";
    private static transient String operationTypeError = "操作类型错误";
    private static transient String transactionIdError = "事务id错误";
    private static transient String quickConfirmResultError = "快捷确认结果有误";
    private static transient String urlError = "url错误";
    private static transient String verifyTypeError = "验证类型错误";
    private static transient String resetTypeError = "重置类型错误";
    private static transient String tokenFormatError = "令牌格式错误";
    private static transient String headerError = "请求header信息有误";
    private static transient String simQuickSmsTooLong = "SIM快捷确认短信长度过长";
    private static transient String simStateAbnormal = "使用SIM快捷确认时, 手机状态非正常";
    private static transient String otherPacketFormatError = "其他报文格式错误";
    /**
     * Texts for the 1042xx codes, matched one to one in declaration order from 104201 through
     * 104216.
     */
    private static transient String credentialInvalid = "凭证已失效或不存在";
    private static transient String onlineUserMissing = "在线用户信息不存在";
    private static transient String simNoCapability = "用户SIM卡不具备能力";
    /**
     * Holds the same text as userExists but is reached through 104204 rather than 103265, so
     * changing one field leaves the other code's text untouched.
     */
    private static transient String userAlreadyRegistered = "用户已存在";
    private static transient String securityQuestionNotSet = "用户未设置密保问题";
    private static transient String securityQuestionFailed = "保问题验证不通过";
    private static transient String moreThan3SecurityQuestions = "超过3个密保问题";
    private static transient String securityQuestionSeqMissing = "密保问题序号不存在";
    private static transient String passwordVerifyFailed = "密码验证未通过";
    private static transient String verifySmsFailed = "未能成功发送验证短信";
    private static transient String verifyEmailFailed = "未能成功发送验证邮件";
    private static transient String captchaVerifyFailed = "验证码验证未通过";
    private static transient String passwordNonCompliant = "密码不合规";
    private static transient String serviceVerifyFailed = "客服密码验证未通过";
    private static transient String implicitUnifiedAccount = "该帐号是隐式统一帐号";
    private static transient String notUnifiedAccount = "该帐号不是统一帐号";
    /**
     * Returned for 102300; its text asks the app to show a SIM selection dialog, so a caller
     * receives an instruction here rather than a plain failure description.
     */
    private static transient String dualSimSelect = "双卡手机, 请弹出SIM卡选择框让用户选择SIM登录";

    /**
     * Consecutive password-failure texts: 103507 returns the five-failure text, 103508 the
     * four-failure text and 103509 the three-failure text, so the count falls as the code rises.
     */
    private static transient String passwordErrors5 = "密码连续错误达到5次";
    private static transient String passwordErrors4 = "密码连续错误达到4次";
    private static transient String passwordErrors3 = "密码连续错误达到3次";
    private static transient String accountDisabled = "该业务帐号已失效，禁止登录。";
    private static transient String loginFailedRetry = "登录失败，请稍后再试";
    private static transient String operationTooFrequentRetry = "操作太频繁，请稍后再试";
    private static transient String loginAbnormal = "本次登录存在异常，请稍后再试";
    private static transient String ipPasswordErrorsTooMany = "当前IP密码错误次数过多，请稍后再试";
    private static transient String accountLocked = "该示例帐号已被锁定";
    /**
     * Returned for 102010, the only code in the 10201x-and-below range that the switch lists.
     */
    private static transient String smsPromptNeeded = "需要弹出短信发送提示框";
    /**
     * 103510 returns this mobile-number text and 103511 returns the non-mobile variant on the next
     * line.
     */
    private static transient String phoneSmsBlacklistMobile = "手机号处于短信黑名单(移动号码)";
    private static transient String phoneSmsBlacklistNonMobile = "手机号处于短信黑名单(非移动号码)";
    private static transient String numberInUse = "当前号码已使用，请更换其他手机号码。";
    private static transient String iotCardUnsupported = "不支持物联网卡号码，请更换其它号码重试";
    /**
     * Shared by codes 103515 and 103516.
     */
    private static transient String securityVerifyNeeded = "需要安全验证";
    private static transient String graphicCaptchaWrong = "图形验证码错误或已失效";
    private static transient String accountSecurityRiskLogin = "您的帐号存在安全风险，已被限制登录";
    private static transient String ipDeviceRiskLogin = "您的IP/设备存在安全风险，已被限制登录";
    /**
     * Used for both 103514 and 106111; 106111 is one of only two 106-prefixed codes that get a
     * fixed text.
     */
    private static transient String ipDeviceRiskRegister = "您的IP/设备存在安全风险，已被限制注册";
    /**
     * Code order is not field order here: 103518 returns this change-password text, while 103517
     * returns the reset-password text on the next line.
     */
    private static transient String ipDeviceRiskChangePwd = "您的IP/设备存在安全风险，已被限制修改密码";
    private static transient String ipDeviceRiskResetPwd = "您的IP/设备存在安全风险，已被限制重置密码";
    /**
     * Shared by 104218 and 104254.
     */
    private static transient String systemBusyRetry = "系统异常，请稍后再试";
    private static transient String userNotExistRegister = "该用户不存在，请注册";
    private static transient String ipDeviceRiskSms = "您的IP/设备存在安全风险，已被限制发送短信";
    private static transient String accountRiskLoginToday = "您的帐号存在安全风险，今日已被限制登录";
    private static transient String accountUnverified = "您的帐号未验证，请先在示例国际版客户端进行验证";
    /**
     * Returned for 102309.
     */
    private static transient String enterCorrectCaptcha = "请输入正确的验证码";

    /**
     * Shared by 103900 and 106117. Its wording is close to operationTooFrequent (103145) and
     * operationTooFrequentRetry (103604), but it is a separate field, so each code's text can be
     * changed on its own.
     */
    private static transient String operationTooFrequentShort = "操作过于频繁,请稍后再试";
    /**
     * Returned for 103524.
     */
    private static transient String thirdPartyPhoneBound = "当前第三方帐号已绑定手机，无需重复绑定";
    /**
     * 102511 returns this text, 102512 returns tokenNotExist and 102601 returns simChanged.
     */
    private static transient String simNotExist = "sim卡不存在";
    private static transient String simChanged = "sim卡改变";
    private static transient String tokenNotExist = "token不存在";

    /**
     * Builds a generic text from the leading digits of the code's decimal form. A 102 prefix gives
     * the network retry text and a 103 prefix gives the server retry text, each with the code
     * appended in parentheses; any other prefix gives the unknownError text with no number.
     * Example: 103402 gives the server text ending in (103402), 102226 gives the network text
     * ending in (102226), and 104300 gives unknownError.
     */
    private static String formatCodeMessage(int code) {
        // The prefix test works on the string, so the number of digits does not matter: 1020 and
        // 10399999 both match. A negative code such as -102101 starts with a minus sign and ends
        // at unknownError.
        String group = String.valueOf(code);
        if (group.startsWith("102")) {
            return String.format("网络不给力，请稍后重试(%d)", code);
        } else if (group.startsWith("103")) {
            return String.format("服务器开小差了，请稍后再试(%d)", code);
        }
        // Reached for every prefix other than 102 and 103, which includes any 104xxx or 106xxx
        // code that arrives here from the default branch of getErrorMessage.
        return unknownError;
    }

    /**
     * Returns the text to show for a result code. Listed codes overwrite message outright, so any
     * server-supplied text is dropped for them. The 102225 group always gets formatCodeMessage's
     * generic text. Code 102302 returns message untouched and undecoded. Every other code decodes
     * message and uses it if the result is non-empty, otherwise the generic text. The parameter is
     * reused as the result variable; reassigning it does not affect the caller's string.
     */
    public static String getErrorMessage(final int code, String message) {
        switch (code) {
        // Each case assigns the field whose text belongs to that code and breaks, so no case falls
        // into the next one's assignment.
        case 102010:
            message = smsPromptNeeded;
            break;
        // 102101 and 102102 get fixed network texts, unlike other 102-prefixed codes, which reach
        // formatCodeMessage's numbered network text.
        case 102101:
            message = connectFailed;
            break;
        case 102102:
            message = requestFailedRetry;
            break;
        // Cases 102201 through 102210 map one to one onto the login-flow texts. 102211 to 102223
        // are not listed and fall to the default branch.
        case 102201:
            message = autoLoginFailed;
            break;
        case 102202:
            message = appSignatureFailed;
            break;
        case 102203:
            message = inputParamError;
            break;
        case 102204:
            message = fetchingTokenWait;
            break;
        case 102205:
            message = networkNoUserSpecifiedLogin;
            break;
        case 102206:
            message = localUserMissing;
            break;
        case 102207:
            message = sipNoLoginMethod;
            break;
        // Reads the public loginFailedMessage field at call time, so whatever value other code
        // last assigned to it is what this code returns.
        case 102208:
            message = loginFailedMessage;
            break;
        case 102209:
            message = queryAppPasswordEmpty;
            break;
        case 102210:
            message = nonLocalPhoneSip;
            break;
        case 102224:
            message = sdkSsoIncompatible;
            break;
        // Codes grouped here ignore message and always get formatCodeMessage's prefix-based text
        // with the number embedded. For example, 102225 yields the network text ending in
        // (102225), and 103151 yields the server text ending in (103151).
        case 102225:
        case 102226:
        case 103101:
        case 103111:
        case 103112:
        case 103132:
        case 103134:
        case 103136:
        case 103151:
        case 103152:
        case 103204:
        case 103211:
        case 103400:
        case 103401:
        case 103402:
        case 103414:
            message = formatCodeMessage(code);
            break;
        case 102300:
            message = dualSimSelect;
            break;
        case 102301:
            message = userCancelledLogin;
            break;
        // The only case with no assignment: message comes back exactly as passed, null or empty
        // included, without the Base64Codec decoding that the default branch applies.
        case 102302:
            break;
        case 102309:
            message = enterCorrectCaptcha;
            break;
        case 102401:
            message = avatarPathError;
            break;
        case 102402:
            message = avatarFileMissing;
            break;
        case 102403:
            message = avatarReadError;
            break;
        case 102511:
            message = simNotExist;
            break;
        case 102512:
            message = tokenNotExist;
            break;
        case 102601:
            message = simChanged;
            break;
        // 103103 and 103118 further down both return accountNotExist.
        case 103103:
            message = accountNotExist;
            break;
        case 103105:
            message = passwordWrong;
            break;
        case 103106:
            message = usernameWrong;
            break;
        case 103108:
            message = captchaWrong;
            break;
        case 103109:
            message = captchaExpired;
            break;
        case 103110:
            message = randomMismatch;
            break;
        case 103113:
            message = tokenVerifyFailed;
            break;
        case 103114:
            message = ksExpired;
            break;
        case 103115:
            message = ksNotExist;
            break;
        case 103116:
            message = sqnError;
            break;
        case 103117:
            message = macException;
            break;
        case 103118:
            message = accountNotExist;
            break;
        case 103119:
            message = appNotExist;
            break;
        case 103120:
            message = clientAuthNotExist;
            break;
        case 103121:
            message = passIdNotExist;
            break;
        case 103122:
            message = btidNotExist;
            break;
        case 103123:
            message = redisInfoNotExist;
            break;
        case 103124:
            message = ksnafMismatch;
            break;
        case 103125:
            message = enterValidPhone;
            break;
        case 103126:
            message = phoneNotExist;
            break;
        case 103127:
            message = certVersionExpired;
            break;
        // Returns the btidNotExistEn text, which is written in English, while 103122 returns the
        // Chinese btidNotExist text for a similar condition.
        case 103128:
            message = btidNotExistEn;
            break;
        case 103129:
            message = busiTypeException;
            break;
        case 103130:
            message = newPasswordSameAsOld;
            break;
        case 103131:
            message = passwordTooSimple;
            break;
        // sourceidInvalid is returned for both 103133 and 103311.
        case 103133:
            message = sourceidInvalid;
            break;
        case 103140:
            message = nicknameSetFailed;
            break;
        case 103141:
            message = avatarSetFailed;
            break;
        case 103142:
            message = phoneBoundOther;
            break;
        case 103143:
            message = nicknameFormatInvalid;
            break;
        case 103144:
            message = accountBindConflict;
            break;
        case 103145:
            message = operationTooFrequent;
            break;
        // All three codes share numberInUse; 103146 is not listed and goes to the default branch.
        // With a non-empty message it returns the decoded server text, otherwise the server text
        // ending in (103146).
        case 103147:
        case 103148:
        case 103149:
            message = numberInUse;
            break;
        case 103150:
            message = graphicCaptchaWrong;
            break;
        // 1032xx server-side codes. 103203 is not listed and goes to default, while 103204 and
        // 103211 are routed to formatCodeMessage in the group above.
        case 103201:
            message = dbError;
            break;
        case 103202:
            message = platformDecryptFailed;
            break;
        case 103205:
            message = serverInternalError;
            break;
        case 103206:
            message = encryptError;
            break;
        case 103207:
            message = rpcSmsFailed;
            break;
        case 103208:
            message = thirdPartyApiFailed;
            break;
        case 103209:
            message = syncAppPasswordFailed;
            break;
        case 103210:
            message = changePasswordFailed;
            break;
        case 103212:
            message = userOrPasswordWrong;
            break;
        case 103213:
            message = oldPasswordFailed;
            break;
        case 103265:
            message = userExists;
            break;
        case 103266:
            message = passwordFormatInvalid;
            break;
        // captchaInvalid holds the same text as captchaWrong (103108), yet it is a separate field,
        // so the two codes can diverge if either field is edited.
        case 103272:
            message = captchaInvalid;
            break;
        case 103273:
            message = iotCardUnsupported;
            break;
        // The text for 103300 describes a success status, yet it is returned through this lookup
        // exactly like the failure texts.
        case 103300:
            message = sipSuccessStatus;
            break;
        case 103301:
            message = sipTokenCheckFailed;
            break;
        case 103302:
            message = sipUserExists;
            break;
        case 103303:
            message = sipUserNotRegistered;
            break;
        case 103304:
            message = sipUserNotOpenedUnregister;
            break;
        case 103305:
            message = sipOpenUsernameWrong;
            break;
        case 103306:
            message = sipUsernameEmptyFetch;
            break;
        case 103307:
            message = sipUsernameEmptyUnregister;
            break;
        case 103308:
            message = sipPhoneInvalid;
            break;
        case 103309:
            message = sipOpertypeEmpty;
            break;
        case 103310:
            message = sipSourceidMissing;
            break;
        case 103311:
            message = sourceidInvalid;
            break;
        case 103312:
            message = sipBtidMissing;
            break;
        case 103313:
            message = ipKsMissing;
            break;
        case 103399:
            message = sipSysError;
            break;
        case 103403:
            message = defaultRegisterFailed;
            break;
        case 103404:
            message = encryptFailed;
            break;
        case 103407:
            message = sourceidRegistered;
            break;
        case 103408:
            message = sourceidLimitReached;
            break;
        case 103410:
            message = invalidMac;
            break;
        case 103411:
            message = invalidQuery;
            break;
        case 103413:
            message = systemRuntimeError;
            break;
        // Blacklist texts run 103500 through 103503 in the order register, change password, reset
        // password, login.
        case 103500:
            message = registerBlacklisted;
            break;
        case 103501:
            message = changePwdBlacklisted;
            break;
        case 103502:
            message = resetPwdBlacklisted;
            break;
        case 103503:
            message = loginBlacklisted;
            break;
        case 103504:
            message = voiceCaptchaFailed;
            break;
        case 103505:
            message = dailyCaptchaLimit;
            break;
        case 103506:
            message = captchaRequestTooFrequent;
            break;
        case 103507:
            message = passwordErrors5;
            break;
        case 103508:
            message = passwordErrors4;
            break;
        case 103509:
            message = passwordErrors3;
            break;
        case 103510:
            message = phoneSmsBlacklistMobile;
            break;
        case 103511:
            message = phoneSmsBlacklistNonMobile;
            break;
        case 103512:
            message = accountSecurityRiskLogin;
            break;
        case 103513:
            message = ipDeviceRiskLogin;
            break;
        case 103514:
            message = ipDeviceRiskRegister;
            break;
        // 103515 and 103516 share the security-verification text.
        case 103515:
        case 103516:
            message = securityVerifyNeeded;
            break;
        case 103517:
            message = ipDeviceRiskResetPwd;
            break;
        case 103518:
            message = ipDeviceRiskChangePwd;
            break;
        case 103519:
            message = ipDeviceRiskSms;
            break;
        case 103520:
            message = accountRiskLoginToday;
            break;
        case 103524:
            message = thirdPartyPhoneBound;
            break;
        case 103601:
            message = deviceNotFound;
            break;
        case 103602:
            message = accountDisabled;
            break;
        case 103603:
            message = loginFailedRetry;
            break;
        case 103604:
            message = operationTooFrequentRetry;
            break;
        case 103605:
            message = loginAbnormal;
            break;
        case 103606:
            message = ipPasswordErrorsTooMany;
            break;
        case 103607:
            message = accountLocked;
            break;
        case 103702:
            message = accountUnverified;
            break;
        // AOI token codes 103801 through 103809 map one to one in declaration order, and 103899
        // takes the AOI catch-all text. 103810 to 103898 are not listed and fall to default.
        case 103801:
            message = aoiPhoneInvalid;
            break;
        case 103802:
            message = aoiPhoneUnregistered;
            break;
        case 103803:
            message = aoiTokenTimeout;
            break;
        case 103804:
            message = aoiUserConfirmedLogin;
            break;
        case 103805:
            message = aoiUserCancelledLogin;
            break;
        case 103806:
            message = aoiSourceidInvalid;
            break;
        case 103807:
            message = aoiUserOffline;
            break;
        case 103808:
            message = aoiSmsSentUnconfirmed;
            break;
        case 103809:
            message = aoiSmsSendFailed;
            break;
        case 103899:
            message = aoiTokenOtherError;
            break;
        // 106117 shares this text with 103900. Because its prefix is neither 102 nor 103, without
        // this case it would reach unknownError whenever no usable message is supplied.
        case 103900:
        case 106117:
            message = operationTooFrequentShort;
            break;
        // 1041xx cases follow the field order of the block declared at passCodeError.
        case 104101:
            message = passCodeError;
            break;
        case 104102:
            message = phoneError;
            break;
        case 104103:
            message = emailError;
            break;
        case 104104:
            message = nicknameInvalid;
            break;
        case 104105:
            message = authMethodError;
            break;
        case 104106:
            message = encryptAlgoError;
            break;
        case 104107:
            message = simAuthTypeError;
            break;
        case 104108:
            message = encodingFormatError;
            break;
        case 104109:
            message = operationTypeError;
            break;
        case 104110:
            message = transactionIdError;
            break;
        case 104111:
            message = quickConfirmResultError;
            break;
        case 104112:
            message = urlError;
            break;
        case 104113:
            message = verifyTypeError;
            break;
        case 104114:
            message = resetTypeError;
            break;
        case 104115:
            message = tokenFormatError;
            break;
        case 104120:
            message = headerError;
            break;
        case 104121:
            message = simQuickSmsTooLong;
            break;
        case 104122:
            message = simStateAbnormal;
            break;
        case 104199:
            message = otherPacketFormatError;
            break;
        // 1042xx cases follow the field order of the block declared at credentialInvalid. 104217
        // and 104219 to 104221 are not listed and go to default.
        case 104201:
            message = credentialInvalid;
            break;
        case 104202:
            message = onlineUserMissing;
            break;
        case 104203:
            message = simNoCapability;
            break;
        case 104204:
            message = userAlreadyRegistered;
            break;
        case 104205:
            message = securityQuestionNotSet;
            break;
        case 104206:
            message = securityQuestionFailed;
            break;
        case 104207:
            message = moreThan3SecurityQuestions;
            break;
        case 104208:
            message = securityQuestionSeqMissing;
            break;
        case 104209:
            message = passwordVerifyFailed;
            break;
        case 104210:
            message = verifySmsFailed;
            break;
        case 104211:
            message = verifyEmailFailed;
            break;
        case 104212:
            message = captchaVerifyFailed;
            break;
        case 104213:
            message = passwordNonCompliant;
            break;
        case 104214:
            message = serviceVerifyFailed;
            break;
        case 104215:
            message = implicitUnifiedAccount;
            break;
        case 104216:
            message = notUnifiedAccount;
            break;
        // 104218 and 104254 share systemBusyRetry.
        case 104218:
        case 104254:
            message = systemBusyRetry;
            break;
        case 104222:
            message = userNotExistRegister;
            break;
        // 106111 reuses the register-risk text of 103514.
        case 106111:
            message = ipDeviceRiskRegister;
            break;
        default:
            // Use the decoded server-supplied message if there is one, else a generic text for the code
            if (!TextUtils.isEmpty(message)) {
                // The decoded value replaces message before the second check, so the check applies
                // to the decoded text rather than the raw input; an empty decoded result falls
                // through to the generic text.
                message = Base64Codec.decodeText(message);
                if (!TextUtils.isEmpty(message)) {
                    break;
                }
            }
            // Reached when message was null or empty, or decoded to empty. For example, code
            // 102999 with a null message gives the network text ending in (102999), and code
            // 104300 gives unknownError.
            message = formatCodeMessage(code);
            break;
        }
        // The result is non-null for every code except 102302, where a null message is returned
        // unchanged; every other path returns a field, a formatted string or a decoded value that
        // passed the non-empty check.
        return message;
    }
}
