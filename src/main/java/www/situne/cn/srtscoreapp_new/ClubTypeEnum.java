/*
 * Golf club types, each with display text and a numeric index. The static valueOf(int) maps an
 * index back to its display text through a switch, with an empty label for unknown indices.
 */
package www.situne.cn.srtscoreapp_new;

public enum ClubTypeEnum {
    /**
     * Indices 1–14 follow the declaration order, then W2 to I11 take 15–22 and NONE takes 23.
     */
    W1("W1", 1),
    // 一号木
    W3("W3", 2),
    // 三号木
    W5("W5", 3),
    // 五号木
    I3("I3", 4),
    // 三号铁
    I4("I4", 5),
    // 四号铁
    I5("I5", 6),
    // 五号铁
    I6("I6", 7),
    // 六号铁
    I7("I7", 8),
    // 七号铁
    I8("I8", 9),
    // 八号铁
    I9("I9", 10),
    // 九号铁
    I10("I10(P)", 11),
    // 十号铁(P槌)
    A("A", 12),
    // A槌
    S("S(SW)", 13),
    // S槌（SW）
    PUTTER("PUTTER", 14),
    // 推杆
    W2("W2", 15),
    // 二号木
    W4("W4", 16),
    // 四号木
    W7("W7", 17),
    // 七号木
    W9("W9", 18),
    // 九号木
    W11("W11", 19),
    // 十一号木
    I1("I1", 20),
    // 一号铁
    I2("I2", 21),
    // 二号铁
    I11("I11(F)", 22),
    // 十一号铁(F槌)
    NONE("", 23);
    // （空）
    private String name;
    private int index;

    private ClubTypeEnum(String name, int index)
    {
        this.name = name;
        this.index = index;
    }

    /**
     * Returns the display text, which can differ from the constant name, e.g. S gives "S(SW)" and
     * I10 gives "I10(P)".
     */
    public String getValue()
    {
        return this.name;
    }

    public int getIndex()
    {
        return this.index;
    }

    /**
     * Overloads the built-in valueOf(String) and returns display text, not a constant, e.g.
     * valueOf(11) gives "I10(P)".
     */
    public static String valueOf(int index)
    {
        String value;
        switch (index)
        {
            case 1:
                value = W1.getValue();
                break;

            case 2:
                value = W3.getValue();
                break;

            case 3:
                value = W5.getValue();
                break;

            case 4:
                value = I3.getValue();
                break;

            case 5:
                value = I4.getValue();
                break;

            case 6:
                value = I5.getValue();
                break;

            case 7:
                value = I6.getValue();
                break;

            case 8:
                value = I7.getValue();
                break;

            case 9:
                value = I8.getValue();
                break;

            case 10:
                value = I9.getValue();
                break;

            case 11:
                value = I10.getValue();
                break;

            case 12:
                value = A.getValue();
                break;

            case 13:
                value = S.getValue();
                break;

            case 14:
                value = PUTTER.getValue();
                break;

            case 15:
                value = W2.getValue();
                break;

            case 16:
                value = W4.getValue();
                break;

            case 17:
                value = W7.getValue();
                break;

            case 18:
                value = W9.getValue();
                break;

            case 19:
                value = W11.getValue();
                break;

            case 20:
                value = I1.getValue();
                break;

            case 21:
                value = I2.getValue();
                break;

            case 22:
                value = I11.getValue();
                break;

            // 23 falls through to default, so NONE's index and any unknown index such as 0 or 24
            // give "".
            case 23:

            default:
                value = NONE.getValue();
                break;
        }
        return value;
    }
}
