/*
 * A base LinearLayout for feed screens that holds a context, a JS bridge, a feed listener, a
 * swipe-refresh layout and a FeedWebView for subclasses to fill in. The hooks and the bridge
 * callbacks are empty here, and invokeSync returns null. The one-argument constructor sets TAG and
 * calls init. The listener constructor does neither, so TAG stays "".
 */
package com.fenvozo.stovesdk.feed.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fenvozo.stovesdk.feed.view.listener.FeedViewListener;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridge;
import com.fenvozo.stovesdk.stovejsbridge.StoveJSBridgeInterface;
import com.fenvozo.stovesdkcore.utils.StoveLogger;

public class QosFeedView extends LinearLayout implements View.OnClickListener, StoveJSBridgeInterface {

    protected String TAG = "";

    protected Context context;

    protected StoveJSBridge bridge;

    protected FeedViewListener feedViewListener;
    protected SwipeRefreshLayout layoutSwipeRefresh;
    protected FeedWebView feedWebView;

    public  QosFeedView(final Context context) {
        super(context);
        TAG = getClass().getSimpleName();
        this.context = context;

        // init runs inside the constructor, so a subclass override executes before that subclass's
        // own field initializers.
        init();
    }

    public QosFeedView(Context context, FeedViewListener feedViewListener) {
        super(context);
        this.feedViewListener = feedViewListener;
        this.context = context;
    }

    protected void init() {

    }
    protected void applyAccessToken() {

    }
    @Override
    public void onClick(View view) {
    }
    protected void hideButtonCreateFeed() {

    }
    @Override
    protected void onDetachedFromWindow() {
        StoveLogger.d(TAG, "remove feedView");

        // The web view is destroyed and nulled on detach, so a reattached view has no web view
        // until a subclass creates one. The null check keeps a second detach from failing.
        if (feedWebView != null) {
            StoveLogger.d(TAG, "destory webview");
            feedWebView.destroyDrawingCache();
            feedWebView.destroy();
            feedWebView = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    public Object invokeSync(String method, String param) throws Throwable {
        return null;
    }

    @Override
    public void invoke(String method, String param) throws Throwable {

    }
}
