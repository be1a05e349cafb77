/*
 * Drives a ListView of terms rows, each with an agreement checkbox, a title and an optional detail
 * icon, plus an optional header and an "agree to all" footer placed in containers the caller
 * supplies. Agreement state lives in mCheckedMap, keyed by each item's terms_contents_seq_no.
 * getView restores it on every rebind, and the row checkboxes, the footer checkbox and the query
 * methods all read and write that same map. Callers set the list with setTermsInfoList before
 * attaching the header and footer, because setTermsInfoList calls clear(), which detaches both
 * containers, and the footer is built only when more than one item is present at attach time.
 * Link, checkbox and detail-icon interactions are reported through TermsAdapterListener.
 */
package com.fenvozo.stovesdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenvozo.stovesdk.R;
import com.fenvozo.stovesdkcore.models.new_terms.GetTerms;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.util.ArrayList;
import java.util.HashMap;

public class TermsAdapter extends BaseAdapter {

    private final String TAG = TermsAdapter.class.getSimpleName();

    private Context mContext = null;
    private Context getContext() { return mContext; }

    private TermsAdapterListener mListener = null;
    /**
     * Row layout resource, which stays -1 until setTermsInfoList, so getView cannot inflate rows
     * before that call. The layout must contain checkboxAgreement, txtAgreementTitle,
     * txtAgreementTitleAutoSize and iconAgreementDetail, since getView uses all four without null
     * checks.
     */
    private int mLayoutRes = -1;
    /**
     * Once set, this holds the caller's list instance itself. getItems and any outside change to
     * that list therefore act directly on what the adapter shows.
     */
    private ArrayList<GetTerms.Value.TermsInfo> mTermsInfoList = new ArrayList<>();
    /**
     * Checked state per terms_contents_seq_no; a missing key reads as unchecked everywhere.
     * clear() does not touch this map, so states carry over when the list is replaced, and items
     * with equal seq numbers share one entry.
     */
    private HashMap<Integer, Boolean> mCheckedMap = new HashMap<>();

    /**
     * Chooses in getView between the local path (plain title with subtitle and detail icon) and
     * the path that builds links to coupled items.
     */
    private boolean mIsLocal = false;

    /**
     * Maps a primary item's terms_contents_seq_no to its paired item; the privacy-policy link in
     * that row opens the paired item.
     */
    private HashMap<Integer, GetTerms.Value.TermsInfo> mCoupledMap = new HashMap<>();

    /**
     * Containers owned by the caller: the adapter only fills them, and clear() empties them and
     * drops the references.
     */
    private LinearLayout mHeaderViewContainer = null;
    private LinearLayout mFooterViewContainer = null;

    /**
     * Calling clear() here starts the adapter with an empty list and no containers; rows cannot be
     * shown until setTermsInfoList supplies a layout.
     */
    public TermsAdapter(Context context) {
        mContext = context;

        clear();
    }

    /**
     * The header is inflated anew on each call after any earlier one is removed, so repeated
     * setHeaderView calls never stack headers.
     */
    private void initHeaderView() {
        if(mHeaderViewContainer != null) {
            mHeaderViewContainer.removeAllViews();

            final View headerView = LayoutInflater.from(getContext()).inflate(R.layout.row_new_agreement_header, null, false);
            mHeaderViewContainer.addView(headerView);
        }
    }

    private void initFooterView() {
        if(mFooterViewContainer != null) {
            mFooterViewContainer.removeAllViews();

            // The footer is built only for two or more items. With 0 or 1 items the container
            // stays empty, so checkFooterEnable later finds no checkbox and does nothing.
            if(getCount() > 1) {
                final View footerView = LayoutInflater.from(getContext()).inflate(R.layout.row_new_agreement_footer, null, false);
                final CheckBox checkboxAgreement = footerView.findViewById(R.id.checkboxAgreement);
                final TextView titleView = footerView.findViewById(R.id.txtAgreementTitle);

                // Ticking the footer writes the same value for every item through setAllAgree,
                // which also refreshes all rows, and then reports the new state to the listener.
                checkboxAgreement.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final boolean isChecked = checkboxAgreement.isChecked();
                        setAllAgree(isChecked);

                        if(mListener != null) {
                            mListener.onFooterItemChecked(isChecked);
                        }
                    }
                });

                // The footer starts checked only when every current item is already agreed.
                checkboxAgreement.setChecked(isAllTermsAgreed());
                titleView.setText(R.string.useragree_ui_button_allagree);

