package com.fenvozo.stovesdk.feed.network;

import java.io.OutputStream;

/**
 * One part of a MultipartRequest body (FileBody, StringBody). Each part writes its own opening
 * boundary, headers and content.
 */
public abstract class AbstractContentBody {

    public abstract void writeTo(OutputStream out);
}
