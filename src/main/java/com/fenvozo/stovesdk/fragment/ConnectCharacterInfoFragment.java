/*
 * Lists the characters that will be deleted or overwritten, taking Bundle lists from the
 * arguments. The LIST_TYPE argument selects which list key to read and which title to show, with
 * the item count in brackets. The adapter is created once in onCreate, and the list and title are
 * bound in onViewCreated and again after each configuration change. Back is handed to the
 * activity. Close finishes the activity and, when it was opened as a module menu, first reports a
 * cancel result carrying the request id.
 */
package com.fenvozo.stovesdk.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.core.StoveNotifier;
import com.fenvozo.stovesdkcore.models.BaseResult;

import java.util.List;

public class ConnectCharacterInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * DELETE_TYPE and OVERWRITE_TYPE are values for the LIST_TYPE argument key, and callers must
     * pass these exact strings, case aside.
     */
    public final static String DELETE_TYPE = "delete_type";
    public final static String OVERWRITE_TYPE = "overrite_type";
    public final static String LIST_TYPE = "list_type";

    private final String TAG = ConnectCharacterInfoFragment.class.getSimpleName();

    /**
     * Created once in onCreate, so its rows outlive view re-inflation on a configuration change.
     */
    private CharacterAdapter mAdapter;
    private TextView mTvInfo;
    private ListView mLvCharacter;
    private boolean mIsModule = false;
    private String mRequestId = "";

    /**
     * Requires arguments to be set. An unknown or missing type matches neither branch, so the list
     * keeps whatever the adapter already holds.
     */
    private void onInitView(View view) {
        mTvInfo = view.findViewById(R.id.tv_info);
        mLvCharacter = view.findViewById(R.id.lv_character);

        mLvCharacter.setAdapter(mAdapter);
        String type = getArguments().getString(LIST_TYPE);

        if (DELETE_TYPE.equalsIgnoreCase(type)) {
            mAdapter.clear();
            List<Bundle> data = getArguments().getParcelableArrayList("delete_character_infos");

            // Example: three bundles give three rows and a title ending " (3)"; a null or empty
            // list gives " (0)".
            if (data != null && data.size() > 0) {
                mAdapter.addAll(data);
            }

            mAdapter.notifyDataSetChanged();
            String subTitle = getString(R.string.overwrite_ui_content_title_delete);

            if (data == null) {
                mTvInfo.setText(subTitle + " (0)");
            } else {
                mTvInfo.setText(subTitle + " (" + data.size() + ")");
            }
        } else if (OVERWRITE_TYPE.equalsIgnoreCase(type)) {
            List<Bundle> data = getArguments().getParcelableArrayList("overwrite_character_infos");
            mAdapter.clear();

            if (data != null && data.size() > 0) {
                mAdapter.addAll(data);
            }

            mAdapter.notifyDataSetChanged();
            String subTitle = getString(R.string.overwrite_ui_content_title_overwrite);

            if (data == null) {
                mTvInfo.setText(subTitle + " (0)");
            } else {
                mTvInfo.setText(subTitle + " (" + data.size() + ")");
            }
        }

        view.findViewById(R.id.ib_back).setOnClickListener(this);
        view.findViewById(R.id.ib_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ib_back) {
            getActivity().onBackPressed();
        } else if (id == R.id.ib_close) {
            //Overwrite Close BaseResult
            if (mIsModule) {
                StoveNotifier.notifyBaseModel(new BaseResult(36,
                        mRequestId, 39003, "Task canceled"));
            }
            // Close ends the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup container = (ViewGroup) getView();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The old children are cleared, then inflating with attachToRoot true returns the
        // container itself, so onInitView finds the new views inside it; mIsModule and mRequestId
        // keep their earlier values.
        container.removeAllViewsInLayout();

        View root = inflater.inflate(R.layout.fragment_connect_character_info, container, true);
        onInitView(root);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CharacterAdapter(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here; binding happens in onViewCreated.
        return inflater.inflate(R.layout.fragment_connect_character_info, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are read after binding, which is fine because they are used only when close is
        // tapped.
        onInitView(view);
        if (getArguments() != null && getArguments().containsKey("stove_is_module_menu")) {
            mIsModule = getArguments().getBoolean("stove_is_module_menu");
        }
        if (getArguments() != null && getArguments().containsKey("palmple_requestid")) {
            mRequestId = getArguments().getString("palmple_requestid");
        }
    }

    /**
     * Resource id 0 is passed because getView is overridden, so ArrayAdapter never inflates rows
     * itself.
     */
    class CharacterAdapter extends ArrayAdapter<Bundle> {
        public CharacterAdapter(Context context) {
            super(context, 0);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            ViewHolder holder;
            // New rows cache their holder under R.id.tag_holder, and recycled rows reuse it
            // instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_connect_character, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.tag_holder, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
            }

            Bundle bundle = getItem(position);

            holder.tvNickname.setText(bundle.getString("character_name"));

            // A missing or empty level hides the label and clears the text, which also wipes a
            // level left over from a recycled row.
            if (!TextUtils.isEmpty(bundle.getString("character_level"))) {
                holder.tvLevel.setText(bundle.getString("character_level"));
                holder.tvLevelLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLevel.setText("");
                holder.tvLevelLabel.setVisibility(View.GONE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView tvNickname;
            TextView tvLevelLabel;
            TextView tvLevel;

            public ViewHolder(View view) {
                tvNickname = view.findViewById(R.id.tv_nickname);
                tvLevelLabel = view.findViewById(R.id.tv_level_label);
                tvLevel = view.findViewById(R.id.tv_level);
            }
        }
    }
}
