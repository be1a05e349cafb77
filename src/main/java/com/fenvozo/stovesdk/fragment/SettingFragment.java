/*
 * Builds the account menu from the current account and online settings in one pass. Each button
 * goes through show, which sets its visibility from one condition and attaches its click action.
 * Account type 1 or 10 gets the account screen, type 0 gets the two connect buttons, and any
 * logged-in account gets load. Logout and unregister first ask for confirmation in a dialog and
 * then call the base class request methods with the request id from the launching intent.
 */
package com.fenvozo.stovesdk.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.fragment.StoveCoreFragment;
import com.fenvozo.stovesdkcore.models.AccountInfo;
import com.fenvozo.stovesdkcore.models.online.OnlineSetting;

/**
 * The SDK's account menu: the e-mail account screen (e-mail members), linking a guest to another
 * account or character, loading another account, and logout and unregister when GAME_INFO shows
 * them. Each screen it opens goes on the back stack above it.
 */
public class SettingFragment extends StoveCoreFragment {
    /**
     * Passed to requestLogout and requestUnregister so the result goes back to the caller's
     * request.
     */
    private String mRequestId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        // Made final so the account button's listener can read it; it is null when no one is
        // logged in.
        final AccountInfo accountInfo = Stove.getAccountInfo();
        // -1 matches none of 0, 1 or 10, so without an account the account and connect buttons
        // stay hidden.
        int accountType = accountInfo == null ? -1 : accountInfo.getAccount_type();
        boolean isGuest = accountType == 0;
        // The character link appears only when this value is exactly "1"; a null config or any
        // other value hides it.
        String transferCharacter = OnlineSetting.getInstance().getConfigInfo() == null ? null : OnlineSetting.getInstance().getConfigInfo().get("TRANSFER_CHARACTER");

        // Only types 1 and 10 make this button visible, and both need a non-null accountInfo, so
        // the listener never reads a null account.
        show(view, R.id.bt_setting_account, accountType == 1 || accountType == 10, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value but "Y", null included, counts as not verified.
                boolean isActivated = "Y".equals(accountInfo.getEmail_verify_yn());
                Bundle args = new Bundle();
                args.putString("email", accountInfo.getEmail());
                args.putBoolean("is_activated", isActivated);
                // valid_date is passed the same flag as is_activated.
                args.putBoolean("valid_date", isActivated);
                AccountFragment fragment = new AccountFragment();
                fragment.setArguments(args);
                // The third argument names this transaction after the menu class, while the load
                // screens use LoadAccountFragment.TAG.
                replaceFragment(R.id.palmple_container, fragment, SettingFragment.class.getName());
            }
        });
        // Each loadAccount call returns its own listener bound to one LoadType.
        show(view, R.id.bt_setting_connect, isGuest, loadAccount(LoadAccountFragment.LoadType.CONNECT));
        show(view, R.id.bt_setting_character_link, isGuest && "1".equals(transferCharacter), loadAccount(LoadAccountFragment.LoadType.CONNECT_CHARACTER));
        // Load is offered to every logged-in account, guests included.
        show(view, R.id.bt_setting_load, accountInfo != null, loadAccount(LoadAccountFragment.LoadType.LOAD));
        // Both logout and unregister are shown or hidden by OnlineSetting flags, not by the
        // account type.
        show(view, R.id.bt_setting_logout, OnlineSetting.getInstance().isShowLogout(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(R.string.screen_setting_logout_confirm, R.string.setting_alert_notice_logout_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only from the positive button; the negative button has no listener
                        // and just closes the dialog.
                        requestLogout(getActivity(), mRequestId);
                    }
                });
            }
        });
        show(view, R.id.bt_setting_unregister, OnlineSetting.getInstance().isShowUnregister(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(R.string.screen_setting_unregister_confirm, R.string.setting_alert_notice_dropoutsecond_button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestUnregister(getActivity(), mRequestId);
                    }
                });
            }
        });
        // Close is always visible and finishes without sending a result from this screen.
        show(view, R.id.bt_setting_close, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    /**
     * The id must exist in fragment_setting or findViewById returns null. GONE also frees the
     * button's layout space, and the listener is attached even to hidden buttons.
     */
    private void show(View root, int id, boolean visible, View.OnClickListener listener) {
        View button = root.findViewById(id);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        button.setOnClickListener(listener);
    }

    /**
     * The load-account screen goes on the back stack under its TAG, which the connect screens pop
     * back to.
     */
    private View.OnClickListener loadAccount(final LoadAccountFragment.LoadType loadType) {
        // A new LoadAccountFragment is built on each click, so every open starts with the load
        // type captured here.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadAccountFragment fragment = new LoadAccountFragment();
                fragment.setLoadType(loadType);
                replaceFragment(R.id.palmple_container, fragment, LoadAccountFragment.TAG);
            }
        };
    }

    /**
     * The message and positive label vary per action, while both dialogs share the same cancel
     * label.
     */
    private void confirm(int message, int positive, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(positive, listener)
                .setNegativeButton(R.string.setting_alert_notice_dropoutsecond_button_cancel, null)
                .show();
    }
}
