/*
 * Serializable @Table record of one hole in a match: its IDs, hole number, par, and the tee and
 * hole positions as latitude and longitude doubles.
 */
package www.situne.cn.srtscoreapp_new.bean;

import com.sydazo.broid.annotation.Table;

import java.io.Serializable;

@Table
public class HoleBean implements Serializable
{
    private static final long serialVersionUID = -7720843669287291275L;

    public String FMatchHoleID;

    public String FMatchID;

    public int FHoleNo;

    public int FPar;

    public double FTeeLatitude;

    public double FTeeLongitude;

    public double FHoleLatitude;

    public double FHoleLongitude;
}
