/*
 * GET request description for setScoreByCode with timeouts 3000 and 2000 and no cache; its strings
 * carry match, round, player and hole values plus hit state ID and hit index.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class SaveScoreEntry
{
    public static final String METHOD_URL = "setScoreByCode";
    public String url;
    public String matchcode;
    public String round;
    public String playercode;
    public String holeno;
    public String hitstateid;
    public String hitindex;
    public String matchholeid;
    public String playerid;

}
