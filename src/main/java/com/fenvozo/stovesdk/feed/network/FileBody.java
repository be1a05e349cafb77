/*
 * Writes one file into an output stream as a multipart/form-data part: a header using
 * MultipartRequest's shared boundary and line end, then the raw file bytes, then a line end.
 * MultipartRequest calls writeTo for each part in order and adds the closing boundary itself. Any
 * exception while writing is logged and swallowed, so a part that fails leaves a partial body
 * rather than raising an error.
 */
package com.fenvozo.stovesdk.feed.network;

import android.text.TextUtils;
import android.util.Log;

import com.fenvozo.stovesdkcore.utils.StoveLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileBody extends AbstractContentBody {
    private static final int BUFFER_SIZE = 1024;

    private final File mFile;
    private final String mContentType;
    private final String mName;

    public FileBody(String name, File file, String contentType) {
        mName = name;
        mFile = file;
        mContentType = contentType;
    }

    public String getContentType() {
        return mContentType;
    }

    public File getFile() {
        return mFile;
    }
    
    public String getName() {
        return mName;
    }

    /**
     * Used by MultipartRequest when it logs the parts of a delivered response.
     */
    public String toString() {
        return String.format("%s : %s", mName, mFile.getAbsolutePath());
    }

    @Override
    public void writeTo(OutputStream out) {
        InputStream input = null;

        try {
            StringBuilder builder = new StringBuilder();
            builder.append("--" + MultipartRequest.BOUNDARY + MultipartRequest.LINE_END);
            builder.append("Content-Disposition: form-data; ");
            builder.append("name=\"" + mName +  "\"; ");
            builder.append("filename=\"" + mFile.getName() + "\" " + MultipartRequest.LINE_END);
            
            // The Content-Type line is left out when the type is null or empty.
            if (!TextUtils.isEmpty(mContentType)) {
                builder.append("Content-Type: " + mContentType + MultipartRequest.LINE_END);
            }
            builder.append("Content-Transfer-Encoding: binary" + MultipartRequest.LINE_END + MultipartRequest.LINE_END);
            out.write(builder.toString().getBytes());

            input = new BufferedInputStream(new FileInputStream(mFile));

            // Chunk size is the smaller of available() and 1024. For a 3000-byte file the reads
            // return 1024, 1024 and 952; then a read of length 0 returns 0 and the loop ends.
            final int bufferSize = Math.min(input.available(), BUFFER_SIZE);
            final byte[] buffers = new byte[bufferSize];
            int length = 0;

            length = input.read(buffers, 0, bufferSize);
            while (length > 0) {
                out.write(buffers, 0, length);
                length = input.read(buffers, 0, Math.min(input.available(), BUFFER_SIZE));
            }

            out.write(MultipartRequest.LINE_END.toString().getBytes());
            out.flush();
        } catch (Exception e) {
            Log.e("", "", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e ) {
                    StoveLogger.w(FileBody.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
    }
}
