/*
 * Shows an update notice and ends the pending call, and the result it sends depends on whether the
 * update came from a heartbeat. onCreateView picks the UpdateInfo from three sources in order, and
 * it closes with no view and no result when none has one. update opens the store or the URL. On a
 * heartbeat it then logs out and reports a logout; otherwise it reports the login with code 39004.
 * The later button records the update as set aside in Stove, then either just closes (heartbeat)
 * or asks the base class to cancel the update for this request.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.LoginModel;
import com.fenvozo.stovesdkcore.models.LogoutModel;
import com.fenvozo.stovesdkcore.models.UpdateInfo;
import com.fenvozo.stovesdkcore.utils.StoveGson;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

/**
 * The update notice: the new version and a button to the update page. Code 2 forces the update;
 * code 1 also offers "later", which sets the update aside and runs the login again. The info comes
 * from setUpdateInfo, else the activity's "palmple_message", else Stove's stored update info.
 */
public class UpdateFragment extends StoveCoreFragment {
    /**
     * Used by the error logs when no UpdateInfo exists or no app opens the URL.
     */
    private final String TAG = "UpdateFragment";
    /**
     * Resolved once in onCreateView; both button actions read it afterwards.
     */
    private UpdateInfo mUpdateInfo;
    private String mRequestId;

    /**
     * Takes priority only when called before onCreateView, because onCreateView fills the field
     * from the other sources only while it is null.
     */
    public void setUpdateInfo(UpdateInfo updateInfo) {
        mUpdateInfo = updateInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        String message = getActivity().getIntent().getStringExtra("palmple_message");
        // The message is parsed only when it contains "update_code"; any other message is ignored.
        if (mUpdateInfo == null && message != null && message.contains("update_code")) {
            mUpdateInfo = StoveGson.gson.fromJson(message, UpdateInfo.class);
        }
        if (mUpdateInfo == null) {
            mUpdateInfo = Stove.getUpdateInfo();
        }
        // No source had update info, so the screen closes without sending any result.
        if (mUpdateInfo == null) {
            StoveLogger.e(TAG, "UpdateInfo is null.");
            finish();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_update, container, false);
        ((TextView) view.findViewById(R.id.tv_update_message)).setText(getString(R.string.screen_update_message, mUpdateInfo.getUpdate_version()));
        view.findViewById(R.id.bt_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
        View later = view.findViewById(R.id.bt_update_later);
        // Only code 1 shows the later button; code 2 and any other value hide it.
        later.setVisibility(mUpdateInfo.getUpdate_code() == 1 ? View.VISIBLE : View.GONE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before either branch, so it holds for heartbeat and login flows
                // alike.
                Stove.setUpdateCancel(true);
                if (mUpdateInfo.isHeartbeat()) {
                    finish();
                } else {
                    requestUpdateCancel(getActivity(), mRequestId);
                }
            }
        });
        return view;
    }

    /**
     * Opens the update URL (or the store page of package_name) and ends the pending call the way
     * a notice does.
     */
    private void update() {
        // An explicit update URL takes priority; the package name is used only when the URL is
        // empty.
        String url = mUpdateInfo.getUpdate_url();
        if (StoveUtils.isNull(url) && !StoveUtils.isNull(mUpdateInfo.getPackage_name())) {
            // Opens the package's page in the market app.
            url = "market://details?id=" + mUpdateInfo.getPackage_name();
        }
        // With neither a URL nor a package name, no activity opens, but the result is still sent
        // and the screen closes.
        if (!StoveUtils.isNull(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK opens the store or browser in its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                StoveLogger.e(TAG, "Invalid Url : " + url);
            }
        }

        // A heartbeat update logs the player out and reports a logout, while an update found at
        // login fails that login.
        if (mUpdateInfo.isHeartbeat()) {
            Stove.logoutWithHeartBeat(getActivity());
            StoveNotifier.notifyLogout(new LogoutModel(mRequestId, 0, "Check Notice"));
        } else {
            StoveNotifier.notifyLogin(new LoginModel(mRequestId, 39004, "Check Notice"));
        }
        // Both branches end by closing the screen.
        finish();
    }
}
