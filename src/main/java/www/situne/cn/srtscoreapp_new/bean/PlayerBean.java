/*
 * Serializable record of a player in a group: IDs, code, names in three forms, display name,
 * sequence and hit numbers, a professional flag, and group and hole numbers.
 */
package www.situne.cn.srtscoreapp_new.bean;

import java.io.Serializable;

public class PlayerBean implements Serializable
{
    private static final long serialVersionUID = -3568686283159228431L;
    
    public String FPlayerID;
    
    public String FMatchPlayerGroupID;
    
    public String FPlayerCode;
    
    public String FNameEn;
    
    public String FNameCht;
    
    public String FNameChs;
    
    public String FDisplayName;
    
    public int FSeqNo;
    
    public int FHitNo;
    
    public boolean FIsProfessional;
    
    public String FExp;
    
    public int FGroupNo;
    
    public int FHoleNo;

    /**
     * These four fields start with set defaults (false, 0, 0 and an empty string) rather than
     * null.
     */
    public boolean isDeleteMode = false;
    
    public int currentActionIndex = 0;
    
    public int lastScoreIndex = 0;
    
    public String currentHitToHoleYard = "";
}
