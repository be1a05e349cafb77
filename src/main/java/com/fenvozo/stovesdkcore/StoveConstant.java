package com.fenvozo.stovesdkcore;

/**
 * Every field here is a public static final String initialised with a literal, so Java inlines the
 * value into each class that reads it at compile time. Changing a value only reaches callers that
 * are recompiled, while renaming a field breaks their source instead.
 */
public class StoveConstant {
    ////////////////////////////////////////////////////////
    // Meta Data Key
    ////////////////////////////////////////////////////////

    public static final String META_DATA_KEY_MARKETINGTOOLS_TYPE = "com.fenvozo.marketingtools.type";
    /**
     * These two keys are named for the "singular" value of META_DATA_KEY_MARKETINGTOOLS_TYPE. Like
     * the other keys, each string has to match the key spelling byte for byte.
     */
    public static final String META_DATA_KEY_MARKETINGTOOLS_SINGULAR_APIKEY = "com.fenvozo.marketingtools.singular.apikey";
    public static final String META_DATA_KEY_MARKETINGTOOLS_SINGULAR_SECRETKEY = "com.fenvozo.marketingtools.singular.secretkey";
    /**
     * The environment key is dotted, but the host key uses camelCase "environmentHost". Both
     * spellings are part of the key and must be kept as written.
     */
    public static final String META_DATA_KEY_ENVIRONMENT = "com.fenvozo.environment";
    /**
     * This value is a plain key string. Nothing in this class restricts which host a lookup under
     * it may return.
     */
    public static final String META_DATA_KEY_ENVIRONMENT_HOST = "com.fenvozo.environmentHost";

    ////////////////////////////////////////////////////////
    // Meta Data Values
    ////////////////////////////////////////////////////////

    public static final String MARKETINGTOOLS_TYPE_SINGULAR = "singular";

    /**
     * These values are meant for META_DATA_KEY_ENVIRONMENT. They are all lowercase, and "qa" and
     * "qa2" are separate values, so a new environment needs its own distinct string.
     */
    public static final String ENVIRONMENT_LIVE = "live";
    public static final String ENVIRONMENT_DEV = "dev";
    public static final String ENVIRONMENT_QA = "qa";
    public static final String ENVIRONMENT_QA2 = "qa2";
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    ////////////////////////////////////////////////////////
    // Stove Log action vars
    ////////////////////////////////////////////////////////

    public static final String STOVE_LOG_ACTION_TYPE_ACTIVATE = "activate";                                 // 어플을 열었을 때
    /**
     * The lifecycle action types are single bare words with no dots. That keeps them apart from
     * every screen and button name below, which always have at least two dotted segments.
     */
    public static final String STOVE_LOG_ACTION_TYPE_DEACTIVATE = "deactivate";                             // 어플을 닫았을 때
    public static final String STOVE_LOG_ACTION_TYPE_HEARTBEAT = "heartbeat";                               // 어플 실행 중 주기적으로 발생
    public static final String STOVE_LOG_ACTION_TYPE_INITIALIZE = "initialize";                             // 초기화 했을 때
    public static final String STOVE_LOG_ACTION_TYPE_LOGIN = "login";                                       // 로그인 성공 했을 때
    public static final String STOVE_LOG_ACTION_TYPE_LOGOUT = "logout";                                     // 로그아웃 성공 했을 때
    public static final String STOVE_LOG_ACTION_TYPE_LEVELUP = "levelup";                                   // 레벨업 성공 했을 때
    public static final String STOVE_LOG_ACTION_TYPE_PURCHASE = "purchase";                                 // 결제 성공 했을 때
    public static final String STOVE_LOG_ACTION_TYPE_REGISTER = "register";                                 // 회원 가입을 성공 했을 때

