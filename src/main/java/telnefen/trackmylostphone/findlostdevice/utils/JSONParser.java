/*
 * Opens a URL connection, reads the whole response as UTF-8 text line by line, and always
 * disconnects in finally. Any exception, including the one getInputStream throws for an error
 * status, ends in a logged null.
 */
package telnefen.trackmylostphone.findlostdevice.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web API answer. Call it off the main thread.
 */
public class JSONParser {

    /**
     * The body of an HTTP GET of url, or null when the request fails.
     */
    public String getJSONFromUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets '\n' back, and a non-empty body
                // always ends with one.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Log.d("JSONParser", e.toString());
            // Callers must check for null before parsing.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
