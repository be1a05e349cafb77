package com.fenvozo.stovesdk.feed.network;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.OutputStream;

/**
 * One multipart text part: its own opening boundary, the form-data header, the UTF-8 value and a
 * trailing CRLF. A null value is sent empty.
 */
public class StringBody extends AbstractContentBody {

    private final String mName;
    private final String mValue;

    public StringBody(String name, String value) {
        mName = name;
        mValue = value;
    }

    public String toString() {
        return String.format("%s : %s", mName, mValue);
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("--" + MultipartRequest.BOUNDARY + MultipartRequest.LINE_END);
            builder.append("Content-Disposition: form-data; name=\"" + mName + "\"" + MultipartRequest.LINE_END + MultipartRequest.LINE_END);
            if (mValue != null) {
                builder.append(mValue);
            }
            builder.append(MultipartRequest.LINE_END);
            out.write(builder.toString().getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
            StoveLogger.w(StringBody.class.getSimpleName(), e.getMessage(), e);
        }
    }
}
