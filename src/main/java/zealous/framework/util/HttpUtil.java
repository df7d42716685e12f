/*
 * Two unrelated static helpers with no shared state: one reports whether any network known to the
 * system's connectivity service is connected, the other downloads a URL's body and decodes it as
 * UTF-8 text.
 */
package zealous.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

/**
 * @Description: include some useful util for http
 */
public class HttpUtil {
    /**
     * Determine whether there is a network connection
     *
     * @return isConnected
     */

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connectivity service can be absent, and then no connection is reported.
        if (conMgr != null) {
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    // Returns on the first connected network, so one connected interface among
                    // many is enough.
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }

        }
        return false;
    }

    public static String getHtml(String urlstr) throws Exception {
        URL url;
        String rs = "";
        BufferedInputStream inStream = null;
        try {
            url = new URL(urlstr);
            URLConnection connection = url.openConnection();
            inStream = new BufferedInputStream(connection.getInputStream());
        } catch (Exception e) {
            // Any failure opening the connection reaches the caller as a plain Exception.
            throw new Exception();
        }
        try {
            int i = 0;
            // 1000 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer bArrayBuffer = new ByteArrayBuffer(1000);
            while ((i = inStream.read()) != -1) {
                // read() yields 0 to 255, so the char cast keeps each byte's value intact.
                bArrayBuffer.append((char) i);
            }
            rs = EncodingUtils.getString(bArrayBuffer.toByteArray(), "UTF-8");
        } catch (Exception e) {
            throw new Exception();
        } finally {
            if (inStream != null) {
                // Runs whether decoding succeeded or threw, releasing the connection's stream.
                inStream.close();
            }
        }
        return rs;
    }

}
