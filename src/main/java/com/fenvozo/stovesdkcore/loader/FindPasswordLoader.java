/*
 * Asks the server to start a password reset for an email address. onTask calls findPassword, which
 * posts a FindPasswordEntity holding the email and a language tag built from the current locale.
 * If that path throws, onTask reports code 39001 through loadFail and returns null.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.models.FindPasswordEntity;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.Locale;

public class FindPasswordLoader extends LoadTask<BaseResult> {

    private final String TAG = "FindPasswordLoader";

    private String email;

    public FindPasswordLoader(Context context, String email, OnLoadListener<BaseResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_AUTH_FIND_PASSWORD);
        this.context = context;
        this.email = email;
    }

    @Override
    public BaseResult onTask() {
        try {
            return findPassword();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

    private BaseResult findPassword() {
        Locale locale = StoveUtils.getCurrentLocale(context);
        // Joins language and country with a hyphen, so English in the United States gives "en-US";
        // a locale with an empty country gives "en-".
        String language = String.format("%s-%s", locale.getLanguage(), locale.getCountry());

        FindPasswordEntity findPasswordEntity = new FindPasswordEntity();
        findPasswordEntity.setEmail(email);
        findPasswordEntity.setLanguage(language);

        return new StoveUrlRequest().requestPost(context, StoveURL.STOVE_SERVER_API_AUTH_FIND_PASSWORD, findPasswordEntity, BaseResult.class);
    }

}
