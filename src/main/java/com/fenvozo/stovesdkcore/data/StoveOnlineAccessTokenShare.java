package com.fenvozo.stovesdkcore.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fenvozo.stovesdkcore.models.OnlineAccessTokenResponse;

import java.util.Date;

/**
 * 온라인 액세스 토큰 정보를 SharedPreferences에 저장하고 읽는다.
 */
public class StoveOnlineAccessTokenShare extends EncryptionSharedPreference {
    /**
     * 멤버 넘버 상수화
     */
    private static final String ISSUE_MEMBER_NO = "ISSUE_MEMBER_NO";

    private static final String COMMNUNITY_TOKEN_SHARED_PREFERENCE = "COMMNUNITY_TOKEN_SHARED_PREFERENCE";

    /**
     * 액세스 토큰 키
     */
    private static final String ONLINE_ACCESS_TOKEN = "ONLINE_ACCESS_TOKEN";

    private static final String ONLINE_ACCESS_TOKEN_EXPIRE_IN = "ONLINE_ACCESS_TOKEN_EXPIRE_IN";

    /**
     * 리프레시 토큰 상수화 하기
     */
    private static final String ONLINE_REFRESH_TOKEN = "ONLINE_REFRESH_TOKEN";

    /**
     * 마지막 OAT 요청 시각 키
     */
    private static final String LAST_REQUEST_OAT = "LAST_REQUEST_OAT";
    private static final int MAX_OAT_VALIDATE_TIME = 5000; //5초

    /**
     * 액세스 토큰을 저장한다.
     * @param context 현재 스레드의 context
     */
    public static void setOnlineAccessToken(Context context, String value) {
        StoveOnlineAccessTokenShare.putString(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE, ONLINE_ACCESS_TOKEN, value);
    }

    public static void setOnlineAccessTokenExpireIn(Context context, String value) {
        StoveOnlineAccessTokenShare.putString(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE, ONLINE_ACCESS_TOKEN_EXPIRE_IN, value);
    }


    /**
     * @param context 현재 스레드의 context 객체
     * @param onlineAccessTokenResponse 저장할 액세스 토큰과 리프레시 토큰을 담은 응답 객체
     */
    public static void setOnlineAccessToken(Context context, OnlineAccessTokenResponse onlineAccessTokenResponse) {

        if (onlineAccessTokenResponse == null) {
            return;
        }

        //없으면 True출력
        if(TextUtils.isEmpty(onlineAccessTokenResponse.getAccess_token())) {
            return;
        }
        if(TextUtils.isEmpty(onlineAccessTokenResponse.getRefresh_token())) {
            return;
        }

        //에디터 객체를 리턴
        SharedPreferences.Editor editor = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
        String accessToken = onlineAccessTokenResponse.getAccess_token();
        String refreshToken = onlineAccessTokenResponse.getRefresh_token();

        //암호화가 가능하면 암호화하여 저장하기
        if (EncryptionSharedPreference.isSuccessEncrypt(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE))
        {
            accessToken = EncryptionSharedPreference.encryptByAES(context, accessToken);
            refreshToken = EncryptionSharedPreference.encryptByAES(context, refreshToken);
        }

        //에디터 객체라서 토큰 키에 대한 데이터 추가
        editor.putString(ONLINE_ACCESS_TOKEN, accessToken);
        editor.putString(ONLINE_REFRESH_TOKEN, refreshToken);
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        //트랜잭션을 마무리한다.
        editor.apply();
    }

    /**
     * 리프레시 토큰 등록하기
     */
    public static void setOnlineRefreshToken(Context context, String value) {
        //빈값이냐?
        if(TextUtils.isEmpty(value)) return;

        //에디터 객체를 리턴한다.
        SharedPreferences.Editor editor = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();

        //암호화가 가능하면 암호화한다.
        if(EncryptionSharedPreference.isSuccessEncrypt(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE ))
        {
            value = EncryptionSharedPreference.encryptByAES(context, value);
        }

        editor.putString(ONLINE_REFRESH_TOKEN, value);
        editor.putLong(ISSUE_MEMBER_NO, Stove.getMemberNo());
        editor.apply();
    }

    /**
     * @param context 현재 스레드의 context
     * @return accession_token에 대한 정보
     */
    public static String getOnlineAccessToken(Context context) {
        //컨텍스트인 널이면 널 반환한다.
        if(null == context) return null;

        if(null == context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE))
        {
            return null;
        }

        return StoveOnlineAccessTokenShare.getString(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE, ONLINE_ACCESS_TOKEN);
    }

    /**
     * 로그인 해서 사용하는 세션 토큰에 대한 처리
     * return refreskToken을 반환한다. 아니면 널을 갖게 됨
     */
    public static String getOnlineRefreshToken(Context context) {

        if(null == context )
        {
            return null;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        if(null == sharedPreferences)
        {
            return null;
        }

        long currentMemberNo = Stove.getMemberNo();
        long tokenMemberNo = sharedPreferences.getLong(ISSUE_MEMBER_NO, -1);
        String refreshToken = null;
        //토큰이 발급된 멤버번호와 현재 이용중인 멤버번호가 동일할때만 저장된 토큰을 읽는다.
        if (tokenMemberNo > 0 && tokenMemberNo == currentMemberNo)
        {
            refreshToken = sharedPreferences.getString(ONLINE_REFRESH_TOKEN, "");
        }

        if (EncryptionSharedPreference.isSuccessEncrypt(context, COMMNUNITY_TOKEN_SHARED_PREFERENCE))
        {
            refreshToken = EncryptionSharedPreference.decryptByAES(context, refreshToken);
        }

        return refreshToken;
    }

    /**
     * Oat정보를 삭제한다.
     */
    public static void removeAllToken(Context context)
    {
        //에디터 객체를 얻는다.
        SharedPreferences.Editor editor = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
        editor.clear();

        editor.putBoolean("encrypt_success", true).apply();

        editor.apply();
    }

    //마지막 OAT 요청 시각을 초기화 한다.
    public static void initLastTimeResquestOAT(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();
        //일단 0초기화한다. 5초가 지났는지를 확인해야 됨
        editor.putLong(LAST_REQUEST_OAT, 0);
        editor.apply();
    }


    /**
     * 마지막 OAT 요청 후 5초가 지났는지를 판별한다.
     * @return 요청 기록이 없거나 5초가 지났으면 true, 음수이거나 5초 이내면 false
     */
    public static boolean isOverTimeResquestOAT(Context context)
    {
        final boolean result = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE);
        //0이면 요청 기록이 없는 상태
        long lastRequestTime = sharedPreferences.getLong(LAST_REQUEST_OAT, 0);

        if (lastRequestTime == 0)
        {
            return true;
        }
        if (lastRequestTime < 0)
        {
            return false;
        }

        //날짜 정하는데 사용한다 milliseconds
        Date date = new Date();
        long currentRequestTime = date.getTime();
        long deltaTime = (currentRequestTime - lastRequestTime);
        if (deltaTime <= MAX_OAT_VALIDATE_TIME)
        {
            return false;
        }
        return result;
    }

    /**
     * 현재 시각을 마지막 OAT 요청 시각으로 저장한다.
     */
    public static void setLastTimeResquestOAT(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(COMMNUNITY_TOKEN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit();

        //현재 시각을 milliseconds로 저장한다.
        Date date = new Date();
        long currentRequestTime = date.getTime();
        editor.putLong(LAST_REQUEST_OAT, currentRequestTime);
        editor.apply();
    }

}
