/*
 * Stand-in for SK Planet's IAP plugin answer (com.skplanet.dodo, not served by any registry): the
 * answer's JSON text and its length. The plugin stand-in never answers with one (it only errs).
 */
package com.skplanet.dodo;

public interface IapResponse {
    int getContentLength();

    String getContentToString();
}
