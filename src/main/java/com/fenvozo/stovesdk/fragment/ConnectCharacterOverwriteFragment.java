/*
 * Shows two character accounts, a target taken from the first entry of
 * "target_character_info_list" and a source from "source_character_info", and lets the user choose
 * which one to keep before asking RegisterPresenter for an overwrite. onCreate reads optional
 * flags from the arguments and the request id from the hosting Intent and passes them to the
 * presenter. onViewCreated and onConfigurationChanged both run onInitView, which renders each
 * bundle through displayCharacterInfo, wires the click handlers and adds access tokens to
 * mSourceInfo and mTargetInfo. mIsGuestCharacterSelected is shared by the selection handlers, the
 * confirm dialog and every re-initialisation, so the user's choice survives a rebuilt layout.
 * Every cancel path ends in notifyCancel, which reports a cancel result only in module mode and
 * then finishes the activity.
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

public class ConnectCharacterOverwriteFragment extends Fragment
{
    private final String TAG = ConnectCharacterOverwriteFragment.class.getSimpleName();

    private RegisterPresenter mPresenter;
    private boolean mIsModule = false;
    private String mRequestId = "";
    private boolean mTransferModuleUseUI = false;
    private Bundle mSourceInfo = new Bundle();
    private Bundle mTargetInfo = new Bundle();
    /**
     * true means the source card is chosen and false means the target card; onInitView replays
     * this value by clicking the matching card, so the default makes the source card preselected
     * on first display.
     */
    private boolean mIsGuestCharacterSelected = true;

    /**
     * Shared handler for the overwrite, cancel, close and back buttons; the source and target
     * cards get their own selection handlers in onInitView.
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

                // With the source card chosen the dialog shows both message strings joined by a
                // newline; with the target card chosen it shows only the second line.
                String msg = mIsGuestCharacterSelected ? getString(R.string.character_transfer_overwrite_ok_action_message) + "\n" + getString(R.string.character_transfer_overwrite_ok_action_message_line) : getString(R.string.character_transfer_overwrite_ok_action_message_line);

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
                                // Choosing the source card sends both bundles, which carry the
                                // access tokens added in onInitView; choosing the target card
                                // calls the overload that takes no arguments.
                                if (mIsGuestCharacterSelected)
                                {
                                    mPresenter.requestCharacterOverwrite(mSourceInfo, mTargetInfo);
                                } else
                                {
                                    mPresenter.requestCharacterOverwrite();
                                }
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
     * block, so a malformed field drops only its own part and the rest still renders.
     */
    @SuppressLint("StringFormatInvalid")
    private String displayCharacterInfo(Bundle characterInfo)
    {
        StringBuilder msg = new StringBuilder();
        String last_login_dt = "";
        try
        {
            // last_login_dt is read as epoch milliseconds and formatted in the default time zone;
            // if anything throws, last_login_dt stays the empty string and StoveUtils.isNull
            // decides whether the line is left out.
            last_login_dt = new SimpleDateFormat("yyyy-MM-dd").format(new Date(characterInfo.getLong("last_login_dt")));
        } catch (Exception e)
        {
        }

        if (!StoveUtils.isNull(last_login_dt))
        {
            msg.append(getString(R.string.character_transfer_last_login_date)).append(" : ").append(last_login_dt).append("\n");
        }

        String nickname = "";

        try
        {
            nickname = characterInfo.containsKey("nickname") ? characterInfo.getString("nickname") : "";
        } catch (Exception e)
        {
        }

        // Written even when no nickname was found, giving the label followed by " : " and nothing
        // after it.
        msg.append(getString(R.string.character_transfer_character_name)).append(" : ").append(nickname).append("\n");

        if (characterInfo.containsKey("character_info"))
        {
            try
            {
                ArrayList<Bundle> characterInfoList = characterInfo.getParcelableArrayList("character_info");
                if (characterInfoList != null)
                {
                    // Entries are ordered by StoveUtils.bundleListSort on their "index" key before
                    // being printed.
                    List<Bundle> sortedList = StoveUtils.bundleListSort(characterInfoList, "index");
                    if (sortedList != null)
                    {
                        for (int i = 0; i < sortedList.size(); i++)
                        {
                            String cName = "";
                            String cValue = "";

                            // A missing key gives an empty side, so an entry holding only name
                            // "Level" prints as "Level : ".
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
     * Runs on every view creation and every configuration change, so it re-reads the arguments
     * each time and only rebuilds view state and the two request bundles.
     */
    private void onInitView(View view)
    {
        //덮어쓸 계정 설정
        View target = view.findViewById(R.id.bt_acc_target);
        ImageView target_more = (ImageView) view.findViewById(R.id.iv_target_more);
        TextView target_label = (TextView) view.findViewById(R.id.tv_target_label);
        target_label.setText(getString(R.string.character_transfer_target_title));
        target_more.setVisibility(View.INVISIBLE);
        TextView tv_target_info = (TextView) view.findViewById(R.id.tv_target_info);

        //덮어 쓰기 타켓 설정
        Bundle characterInfo = (Bundle) getArguments().getParcelableArrayList("target_character_info_list").get(0);
        tv_target_info.setText(displayCharacterInfo(characterInfo));

        //가져올 계정
        View source = view.findViewById(R.id.bt_acc_source);
        ImageView source_iv = (ImageView) view.findViewById(R.id.iv_source_more);
        TextView source_label = (TextView) view.findViewById(R.id.tv_source_label);
        source_label.setText(getString(R.string.character_transfer_source_title));
        source_iv.setVisibility(View.GONE);
        // The source card's listener set here is replaced by the selection handler assigned
        // further down.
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

        //checkedImageView
        ImageView target_selected = (ImageView) view.findViewById(R.id.iv_check_target);
        ImageView soure_selected = (ImageView) view.findViewById(R.id.iv_check_source);

        // Choosing the target card highlights it, shows its check mark, clears the source card and
        // records false.
        target.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect.select.past");
                target.setBackgroundResource(R.drawable.shape_connect_check);
                target_selected.setVisibility(View.VISIBLE);
                source.setBackgroundResource(R.drawable.shape_connect_check_normal);
                soure_selected.setVisibility(View.INVISIBLE);
                mIsGuestCharacterSelected = false;
            }
        });

        // Choosing the source card mirrors the target handler and records true.
        source.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect.select.present");
                target.setBackgroundResource(R.drawable.shape_connect_check_normal);
                target_selected.setVisibility(View.INVISIBLE);
                source.setBackgroundResource(R.drawable.shape_connect_check);
                soure_selected.setVisibility(View.VISIBLE);
                mIsGuestCharacterSelected = true;
            }
        });

        // Replays the stored choice so that both the first render and a re-inflated layout show
        // the right highlight; each replay also sends the matching analytics action.
        if (mIsGuestCharacterSelected)
        {
            source.callOnClick();
        } else
        {
            target.callOnClick();
        }


        // The target bundle gets the transfer session's access token; an empty or absent list
        // gives a fresh empty Bundle.
        ArrayList<Bundle> targetList = getArguments().getParcelableArrayList("target_character_info_list");
        if (targetList != null && targetList.size() > 0)
        {
            mTargetInfo = targetList.get(0);
            mTargetInfo.putString("targetAccessToken", StoveTransfer.getInstance().getAccessToken());
        } else
        {
            mTargetInfo = new Bundle();
        }

        // The source bundle gets the current session's token, so the two-argument overwrite
        // request has a token for each side.
        mSourceInfo = getArguments().getBundle("source_character_info");
        mSourceInfo.putString("sourceAccessToken", Stove.getAccessToken(getContext()));
    }

    /**
     * In module mode with the transfer UI it pops one back-stack entry; in module mode without it,
     * it asks to cancel. Outside module mode it pops down to and including LoadAccountFragment
     * when that fragment is present, otherwise one entry.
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
     * Rebuilds the layout inside the existing root view rather than recreating the fragment, so
     * fields such as mIsGuestCharacterSelected keep their values before onInitView runs again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        ViewGroup viewGroup = (ViewGroup) getView();
        viewGroup.removeAllViewsInLayout();
        // With attachToRoot true, inflate returns the root viewGroup, so onInitView searches the
        // whole rebuilt tree.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_connect_overwrite_character, viewGroup, true);
        onInitView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StoveUtils.sendFixedAction(getActivity(), "view.settings.character.connect.select");
        mPresenter = new RegisterPresenter(getActivity());
        // Each argument key is optional; an absent key leaves the field at its default and skips
        // the matching presenter setter.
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

        // mRequestId stays the empty string when the Intent has no "palmple_requestid" extra; it
        // is later sent in the cancel result.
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
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_connect_overwrite_character, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    /**
     * The positive button ends the flow through notifyCancel; the negative button has no listener
     * and only dismisses the dialog.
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