                mFooterViewContainer.addView(footerView);
            }
        }
    }

    /**
     * An item counts as night-push when its type id, uppercased, contains "|NIGHTPUSH". A null
     * item or an empty id does not.
     */
    private boolean isNightPushItem(GetTerms.Value.TermsInfo termsInfo) {
        if(termsInfo == null) {
            return false;
        }

        boolean isNightPushItem = false;

        final String terms_type_id = termsInfo.getTerms_type_id();
        if(!TextUtils.isEmpty(terms_type_id) && terms_type_id.toUpperCase().contains("|NIGHTPUSH")) {
            isNightPushItem = true;
        }

        return isNightPushItem;
    }

    /**
     * Returns the first item whose service id equals _service_id exactly, whose type id starts
     * with that service id ignoring case, and whose type id contains "|" plus _pushType; otherwise
     * returns null. For example, service "ABC" with type id "abc|push" matches for "PUSH", while
     * "ABC|NIGHTPUSH" does not, because it has no "|PUSH".
     */
    private GetTerms.Value.TermsInfo getPushItem(String _service_id, String _pushType) {
        for(GetTerms.Value.TermsInfo f : mTermsInfoList) {
            final String service_id = f.getService_id();
            final String terms_type_id = f.getTerms_type_id();
            if(!TextUtils.isEmpty(service_id) && !TextUtils.isEmpty(terms_type_id) &&
                    service_id.equals(_service_id) && terms_type_id.toUpperCase().startsWith(service_id.toUpperCase()) &&
                    terms_type_id.toUpperCase().contains("|" + _pushType)) {
                return f;
            }
        }

        return null;
    }

    /**
     * Syncs the footer checkbox with isAllTermsAgreed. Nothing happens when no footer container is
     * set or the footer was never built.
     */
    public void checkFooterEnable() {
        if(mFooterViewContainer != null && mFooterViewContainer.findViewById(R.id.checkboxAgreement) != null) {
            final CheckBox checkboxAgreement = mFooterViewContainer.findViewById(R.id.checkboxAgreement);
            checkboxAgreement.setChecked(isAllTermsAgreed());
        }
    }

    /**
     * Empties the list and the coupled map, and removes and forgets both containers; checked
     * states survive. Header and footer must be set again after this.
     */
    public void clear() {
        mTermsInfoList.clear();
        mCoupledMap.clear();

        if(mHeaderViewContainer != null) {
            mHeaderViewContainer.removeAllViews();
            mHeaderViewContainer = null;
        }

        if(mFooterViewContainer != null) {
            mFooterViewContainer.removeAllViews();
            mFooterViewContainer = null;
        }
    }

    @Override
    public int getCount() {
        return mTermsInfoList.size();
    }

    /**
     * Returns the paired item stored under termsInfo's seq number, or null for a null item or a
     * missing entry.
     */
    public GetTerms.Value.TermsInfo getCoupledItem(GetTerms.Value.TermsInfo termsInfo) {
        if(termsInfo != null) {
            final int key = termsInfo.getTerms_contents_seq_no();
            if(mCoupledMap.containsKey(key)) {
                return mCoupledMap.get(key);
            }
        }

        return null;
    }

    @Override
    public GetTerms.Value.TermsInfo getItem(int position) {
        return mTermsInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<GetTerms.Value.TermsInfo> getItems() {
        return mTermsInfoList;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // Reuses a recycled row when ListView supplies one. Every listener, visibility and checked
        // state below is therefore set again on each bind, so nothing leaks from the row's
        // previous item.
        View row = convertView;

        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(mLayoutRes, null, false);
        }

        final CheckBox checkboxAgreement = row.findViewById(R.id.checkboxAgreement);
        final TextView titleView = row.findViewById(R.id.txtAgreementTitle);
        final TextView autoSizeTitleView = row.findViewById(R.id.txtAgreementTitleAutoSize);
        final View imgAgreementDetail = row.findViewById(R.id.iconAgreementDetail);

        final GetTerms.Value.TermsInfo termsInfo = getItem(position);
        final String service_id = termsInfo.getService_id();

        final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if(!TextUtils.isEmpty(termsInfo.getTerms_title())) {
            // Spaces become no-break spaces so the title never wraps between its words. The link
            // phrases below get the same replacement so that indexOf can still find them in this
            // text.
            spannableStringBuilder.append(termsInfo.getTerms_title().replace(" ", "\u00A0"));
        }

        // Local mode shows the title, then an optional subtitle in parentheses, in the fixed-size
        // title view; the auto-size view is hidden and its link handling removed.
        if(mIsLocal) {
            int appendStartIndex = spannableStringBuilder.length();
            String terms_title_sub = termsInfo.getTerms_sub_title();
            if(!TextUtils.isEmpty(terms_title_sub)) {
                spannableStringBuilder.append(" (").append(terms_title_sub).append(")");
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#FF5000")),
                        appendStartIndex,
                        spannableStringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The subtitle is 4 pixels smaller than the title view's text size; for example, a
                // 42px title gives a 38px subtitle.
                spannableStringBuilder.setSpan(
                        new AbsoluteSizeSpan(Math.round(titleView.getTextSize() - 4)),
                        appendStartIndex,
                        spannableStringBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            autoSizeTitleView.setVisibility(View.GONE);
            autoSizeTitleView.setMovementMethod(null);

            titleView.setMovementMethod(LinkMovementMethod.getInstance());
            titleView.setText(spannableStringBuilder);
            titleView.setVisibility(View.VISIBLE);
        } else {
            // In non-local mode, an item with a paired entry gets a "[service_id] " prefix and two
            // phrases inside the text become links. Without a pair, the plain title goes to the
            // auto-size view.
            if(getCoupledItem(termsInfo) != null) {
                String spannableText = getContext().getResources().getString(R.string.terms_of_service).replace(" ", "\u00A0");
                // A service id of "STOVE" (in any case) searches for the terms_of_use phrase
                // instead of terms_of_service.
                if(!TextUtils.isEmpty(service_id) && service_id.toUpperCase().equals("STOVE")) {
                    spannableText = getContext().getResources().getString(R.string.terms_of_use).replace(" ", "\u00A0");
                }

                spannableStringBuilder.insert(0, "[" + service_id + "]" + "\u00A0");
                // The search runs after the prefix is inserted, so the indices match the final
                // text. Only the first occurrence is linked, and if the phrase is absent no link
                // is added for it.
                int spannableIndex = spannableStringBuilder.toString().indexOf(spannableText);
                if(spannableIndex != -1) {
                    // The terms link opens this row's own item, styled underlined, dark grey and
                    // bold.
                    spannableStringBuilder.setSpan(
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    StoveLogger.d(TAG, "onClick(), terms of use.");
                                    if(mListener != null) {
                                        mListener.onItemClickTermsDetail(termsInfo);
                                    }
                                }
                            },
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new UnderlineSpan(),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#333333")),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                spannableText = getContext().getResources().getString(R.string.privacy_policy).replace(" ", "\u00A0");
                spannableIndex = spannableStringBuilder.toString().indexOf(spannableText);
                if(spannableIndex != -1) {
                    spannableStringBuilder.setSpan(
                            new ClickableSpan() {
                                @Override
                                public void onClick(@NonNull View view) {
                                    StoveLogger.d(TAG, "onClick(), privacy policy.");
                                    // The paired item is looked up at click time, so a later
                                    // setCoupledMap is honoured; if the pair is gone, the click
                                    // does nothing.
                                    GetTerms.Value.TermsInfo coupledItem = mCoupledMap.get(termsInfo.getTerms_contents_seq_no());
                                    if(coupledItem != null) {
                                        if(mListener != null) {
                                            mListener.onItemClickTermsDetail(coupledItem);
                                        }
                                    }
                                }
                            },
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new UnderlineSpan(),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new ForegroundColorSpan(Color.parseColor("#333333")),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.setSpan(
                            new StyleSpan(Typeface.BOLD),
                            spannableIndex,
                            spannableIndex + spannableText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            titleView.setVisibility(View.GONE);
            titleView.setMovementMethod(null);

            // LinkMovementMethod is what lets the ClickableSpans receive taps. It is removed from
            // whichever view is hidden.
            autoSizeTitleView.setMovementMethod(LinkMovementMethod.getInstance());
            autoSizeTitleView.setText(spannableStringBuilder);
            autoSizeTitleView.setVisibility(View.VISIBLE);
        }

        final int contents_seq_no = termsInfo.getTerms_contents_seq_no();

        // A tap stores the new value, tells the listener, then resyncs the footer checkbox from
        // the updated map.
        checkboxAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isChecked = checkboxAgreement.isChecked();
                mCheckedMap.put(contents_seq_no, isChecked);

                if(mListener != null) {
                    mListener.onItemChecked(termsInfo, isChecked);
                }

                checkFooterEnable();

                // After a tick, the list scrolls forward to bring the next rows into view. Any
                // failure, such as the parent not being a ListView, is caught and only logged.
                if(isChecked) {
                    try {
                        ListView listView = (ListView)parent;
                        // The target is two rows ahead, clamped to the last row. For example, with
                        // 5 items and position 3, toPosition 5 becomes 4.
                        int toPosition = position + 2;
                        final int lastPosition = getCount() - 1;

                        if(getCount() > 0 && toPosition > lastPosition) {
                            toPosition = lastPosition;
                        }

                        StoveLogger.d(TAG, "onClick(), currentPosition : " + position + ", lastPosition : " + lastPosition + ", toPosition : " + toPosition);
                        // On the last or second-to-last row with a footer set, the list scrolls
                        // down by its own measured height instead of to a row. For example, with 5
                        // items, position 3 meets 3 >= 3 and takes this path.
                        if(position >= (lastPosition - 1) & mFooterViewContainer != null) {
                            listView.smoothScrollByOffset(listView.getMeasuredHeight());
                        } else {
                            listView.smoothScrollToPosition(toPosition);
                        }
                    } catch (Exception e) {
                        StoveLogger.w(TAG, e.getMessage(), e);
                    }
                }
            }
        });

        // A night-push item is enabled only while the same service's PUSH item is agreed.
        // Otherwise its checkbox is disabled and its stored state forced to false, so unchecking
        // push clears night push on the next bind.
        if(!isNightPushItem(termsInfo)) {
            checkboxAgreement.setEnabled(true);
        } else {
            if(!isAgreed(getPushItem(service_id, "PUSH"))) {
                checkboxAgreement.setEnabled(false);
                mCheckedMap.put(contents_seq_no, false);
            } else {
                checkboxAgreement.setEnabled(true);
            }
        }

        // A disabled checkbox always shows unchecked; an enabled one shows the stored value and
        // defaults to unchecked.
        final boolean reservedIsChecked;
        if(checkboxAgreement.isEnabled()) {
            if(mCheckedMap.containsKey(contents_seq_no)) {
                reservedIsChecked = mCheckedMap.get(contents_seq_no);
            } else {
                reservedIsChecked = false;
            }
        } else {
            reservedIsChecked = false;
        }

        checkboxAgreement.setChecked(reservedIsChecked);

        // The detail icon appears only in local mode and only for items with a terms URL.
        // Otherwise its touch listener is removed so a recycled row cannot open the previous item.
        if(!TextUtils.isEmpty(termsInfo.getTerms_url()) && mIsLocal) {
            imgAgreementDetail.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Press and drag highlight the row background and switch to the "over" icon;
                    // any other action, including up and cancel, restores both.
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN ||
                            motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        //activate state
                        ((View)view.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.C_e5e4e5));
                        ((ImageView)imgAgreementDetail.findViewById(R.id.icon)).setImageResource(R.drawable.icon_more_new_over);
                    } else {
                        //inactivate state
                        ((View)view.getParent()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.C_ffffff));
                        ((ImageView)imgAgreementDetail.findViewById(R.id.icon)).setImageResource(R.drawable.icon_more_new);
                    }

                    // Only ACTION_UP opens the detail, so a gesture that ends in cancel opens
                    // nothing.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if(mListener != null) {
                            mListener.onItemClickTermsDetail(termsInfo);
                        }
                    }

                    // Consuming every event keeps the gesture on the icon, so it goes on receiving
                    // the MOVE and UP events.
                    return true;
                }
            });
            imgAgreementDetail.setVisibility(View.VISIBLE);
        } else {
            imgAgreementDetail.setOnTouchListener(null);
            imgAgreementDetail.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * True when at least one paired item is registered.
     */
    public boolean hasCoupledItem() {
        return mCoupledMap != null && mCoupledMap.size() > 0;
    }

    /**
     * Reads the stored state; a null item or an item never toggled counts as not agreed.
     */
    public boolean isAgreed(GetTerms.Value.TermsInfo termsInfo) {
        boolean reservedIsChecked = false;

        if(termsInfo != null) {
            final int contents_seq_no = termsInfo.getTerms_contents_seq_no();
            if(mCheckedMap.containsKey(contents_seq_no)) {
                reservedIsChecked = mCheckedMap.get(contents_seq_no);
            }
        }

        return reservedIsChecked;
    }

    /**
     * Required items are those whose agree_terms_cd contains "_MUST", and the loop stops at the
     * first one not agreed. An empty list, or one with no required items, returns true.
     */
    public boolean isAllRequiredTermsAgreed() {
        boolean isAllAgreed = true;

        for(GetTerms.Value.TermsInfo f : mTermsInfoList) {
            String agree_terms_cd = f.getAgree_terms_cd();
            if(agree_terms_cd != null && agree_terms_cd.contains("_MUST")) {
                int contents_seq_no = f.getTerms_contents_seq_no();
                if(!mCheckedMap.containsKey(contents_seq_no) || !mCheckedMap.get(contents_seq_no)) {
                    isAllAgreed = false;
                    break;
                }
            }
        }

        return isAllAgreed;
    }

    /**
     * Checks every item regardless of type, and an empty list gives true. A night-push item forced
     * to false in getView makes this false.
     */
    public boolean isAllTermsAgreed() {
        boolean isAllAgreed = true;

        for(GetTerms.Value.TermsInfo f : mTermsInfoList) {
            int contents_seq_no = f.getTerms_contents_seq_no();
            if(!mCheckedMap.containsKey(contents_seq_no) || !mCheckedMap.get(contents_seq_no)) {
                isAllAgreed = false;
                break;
            }
        }

        return isAllAgreed;
    }

    /**
     * Despite its name, the parameter is an item whose service id is used to find that service's
     * NIGHTPUSH item. Returns that item's stored state, or false when either item or state is
     * missing.
     */
    public boolean isCheckedNightPushItem(GetTerms.Value.TermsInfo _service_id) {
        if(_service_id == null) {
            return false;
        }

        final GetTerms.Value.TermsInfo termsInfo = getPushItem(_service_id.getService_id(), "NIGHTPUSH");
        if(termsInfo == null) {
            return false;
        }

        if(mCheckedMap.containsKey(termsInfo.getTerms_contents_seq_no())) {
            return mCheckedMap.get(termsInfo.getTerms_contents_seq_no());
        } else {
            return false;
        }
    }

    /**
     * Writes the same state for every current item, then notifyDataSetChanged rebinds the visible
     * rows. During that rebind, getView still forces unavailable night-push items back to false.
     */
    public void setAllAgree(boolean isChecked) {
        for(GetTerms.Value.TermsInfo f : mTermsInfoList) {
            mCheckedMap.put(f.getTerms_contents_seq_no(), isChecked);
        }

        notifyDataSetChanged();
    }

    /**
     * Updates the service's night-push item only when it already has a stored state; otherwise
     * nothing changes. Rows are not refreshed here.
     */
    public void setCheckedNightPushItem(GetTerms.Value.TermsInfo _service_id, boolean _isChecked) {
        if(_service_id == null) {
            return;
        }

        final GetTerms.Value.TermsInfo termsInfo = getPushItem(_service_id.getService_id(), "NIGHTPUSH");
        if(termsInfo == null) {
            return;
        }

        if(mCheckedMap.containsKey(termsInfo.getTerms_contents_seq_no())) {
            mCheckedMap.put(termsInfo.getTerms_contents_seq_no(), _isChecked);
        }
    }

    /**
     * A different map empties the current one, which is then replaced by reference. Null empties
     * the current map and keeps it. Passing the current map changes nothing.
     */
    public void setCoupledMap(HashMap<Integer, GetTerms.Value.TermsInfo> coupledMap) {
        if(coupledMap != mCoupledMap) {
            mCoupledMap.clear();
        }
        if(coupledMap != null) {
            mCoupledMap = coupledMap;
        }
    }

    /**
     * The footer is built immediately, so the item count at the time of this call decides whether
     * it appears.
     */
    public void setFooterView(LinearLayout footerView) {
        mFooterViewContainer = footerView;
        initFooterView();
    }

    /**
     * Replaces any header already in the given container.
     */
    public void setHeaderView(LinearLayout headerView) {
        mHeaderViewContainer = headerView;
        initHeaderView();
    }

    public void setListener(TermsAdapterListener listener) {
        mListener = listener;
    }

    /**
     * Steps run in order: store the layout, reset through clear(), adopt the list, record the
     * mode, then sync the footer.
     */
    public void setTermsInfoList(int layoutRes, ArrayList<GetTerms.Value.TermsInfo> termsInfoList, boolean isLocal) {
        mLayoutRes = layoutRes;

        // If the caller passes the list already held, it is swapped out first, so clear() empties
        // a throwaway list instead of the caller's items, which are then adopted again.
        if(termsInfoList == mTermsInfoList) {
            mTermsInfoList = new ArrayList<>();
        }
        clear();
        // A null list leaves the adapter empty.
        if(termsInfoList != null) {
            mTermsInfoList = termsInfoList;
        }

        mIsLocal = isLocal;

        checkFooterEnable();
    }

}
