/*
 * Fetches a URL with a plain HttpURLConnection and returns the whole response body as one string.
 * Errors while connecting or reading are logged and give an empty string. The only exception that
 * reaches the caller is an IOException from closing the stream.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadURL {
    public String readUrl(String strURL) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strURL);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sbr = new StringBuffer();
            String line = "";
            // readLine removes line breaks, so the lines are joined without them. JSON still
            // parses the same way.
            while ((line = br.readLine()) != null) {
                sbr.append(line);
            }
            data = sbr.toString();
            Log.d("downloadUrl", data.toString());
            br.close();
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
}
