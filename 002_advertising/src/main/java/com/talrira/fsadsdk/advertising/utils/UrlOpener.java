package com.talrira.fsadsdk.advertising.utils;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

public class UrlOpener extends AsyncTask<String, Void, Void> {
    @Override
    protected Void doInBackground(String... urls) {
        InputStream is = null;
        try {
            // Only urls[0] is requested; an empty argument list ends in the ignored failure below.
            URL url = new URL(urls[0]);
            is = url.openConnection().getInputStream();
            // Reading one byte makes the request go out; the body is discarded.
            is.read();
        }
        catch (Exception ee) {
            // Failures are ignored
        }
        finally {
            try {
                if (is != null) is.close();
            }
            catch (Exception ee) {
            }
        }

        return null;
    }
}