    /**
     * Screen and button names always start with "view." for a screen or popup being shown, or
     * "click." for a button press. The digits in a field name only group fields by flow and never
     * appear in the value.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_1 = "view.signin.normal";                                 // 일반 로그인 화면
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_2 = "click.signin.normal.login";                          // '로그인' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_3 = "click.signin.normal.signup";                         // '회원가입' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_4 = "click.signin.normal.find.pw";                        // '비밀번호 찾기' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_5 = "click.signin.normal.guest";                          // '게스트' 버튼
    /**
     * Provider variants share one step number and differ only in the last segment of the value.
     * Adding a provider means adding another field with the same step number.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_6_GOOGLE = "click.signin.normal.signin.google";           // 'sns > 구글' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_6_APPLE = "click.signin.normal.signin.apple";             // 'sns > 애플' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_6_FACEBOOK = "click.signin.normal.signin.facebook";       // 'sns > 페이스북' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_6_TWITTER = "click.signin.normal.signin.twitter";         // 'sns > 트위터' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_7 = "click.signin.normal.stove.cs";                       // '기타 문의' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_1_8 = "click.signin.normal.stove.app";                      // '스토브 소식' 버튼

    /**
     * The "stove.cs" ending appears here and under the normal sign-in screen. The second segment,
     * "normal" or "oneclick", tells the screen apart, so the value must keep it.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_1 = "view.signin.oneclick";                               // 원클릭 로그인 화면
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_2_EMAIL = "click.signin.oneclick.signin.email";          // '원클릭 목록 > 이메일' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_2_GOOGLE = "click.signin.oneclick.signin.google";        // '원클릭 목록 > 구글' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_2_APPLE = "click.signin.oneclick.signin.apple";          // '원클릭 목록 > 애플' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_2_FACEBOOK = "click.signin.oneclick.signin.facebook";    // '원클릭 목록 > 페이스북' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_2_TWITTER = "click.signin.oneclick.signin.twitter";      // '원클릭 목록 > 트위터' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_3 = "click.signin.oneclick.delete.list";                  // '원클릭 목록 > 삭제' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_4 = "click.signin.oneclick.other.id.start";               // '다른 아이디로 시작하기' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_2_5 = "click.signin.oneclick.stove.cs";                     // '기타 문의' 버튼

    public static final String STOVE_LOG_ACTION_TYPE_SIGNUP_3_1 = "view.signup.email";                                  // 이메일 회원가입 화면
    public static final String STOVE_LOG_ACTION_TYPE_SIGNUP_3_2 = "click.signup.email.signup";                          // '이메일로 회원가입' 버튼

    public static final String STOVE_LOG_ACTION_TYPE_SIGNUP_4_1 = "view.signup.terms";                                  // 약관 동의 화면
    /**
     * This value has no action word after "terms", so it is the same text as SIGNUP_4_1 apart from
     * the leading "click." versus "view.".
     */
    public static final String STOVE_LOG_ACTION_TYPE_SIGNUP_4_2 = "click.signup.terms";

