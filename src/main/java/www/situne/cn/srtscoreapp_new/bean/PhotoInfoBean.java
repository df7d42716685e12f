/*
 * Plain holder of a group ID, a name and a sort value, all strings.
 */
package www.situne.cn.srtscoreapp_new.bean;

public class PhotoInfoBean
{
    public String groupId;

    public String name;

    public String sort;

}
