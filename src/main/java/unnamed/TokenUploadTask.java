/*
 * Runs off the main thread as an AsyncTask. execute(token) builds a UTF-8 URL-encoded form from
 * the token and the package name read at construction, POSTs it to AppConfig.pushServerUrl, and
 * yields true only for a 2xx answer. An IOException, such as a refused connection, is logged and
 * yields false.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Posts the device's token and the app's package name as a form to the app's push server. */
public class TokenUploadTask extends AsyncTask<String, Void, Boolean> {

    private final String packageName;

    public TokenUploadTask(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    protected Boolean doInBackground(String... tokens) {
        try {
            // Only tokens[0] is read; any further arguments are ignored.
            byte[] form = ("token=" + URLEncoder.encode(tokens[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8");
            // The URL is read on each run, so tests can point it at a local server before calling
            // execute.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.pushServerUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
            // The request is sent here and the call waits for the answer; an error status such as
            // 404 returns normally rather than throwing.
            int status = connection.getResponseCode();
            Log.i("TokenUploadTask", "push server answered " + status);
            connection.disconnect();
            // Integer division groups statuses by hundreds: 204 / 100 is 2, giving true; 404 / 100
            // is 4, giving false.
            return status / 100 == 2;
        } catch (IOException e) {
            Log.i("TokenUploadTask", "upload failed: " + e);
            return false;
        }
    }
}
