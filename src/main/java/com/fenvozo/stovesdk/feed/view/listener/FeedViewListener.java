package com.fenvozo.stovesdk.feed.view.listener;

/**
 * Host of a feed content view: asked to close that view, with the result code and message.
 */
public interface FeedViewListener {
    void closeContentView(int returnCode, String returnMsg);
}