    public static final String STOVE_LOG_ACTION_TYPE_SETTING_5_1 = "view.settings";                                     // 설정 화면
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_6_1 = "view.settings.account.complete";                    // 계정 설정 화면
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_7_1 = "view.settings.account.request";                     // 계정 찾기 설정 화면
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_7_2 = "click.settings.account.request.email.select";       // '계정 찾기 이메일 선택' 버튼
    /**
     * This value is an exact prefix of SETTING_7_2, just as "view.settings.account.connect" is of
     * SETTING_ACCOUNT_9_4 and "click.settings.withdraw" is of SETTING_15_4. Any code that sorts
     * action types must compare whole strings, because prefix matching would merge these events.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_7_3 = "click.settings.account.request";                    // '계정 찾기' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_8_1 = "view.settings.account.reset.pw";                    // 비밀 번호 변경
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_8_2 = "click.settings.account.reset.pw";                   // '비밀번호 변경' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_8_3 = "view.settings.account.find.pw";                     // 비밀 번호 찾기
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_8_4 = "click.settings.account.find.pw";                    // '비밀번호 찾기' 버튼

    /**
     * This group puts the provider name in the field name, while group 11 uses bare numbers for
     * the same providers. The value's last segment is the only reliable guide to the provider.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_1 = "view.settings.account.connect";                // 업고자 연동 계정 설정 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_2_EMAIL = "click.settings.account.connect.email";       // '이메일 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_2_GOOGLE = "click.settings.account.connect.google";     // '구글 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_2_APPLE = "click.settings.account.connect.apple";       // '애플 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_2_FACEBOOK = "click.settings.account.connect.facebook"; // '페이스북 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_2_TWITTER = "click.settings.account.connect.twitter";   // '트위터 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_3 = "view.settings.account.connect.set.confirm";        // '연동 확인' 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_4 = "view.settings.account.connect.select";             // 업고자 연동 성공 시 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_5 = "click.settings.account.connect.select.cancel";     // '업고자 연동 선택 > 취소' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_6 = "click.settings.account.connect.select.confirm";    // '업고자 연동 선택 > 확인' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_ACCOUNT_9_7 = "click.settings.account.connect.select.success";    // '업고자 연동 선택 성공 > 확인'버튼 및 팝업

    public static final String STOVE_LOG_ACTION_TYPE_SETTING_10_1 = "view.settings.connect.email";                      // 제휴사 계정 연동 - 이메일 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_10_2 = "click.settings.connect.email.confirm";             // 제휴사 계정 연동 - '이메일 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_10_3 = "click.settings.connect.email.signup";              // 제휴사 계정 연동 - '이메일 > 회원가입' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_10_4 = "view.settings.connect.signup";                     // 제휴사 계정 연동 - '회원가입' 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_10_5 = "click.settings.connect.signup.confirm";            // 제휴사 계정 연동 - '회원가입 > 연동' 버튼 및 팝업

    /**
     * Here a number runs in order from 2 to 6 over the providers email, google, apple, facebook
     * and twitter. Inserting a provider in the middle would shift the meaning of later numbers, so
     * a new one should be added at the end.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_1 = "view.settings.character.connect";                  // 캐릭터 연동 설정 (제휴사 코드 입력하기) 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_2 = "click.settings.character.connect.email";           // '이메일' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_3 = "click.settings.character.connect.google";          // '구글' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_4 = "click.settings.character.connect.apple";           // '애플' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_5 = "click.settings.character.connect.facebook";        // '페이스북' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_6 = "click.settings.character.connect.twitter";         // '트위터' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_7 = "view.settings.account.character.set.confirm";      // 캐릭터 연동 확인 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_8 = "view.settings.character.connect.select";           // 캐릭터 연동 선택 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_9 = "view.settings.character.connect.select.past";      // 연동 하였던 캐릭터 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_10 = "view.settings.character.connect.select.present";  // 현재 이용중인 캐릭터 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_11 = "click.settings.character.connect.select.confirm";// 캐릭터 연동 확인 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_12 = "click.settings.character.connect.select.cancel"; // 캐릭터 연동 취소 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_13 = "view.settings.character.connect.select.success";// 연동 완료 확인 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_11_14 = "view.settings.character.connect.select.fail";  // 연동 실패 확인

    public static final String STOVE_LOG_ACTION_TYPE_SETTING_12_1 = "view.settings.character.connect.email";          // 캐릭터 연동 - 이메일 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_12_2 = "click.settings.character.connect.email.confirm";  // 캐릭터 연동 - '이메일 > 연동하기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_12_3 = "click.settings.character.connect.email.signup";   // 캐릭터 연동 - '이메일 > 회원가입' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_12_4 = "view.settings.character.connect.signup";          // 캐릭터 연동 - '회원가입' 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_12_5 = "click.settings.character.connect.signup.confirm"; // 캐릭터연동 - '회원가입 > 연동' 버튼 및 팝업

    /**
     * The step number 13 is also used by the SIGNIN_13 fields at the end of the class. The fields
     * stay distinct only because of the SETTING_ and SIGNIN_ prefixes, and their values have
     * nothing in common.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_1 = "view.settings.account.import";                     // 게임 캐릭터 가져오기 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_2 = "click.settings.account.import.email";              // '이메일 > 가져오기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_3 = "click.settings.account.import.google";             // '구글 > 가져오기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_4 = "click.settings.account.import.apple";              // '애플 > 가져오기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_5 = "click.settings.account.import.facebook";           // '페이스북 > 가져오기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_6 = "click.settings.account.import.twitter";            // '트위터 > 가져오기' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_13_7 = "view.settings.account.import.set.confirm";         // 계정 가져오기 확인버튼

    public static final String STOVE_LOG_ACTION_TYPE_SETTING_14_1 = "view.settings.account.email";                      // 계정 이메일 변경 화면 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_14_2 = "click.settings.account.email.confirm";             // '이메일 변경' 버튼 및 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_14_3 = "click.settings.account.email.find.pw";             // '비밀번호 찾기' 버튼 및 팝업

    /**
     * The withdraw values form a view and click sequence: screen, button, confirm popup, confirm
     * or cancel, then the completion view. Each step has its own value, so a new step needs a new
     * string.
     */
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_1 = "view.settings.withdraw";                          // 계정 회원 탈퇴 화면
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_2 = "click.settings.withdraw";                         // '회원탈퇴' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_3 = "view.settings.withdraw.confirm";                  // '회원탈퇴' 확인 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_4 = "click.settings.withdraw.confirm";                 // '회원탈퇴 > 확인' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_5 = "click.settings.withdraw.cancel";                  // '회원탈퇴 > 취소' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SETTING_15_6 = "view.settings.withdraw.complete";                 // '회원탈퇴 확인 > 확인' 버튼 및 팝업

    /**
     * These fields belong to the sign-in flow, not settings, even though they reuse the word
     * "withdraw". Their values all start with "signin.noti", which keeps them apart from
     * "settings.withdraw".
     */
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_13_1 = "view.signin.noti.withdraw";                       // '회원탈퇴 후 로그인 시 확인' 팝업
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_13_2 = "click.signin.noti.withdraw.cancel";               // '회원탈퇴 > 취소' 버튼
    public static final String STOVE_LOG_ACTION_TYPE_SIGNIN_13_3 = "click.signin.noti.withdraw.close";                // '회원탈퇴 > 확인' 버튼 및 닫기 버튼
}
