/*
 * GET request description for getScoreExs with timeouts 3000 and 2000, no cache, and a URL, player
 * ID, round and hole ID.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class GetScoreExsEntry
{
    public static final String METHOD_URL = "getScoreExs";
    public String url;
    public String playerid;
    public String round;
    public String matchholeid;

}
