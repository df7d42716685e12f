/*
 * Lie and stroke types, with each kind declared twice, a Chinese label and an English label, that
 * share one index. valueOf(key, language) turns an index into the label for the chosen language.
 * getHitTypeImage picks a button drawable for a normal stroke, a penalty or a ball in the hole.
 */
package www.situne.cn.srtscoreapp_new;

public enum LieTypeEnum {
    /**
     * Each cn constant has the same index as its en twin, so either can be used for index lookups;
     * no constant has index 6.
     */
    normal_stroke_cn("击球", 1), // normal stroke 普通击球
    green_cn("果岭", 2), // green 果岭
    in_cn("进洞", 3), // in 进洞
    penalty_stroke_cn("罚杆", 4), // Penalty stroke 罚杆
    water_hazard_cn("水障碍", 5), // water hazard 水障碍
    bunker_cn("沙坑", 7), // bunker 沙坑
    fairway_cn("球道", 8), // fairway 球道
    rough_cn("长草", 9), // rough 长草
    guard_bunker_cn("果岭沙坑", 10), // guard bunker 果岭沙坑
    lateral_water_hazard_cn("侧面水障碍", 11), // lateral water hazard 侧面水障碍
    green_edge_cn("果岭环", 12), // green edge 果岭环
    immovable_hazard_cn("不可移动障碍物", 13), // immovable hazard 不可移动障碍物
    cart_path_cn("球车道", 14), // cart path 球车道
    lost_ball_cn("遗失球", 15), // lost ball 遗失球
    OB_cn("界外", 16), // OB 界外
    normal_stroke_en("Stroke", 1), // normal stroke 普通击球
    green_en("Green", 2), // green 果岭
    in_en("In", 3), // in 进洞
    penalty_stroke_en("Penalty stroke", 4), // Penalty stroke 罚杆
    water_hazard_en("Water hazard", 5), // water hazard 水障碍
    bunker_en("Bunker", 7), // bunker 沙坑
    fairway_en("Fairway", 8), // fairway 球道
    rough_en("Rough", 9), // rough 长草
    guard_bunker_en("Guard bunker", 10), // guard bunker 果岭沙坑
    lateral_water_hazard_en("Lateral water hazard", 11), // lateral water hazard 侧面水障碍
    green_edge_en("Green edge", 12), // green edge 果岭环
    immovable_hazard_en("Immovable hazard", 13), // immovable hazard 不可移动障碍物
    cart_path_en("Cart path", 14), // cart path 球车道
    lost_ball_en("Lost ball", 15), // lost ball 遗失球
    OB_en("OB", 16), // OB 界外
    /**
     * Index 17 with an empty label; valueOf has no case 17, so it reaches the default and gives
     * the same "".
     */
    NONE("", 17);
    //（空）
    private String name;
    private int index;

    private LieTypeEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getValue() {
        return this.name;
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * language must not be null, because equals is called on it. Only the exact "cn" picks Chinese
     * and every other value picks English, e.g. valueOf(9, "en") gives "Rough".
     */
    public static String valueOf(int key,String language) {
      String value;
       switch (key) {
       // Keys 1, 3 and 6 return the empty label here, even though 1 and 3 have constants.
       case 1:
           value = NONE.getValue();
           break;
       case 2:
           value = language.equals("cn") ? green_cn.getValue() : green_en.getValue();
           break;
       case 3:
           value = NONE.getValue();
           break;
       case 4:
           value = language.equals("cn") ? penalty_stroke_cn.getValue() : penalty_stroke_en.getValue();
           break;
       case 5:
           value = language.equals("cn") ? water_hazard_cn.getValue() : water_hazard_en.getValue();
           break;
       case 6:
           value = NONE.getValue();
           break;
       case 7:
           value = language.equals("cn") ? bunker_cn.getValue() : bunker_en.getValue();
           break;
       case 8:
           value = language.equals("cn") ? fairway_cn.getValue() : fairway_en.getValue();
           break;
       case 9:
           value = language.equals("cn") ? rough_cn.getValue() : rough_en.getValue();
           break;
       case 10:
           value = language.equals("cn") ? guard_bunker_cn.getValue() : guard_bunker_en.getValue();
           break;
       case 11:
           value = language.equals("cn") ? lateral_water_hazard_cn.getValue() : lateral_water_hazard_en.getValue();
           break;
       case 12:
           value = language.equals("cn") ? green_edge_cn.getValue() : green_edge_en.getValue();
           break;
       case 13:
           value = language.equals("cn") ? immovable_hazard_cn.getValue() : immovable_hazard_en.getValue();
           break;
       case 14:
           value = language.equals("cn") ? cart_path_cn.getValue() : cart_path_en.getValue();
           break;
       case 15:
           value = language.equals("cn") ? lost_ball_cn.getValue() : lost_ball_en.getValue();
           break;
       case 16:
           value = language.equals("cn") ? OB_cn.getValue() : OB_en.getValue();
           break;

       default:
           value = NONE.getValue();
           break;
       }

       return value;
    }

    private static int indexOf(LieTypeEnum lieTypeEnum) {
        return lieTypeEnum.getIndex();
    }

    /**
     * Compares against indices 1, 4 and 3, read from the cn constants; the en twins share these
     * values.
     */
    public static int getHitTypeImage(int lieTypeValue) {
        int typeIndex = indexOf(normal_stroke_cn);
        int penaltyIndex = indexOf(penalty_stroke_cn);
        int inIndex = indexOf(in_cn);
        // Preset to the normal-stroke image, so any other value, including 17, keeps it.
        int btnImage = R.drawable.icon_hit_havebg;
        if (lieTypeValue == typeIndex) {
            btnImage = R.drawable.icon_hit_havebg;
        }// 普通击球
        else if (lieTypeValue == penaltyIndex) {
            btnImage = R.drawable.icon_stroke_havebg;
        }// 罚杆
        else if (lieTypeValue == inIndex) {
            btnImage = R.drawable.icon_intohole_havebg;
        }// 进洞
        return btnImage;
    }
}
