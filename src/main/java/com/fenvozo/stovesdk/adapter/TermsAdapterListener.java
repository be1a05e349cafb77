package com.fenvozo.stovesdk.adapter;

import com.fenvozo.stovesdkcore.models.new_terms.GetTerms;

/**
 * What TermsAdapter reports to its screen: a term checked or unchecked, the footer "agree all"
 * box, and a tap on a term's detail link.
 */
public interface TermsAdapterListener {
    void onFooterItemChecked(boolean isChecked);

    void onItemChecked(GetTerms.Value.TermsInfo termsInfo, boolean isChecked);

    void onItemClickTermsDetail(GetTerms.Value.TermsInfo termsInfo);
}
