/*
 * Shows two character summaries: the one that will be deleted and the one that will replace it.
 * Once the user confirms, it asks for a transfer. onCreate reads module and transfer flags from
 * the arguments and a request id from the host activity's intent, and hands each to a
 * RegisterPresenter that later runs the transfer. onInitView fills both rows from the
 * "delete_character_infos" and "overwrite_character_infos" argument lists, wires the buttons, and
 * runs again after a configuration change. Tapping a row with more than one entry stacks a
 * ConnectCharacterInfoFragment on top, while back, cancel and close either pop the back stack or
 * end the activity, depending on the module flags.
 */
package com.fenvozo.stovesdk.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.fenvozo.stovesdkcore.models.BaseResult;
import com.fenvozo.stovesdkcore.presenter.RegisterPresenter;
import com.fenvozo.stovesdkcore.utils.StoveLogger;
import com.fenvozo.stovesdkcore.utils.StoveProgress;
import com.fenvozo.stovesdkcore.utils.StoveUtils;

import java.util.List;

/**
 * Shows the character that will be deleted and the one that will overwrite it, and requests the transfer on confirm.
 */
public class ConnectOverwriteFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ConnectOverwriteFragment.class.getSimpleName();

    /**
     * Set from "stove_is_module_menu" in onCreate. It decides whether cancel paths post a result
     * through StoveNotifier and whether the back button can be hidden.
     */
    private boolean mIsModule = false;
    /**
     * Stays empty unless the host intent carries a "palmple_requestid" extra; it is echoed in the
     * cancel notification.
     */
    private String mRequestId = "";
    private RegisterPresenter mPresenter;

    /**
     * Only consulted when mIsModule is true. It then chooses between popping the back stack and
     * cancelling outright, and decides whether the back button is shown.
     */
    private boolean mTransferModuleUseUI = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_connect_overwrite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onInitView(view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The fragment is not recreated here, so the layout is inflated again into the existing
        // root view to pick up configuration-specific resources. onInitView then re-binds every
        // text and listener on the new views.
        super.onConfigurationChanged(newConfig);
        ViewGroup container = (ViewGroup) getView();
        container.removeAllViewsInLayout();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_connect_overwrite, container, true);
        onInitView(view);
    }

    @SuppressLint("StringFormatInvalid")
    private String displayCharacterInfo(Bundle characterInfo) {
        StringBuilder characterInfoBuilder = new StringBuilder();
        characterInfoBuilder.append(getString(R.string.overwrite_ui_content_last_login_date, characterInfo.getString("last_login_dt")));
        characterInfoBuilder.append("\n");
        characterInfoBuilder.append(getString(R.string.overwrite_ui_content_character_name));
        characterInfoBuilder.append(" ");
        characterInfoBuilder.append(characterInfo.getString("character_name"));
        if (!TextUtils.isEmpty(characterInfo.getString("character_level"))) {
            characterInfoBuilder.append("\n");
            characterInfoBuilder.append(getString(R.string.overwrite_ui_content_level));
            characterInfoBuilder.append(" ");
            characterInfoBuilder.append(characterInfo.getString("character_level"));
        }
        return characterInfoBuilder.toString();
    }

    private void onInitView(View view) {
        View delete = view.findViewById(R.id.bt_acc_old);
        ImageView delete_arrow = view.findViewById(R.id.iv_delete_more);
        TextView delete_label = view.findViewById(R.id.tv_delete_label);
        String delString = getString(R.string.overwrite_ui_content_title_delete);

        // A row is expandable only when its list has two or more entries. With three delete
        // entries the label becomes the title plus " (3)", the arrow shows and the row opens the
        // detail list. With one entry the plain title is shown, the arrow is invisible and no
        // click listener is set.
        if (getArguments() == null || !getArguments().containsKey("delete_character_infos") || getArguments().getParcelableArrayList("delete_character_infos").size() <= 1) {
            delete_arrow.setVisibility(View.INVISIBLE);
            delete_label.setText(delString);
        } else {
            delete.setOnClickListener(this);
            delete_arrow.setVisibility(View.VISIBLE);
            delString += String.format((" (%d)"), getArguments().getParcelableArrayList("delete_character_infos").size());
            delete_label.setText(delString);
        }

        TextView delete_info = view.findViewById(R.id.tv_delete_info);
        // Only the first delete entry is summarised, so the arguments are expected to carry a
        // non-empty "delete_character_infos" list.
        delete_info.setText(displayCharacterInfo((Bundle) getArguments().getParcelableArrayList("delete_character_infos").get(0)));

        View overwrite = view.findViewById(R.id.bt_acc_new);
        ImageView overwrite_arrow = view.findViewById(R.id.iv_overwrite_more);
        TextView overwrite_label = view.findViewById(R.id.tv_overwrite_label);
        String overwriteString;
        overwrite_arrow.setVisibility(View.VISIBLE);
        overwriteString = getString(R.string.overwrite_ui_content_title_overwrite);

        // Same rule as the delete row: the count suffix, the arrow and the click listener appear
        // only for two or more overwrite entries, and this overrides the visibility set just
        // above.
        if (getArguments() == null || !getArguments().containsKey("overwrite_character_infos") || getArguments().getParcelableArrayList("overwrite_character_infos").size() <= 1) {
            overwrite_arrow.setVisibility(View.INVISIBLE);
            overwrite_label.setText(overwriteString);
        } else {

            overwrite.setOnClickListener(this);
            overwrite_arrow.setVisibility(View.VISIBLE);
            overwriteString += String.format((" (%d)"), getArguments().getParcelableArrayList("overwrite_character_infos").size());
            overwrite_label.setText(overwriteString);
        }

        // Unlike the delete row, the overwrite summary is filled only when the list exists and has
        // at least one entry; otherwise the layout's own text stays.
        if (getArguments().containsKey("overwrite_character_infos") && getArguments().getParcelableArrayList("overwrite_character_infos").size() > 0) {
            TextView overwrite_info = view.findViewById(R.id.tv_overwrite_info);
            List<Bundle> overwrite_character_info_list = getArguments().getParcelableArrayList("overwrite_character_infos");
            overwrite_info.setText(displayCharacterInfo(overwrite_character_info_list.get(0)));
        }


        // These four buttons share mClickListener, while the two character rows use this
        // fragment's own onClick.
        view.findViewById(R.id.ib_back).setOnClickListener(mClickListener);
        view.findViewById(R.id.ib_close).setOnClickListener(mClickListener);
        view.findViewById(R.id.bt_cancel).setOnClickListener(mClickListener);
        view.findViewById(R.id.bt_overwrite).setOnClickListener(mClickListener);

        // The back button is hidden only in module mode without the transfer UI. This matches
        // goBack, where back in that mode cancels the whole task rather than returning to a
        // previous screen.
        if (mIsModule) {
            if (mTransferModuleUseUI) {
                view.findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.ib_back).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.ib_back).setVisibility(View.VISIBLE);
        }
    }

    /**
     * In module mode with the transfer UI, back pops one entry; in module mode without it, back
     * cancels the task. Outside module mode, if a LoadAccountFragment is on the back stack,
     * everything down to and including its entry is popped so the user lands on the screen before
     * it. Otherwise only one entry is popped.
     */
    public void goBack() {

        StoveUtils.printBackStackEntry(getFragmentManager());
        StoveLogger.d(TAG, "mIsModule --> " + mIsModule);
        StoveLogger.d(TAG, "mTransferModuleUseUI : " + mTransferModuleUseUI);

        if (mIsModule) {
            if (mTransferModuleUseUI) {
                getFragmentManager().popBackStack();
            } else {
                notifyCancel();
            }
        } else {
            if (StoveUtils.hasFragment(getFragmentManager(), LoadAccountFragment.TAG)) {
                getFragmentManager().popBackStack(LoadAccountFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * The BaseResult built from 36, the request id, 39003 and "Task canceled" is posted only in
     * module mode, but the host activity is finished in every case.
     */
    public void notifyCancel() {
        if (mIsModule) {
            StoveNotifier.notifyBaseModel(new BaseResult(36,
                    mRequestId,
                    39003,
                    "Task canceled"));
        }
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoveUtils.sendFixedAction(getActivity(), "view.settings.account.connect.select");

        mPresenter = new RegisterPresenter(getActivity());

        // Each flag is copied only when its key is present, so a missing key keeps the field
        // default of false. The presenter receives the same values, so the later transfer request
        // runs under the same mode.
        if (getArguments() != null) {
            if (getArguments().containsKey("stove_is_module_menu")) {
                mIsModule = getArguments().getBoolean("stove_is_module_menu");
                mPresenter.setLoginModule(mIsModule);
            }
            if (getArguments().containsKey("stove_transfer")) {
                mPresenter.setTransfer(getArguments().getBoolean("stove_transfer"));
            }
            if (getArguments().containsKey("stove_module_ui_transfer")) {
                mTransferModuleUseUI = getArguments().getBoolean("stove_module_ui_transfer");
                mPresenter.setTransferModuleUseUI(mTransferModuleUseUI);
            }
        }

        // When the extra is absent, the request id keeps its empty default and the presenter is
        // not given one.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getStringExtra("palmple_requestid") != null) {
            mRequestId = getActivity().getIntent().getStringExtra("palmple_requestid");
            mPresenter.setRequestId(mRequestId);
        }
        StoveLogger.i(TAG, "mRequestId : " + mRequestId);
    }

    @Override
    public void onClick(View v) {
        // Reached only from the two character rows, which get this listener only when their list
        // has more than one entry. The row sets "list_type", and the fragment's arguments are
        // copied in afterwards, so a "list_type" key already in the arguments would replace it.
        Bundle data = new Bundle();
        int id = v.getId();
        if (id == R.id.bt_acc_old) {
            data.putString("list_type", "delete_type");
        } else if (id == R.id.bt_acc_new) {
            data.putString("list_type", "overrite_type");
        }

        data.putAll(getArguments());

        ConnectCharacterInfoFragment characterInfoFragment = new ConnectCharacterInfoFragment();
        characterInfoFragment.setArguments(data);

        // The detail fragment is added over this one rather than replacing it. The back-stack
        // entry lets back return here with this view intact.
        getFragmentManager().beginTransaction()
                .add(R.id.palmple_container, characterInfoFragment, TAG)
                .addToBackStack(null)
                .commit();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Back and cancel go through goBack, while close always cancels the whole task through
            // notifyCancel, whatever is on the back stack.
            if (id == R.id.ib_back || id == R.id.bt_cancel) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.select.cancel");
                goBack();
            } else if (id == R.id.ib_close) {
                notifyCancel();
            } else if (id == R.id.bt_overwrite) {
                StoveUtils.sendFixedAction(getActivity(), "click.settings.account.connect.select.confirm");
                // Overwriting needs a second confirmation. The dialog shows the "alert_message"
                // argument, and only its OK button shows the progress bar and asks the presenter
                // to transfer with the "link_type" argument; the negative button just closes the
                // dialog.
                String message = getArguments().getString("alert_message");
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                StoveProgress.createProgressBar(getActivity(), false);
                                mPresenter.requestTransfer(getArguments().getString("link_type"));
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
            }
        }
    };
}
