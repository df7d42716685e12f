/*
 * Shared constants: activity request codes, server host strings and a base path.
 */
package www.situne.cn.srtscoreapp_new;

public class Common
{
    public static final int MY_SDK_INT = 24;
    /**
     * Request codes 50–58 skip 56, which BaseAct uses as its bottom-menu request code.
     */
    public static final int TOP_MENU_REQUEST = 50;
    public static final int SELECT_HOLE_REQUEST = 51;
    public static final int SELECT_LIE_REQUEST = 52;
    public static final int SELECT_CLUB_REQUEST = 53;
    public static final int IN_HOLE_REQUEST = 54;
    public static final int HIT_SORT_REQUEST = 55;
    public static final int SELECT_DOMAIN_REQUEST = 57;
    public static final int TO_HOLE_YARD_REQUEST = 58;
    //裁判叫人的服务器IP
    public static final String CALL_REFEREE_IP = "203.0.113.10";
    //IP地址
    public static final String DOMAIN_FIRST = "203.0.113.20";
    public static final String DOMAIN_SECOND = "app-server.example";
    /*基础路径信息*/
    public static final String BASE_PATH = ":9999/LGISWS/";
}
