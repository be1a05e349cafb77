package com.fenvozo.feed.listener;

import android.view.View;

/**
 * Told by the community (feed) view when the user goes back from it or closes it.
 */
public interface FeedViewCloseListener {
    void onBack(View view);

    void onClose(View view);
}
