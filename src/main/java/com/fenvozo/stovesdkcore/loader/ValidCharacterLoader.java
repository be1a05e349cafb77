/*
 * Checks one character number with the auth server by POSTing it with the device's info and
 * parsing a ValidCharacterResult. onTask runs the request and turns any exception into a 39001
 * load failure with a null result.
 */
package com.fenvozo.stovesdkcore.loader;

import android.content.Context;

import com.fenvozo.stovesdkcore.StoveURL;
import com.fenvozo.stovesdkcore.models.ValidCharacterEntity;
import com.fenvozo.stovesdkcore.models.ValidCharacterResult;
import com.fenvozo.stovesdkcore.network.StoveUrlRequest;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

public class ValidCharacterLoader extends LoadTask<ValidCharacterResult> {

    private final static String TAG = "ValidCharacterLoader";

    private long characterNo;

    public ValidCharacterLoader(Context context, long characterNo, OnLoadListener<ValidCharacterResult> listener) {
        super(context, listener, StoveURL.STOVE_SERVER_API_AUTH_VAILD_CHARACTER);

        this.context = context;
        this.characterNo = characterNo;
    }

    private ValidCharacterResult validCharacter() {
        StoveLogger.d(TAG, "validCharacter()");

        ValidCharacterEntity validCharacterEntity = new ValidCharacterEntity();
        validCharacterEntity.setCharacter_no(characterNo);
        // Device info is gathered from the context each time the task runs, not when the loader is
        // built.
        validCharacterEntity.setDevice_info(StoveUtils.getDeviceInfo(context));

        // The same constant serves as the base class URL and the POST target.
        return new StoveUrlRequest().requestPost(context, StoveURL.STOVE_SERVER_API_AUTH_VAILD_CHARACTER, validCharacterEntity, ValidCharacterResult.class);
    }

    @Override
    public ValidCharacterResult onTask() {
        try {
            return validCharacter();
        } catch (Exception e) {
            loadFail(39001, "Network Error.", e.getMessage());
            return null;
        }
    }

}
