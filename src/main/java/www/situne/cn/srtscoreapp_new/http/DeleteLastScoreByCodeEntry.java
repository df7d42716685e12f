/*
 * Describes a GET request to deleteLastScoreByCode with connection timeout 3000, socket timeout
 * 2000 and cache off; its string fields carry match, round, player, hole and deleteex values.
 */
package www.situne.cn.srtscoreapp_new.http;

import com.sydazo.broid.annotation.HttpRequestEntry;

@HttpRequestEntry(
        mode = "GET",
        connectionTimeout = 3000,
        socketTimeout = 2000,
        cache = false
        )
public class DeleteLastScoreByCodeEntry
{
    public static final String METHOD_URL = "deleteLastScoreByCode";
    public String url;
    public String matchcode;
    public String round;
    public String playercode;
    public String holeno;
    public String deleteex;
    public String matchholeid;
    public String playerid;
}
