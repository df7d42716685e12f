/*
 * Serializable @Table record of a match's player group: IDs, round, group and hole numbers, a
 * validity flag, creation and modification dates, and an extra string.
 */
package www.situne.cn.srtscoreapp_new.bean;

import com.sydazo.broid.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table
public class GroupBean implements Serializable
{
    private static final long serialVersionUID = 3531830961460830256L;

    public String FMatchPlayerGroupID;

    public String FMatchID;

    public int FRound;

    public int FGroupNo;

    public int FHoleNo;

    public boolean FValid;

    public Date FCreateDate;

    public Date FModifyDate;

    public String FExp;

}
