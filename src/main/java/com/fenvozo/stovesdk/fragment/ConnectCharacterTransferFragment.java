/*
 * Shows a single source account from the "source_character_info" argument and asks
 * RegisterPresenter to overwrite onto the transfer session's account after the user confirms.
 * onCreate reads optional flags from the arguments and the request id from the hosting Intent and
 * passes them to the presenter. onViewCreated and onConfigurationChanged both run onInitView,
 * which renders the source bundle through displayCharacterInfo, wires the buttons and prepares
 * mSourceInfo and mTargetInfo. Unlike the overwrite screen there is no target card: mTargetInfo
 * holds only the transfer access token and a nickname_no of 0. Every cancel path ends in
 * notifyCancel, which reports a cancel result only in module mode and then finishes the activity.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.data.Stove;
import com.fenvozo.stovesdkcore.data.StoveTransfer;
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConnectCharacterTransferFragment extends Fragment
{
    private final String TAG = ConnectCharacterTransferFragment.class.getSimpleName();

    private RegisterPresenter mPresenter;
    private boolean mIsModule = false;
    private String mRequestId = "";
    private boolean mTransferModuleUseUI = false;
    private Bundle mSourceInfo = new Bundle();
    /**
     * Kept as the same Bundle for the fragment's life; each onInitView run writes its keys again
     * instead of replacing it, unlike mSourceInfo, which is reassigned from the arguments.
     */
    private Bundle mTargetInfo = new Bundle();


    /**
     * Shared handler for the overwrite, cancel, close and back buttons.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.bt_overwrite)
            {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.select.confirm");

                // The confirmation always shows both message strings joined by a newline, since
                // there is no choice of side here.
                String msg = getString(R.string.character_transfer_ok_action_message) + "\n" + getString(R.string.character_transfer_ok_action_message_line);

                new AlertDialog.Builder(getActivity())
                        .setMessage(msg)
                        .setPositiveButton(R.string.character_transfer_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // The progress bar goes up before the request is sent, so the user
                                // cannot act again while the presenter works.
                                StoveProgress.createProgressBar(getActivity(), false);
                                // Always the two-argument request, using the tokens that
                                // onInitView added to each bundle.
                                mPresenter.requestCharacterOverwrite(mSourceInfo, mTargetInfo);
                            }
                        })
                        .setNegativeButton(R.string.character_transfer_cancel, null)
                        .show();

            } else if (id == R.id.bt_cancel || id == R.id.ib_close)
            {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.character.connect.select.cancel");
                // Cancel and close never leave the screen directly; they go through the
                // confirmation dialog first.
                showCancelAlert();

            } else if (id == R.id.ib_back)
            {
                goBack();
            }
        }
    };

    /**
     * Builds multi-line text: an optional last-login line, a nickname line that is always written,
     * then one "name : value" line per entry of "character_info". Each lookup sits in its own try
     * block, so a malformed field drops only its own part.
     */
    @SuppressLint("StringFormatInvalid")
    private String displayCharacterInfo(Bundle characterInfo)
    {
        StringBuilder msg = new StringBuilder();
        String last_login_dt = "";
        try
        {
            // Epoch milliseconds formatted in the default time zone; if anything throws,
            // last_login_dt stays empty and StoveUtils.isNull decides whether the line is left
            // out.
            last_login_dt = new SimpleDateFormat("yyyy-MM-dd").format(new Date(characterInfo.getLong("last_login_dt")));
        } catch (Exception e)
        {
        }

        if (!StoveUtils.isNull(last_login_dt))
            msg.append(getString(R.string.character_transfer_last_login_date)).append(" : ").append(last_login_dt).append("\n");

        String nickname = "";

        try
        {
            nickname = characterInfo.containsKey("nickname") ? characterInfo.getString("nickname") : "";
        } catch (Exception e)
        {
        }

        msg.append(getString(R.string.character_transfer_character_name)).append(" : ").append(nickname).append("\n");

        if (characterInfo.containsKey("character_info"))
        {
            try
            {
                ArrayList<Bundle> characterInfoList = characterInfo.getParcelableArrayList("character_info");
                if (characterInfoList != null)
                {
                    // Entries are ordered by StoveUtils.bundleListSort on their "index" key; a
                    // missing name or value prints as an empty side of " : ".
                    List<Bundle> sortedList = StoveUtils.bundleListSort(characterInfoList, "index");
                    if (sortedList != null)
                    {
                        for (int i = 0; i < sortedList.size(); i++)
                        {
                            String cName = "";
                            String cValue = "";

                            cName = sortedList.get(i).containsKey("name") ? sortedList.get(i).getString("name") : "";
                            cValue = sortedList.get(i).containsKey("value") ? sortedList.get(i).getString("value") : "";

                            msg.append(cName).append(" : ").append(cValue).append("\n");
                        }
                    }
                }
            } catch (Exception e)
            {
            }
        }

        return msg.toString();
    }

    /**
     * Runs on every view creation and every configuration change, so it re-reads the arguments and
     * writes the request bundles again each time.
     */
    private void onInitView(View view)
    {
        //가져올 계정
        View source = view.findViewById(R.id.bt_acc_source);
        ImageView source_iv = (ImageView) view.findViewById(R.id.iv_source_more);
        TextView source_label = (TextView) view.findViewById(R.id.tv_source_label);
        source_label.setText(getString(R.string.character_transfer_source_title));
        source_iv.setVisibility(View.GONE);
        source.setOnClickListener(mClickListener);
        TextView soure_tv = (TextView) view.findViewById(R.id.tv_source_info);

        Bundle sourceInfo = getArguments().getBundle("source_character_info");
        soure_tv.setText(displayCharacterInfo(sourceInfo));

        view.findViewById(R.id.ib_back).setOnClickListener(mClickListener);
        view.findViewById(R.id.ib_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.bt_cancel).setOnClickListener(mClickListener);
        view.findViewById(R.id.bt_overwrite).setOnClickListener(mClickListener);


        // The back button is hidden only in module mode without the transfer UI, where goBack
        // would only open the cancel dialog.
        if (mIsModule)
        {
            if (mTransferModuleUseUI)
            {
                view.findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            } else
            {
                view.findViewById(R.id.ib_back).setVisibility(View.GONE);
            }
        } else
        {
            view.findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        }

        ImageView soure_selected = (ImageView) view.findViewById(R.id.iv_check_source);
        // The source is the only account shown, so its check mark is always visible.
        soure_selected.setVisibility(View.VISIBLE);

        // The target side has no character bundle of its own; the transfer session's token and a
        // nickname_no of 0 are all it carries.
        mTargetInfo.putString("targetAccessToken", StoveTransfer.getInstance().getAccessToken());
        mTargetInfo.putInt("nickname_no", 0);

        mSourceInfo = getArguments().getBundle("source_character_info");

        // The source bundle gets the current session's token, so the request has a token for each
        // side.
        mSourceInfo.putString("sourceAccessToken", Stove.getAccessToken(getContext()));
    }

    /**
     * In module mode with the transfer UI it pops one entry; without it, it asks to cancel.
     * Outside module mode it pops down to and including LoadAccountFragment when present,
     * otherwise one entry.
     */
    public void goBack()
    {
        StoveUtils.printBackStackEntry(getFragmentManager());
        StoveLogger.d(TAG, "mIsModule --> " + mIsModule);
        StoveLogger.d(TAG, "mTransferModuleUseUI : " + mTransferModuleUseUI);
        if (mIsModule)
        {
            if (mTransferModuleUseUI)
            {
                getFragmentManager().popBackStack();
            } else
            {
                showCancelAlert();
            }

        } else
        {
            if (StoveUtils.hasFragment(getFragmentManager(), LoadAccountFragment.TAG))
            {
                getFragmentManager().popBackStack(LoadAccountFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else
            {
                getFragmentManager().popBackStack();
            }
        }
    }

    public void notifyCancel()
    {
        // Only module callers get a cancel result, carrying mRequestId; the activity is finished
        // in both modes.
        if (mIsModule)
        {
            StoveNotifier.notifyBaseModel(new BaseResult(36, mRequestId, 39003, "Task canceled"));
        }
        getActivity().finish();
    }

    /**
     * Re-inflates the layout into the existing root so field state survives; with attachToRoot
     * true, onInitView receives the root itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViewsInLayout();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_connect_transfer_character, viewGroup, true);
        onInitView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect.select");
        mPresenter = new RegisterPresenter(getActivity());
        // Each argument key is optional; an absent key leaves the default and skips the matching
        // presenter setter.
        if (getArguments() != null && getArguments().containsKey("stove_is_module_menu"))
        {
            mIsModule = getArguments().getBoolean("stove_is_module_menu");
            mPresenter.setLoginModule(mIsModule);
        }

        if (getArguments() != null && getArguments().containsKey("stove_transfer"))
        {
            mPresenter.setTransfer(getArguments().getBoolean("stove_transfer"));
        }

        if (getArguments() != null && getArguments().containsKey("stove_module_ui_transfer"))
        {
            mTransferModuleUseUI = getArguments().getBoolean("stove_module_ui_transfer");
            mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);
        }

        // mRequestId stays empty when the Intent lacks "palmple_requestid"; it is later sent in
        // the cancel result.
        if (getActivity() != null && getActivity().getIntent() != null &&
                getActivity().getIntent().getStringExtra("palmple_requestid") != null)
        {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            mPresenter.setRequestId(mRequestId);
        }

        StoveLogger.i(TAG, "mRequestId : " + mRequestId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_connect_transfer_character, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    /**
     * The positive button ends the flow through notifyCancel; the negative button only dismisses
     * the dialog.
     */
    public void showCancelAlert()
    {
        String msg = getString(R.string.character_transfer_cancel_action_message) + "\n" + getString(R.string.character_transfer_ok_action_message_line);

        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setPositiveButton(R.string.character_transfer_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        notifyCancel();
                    }
                })
                .setNegativeButton(R.string.character_transfer_cancel, null)
                .show();
    }
}
