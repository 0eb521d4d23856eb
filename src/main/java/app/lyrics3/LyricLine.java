/*
 * Holds one lyric line (its time in milliseconds, its text, an index and a free tag) and checks
 * whether a string holds a time tag of the exact form [mm:ss.xx] at a given position.
 */
package app.lyrics3;

/**
 * 歌词行
 */
public class LyricLine {
    /**
     * Defaults to -1; the constructor does not set it.
     */
    public int index = -1;
    public long timeMs = -1L;
    public String text = null;
    // 附加标签对象
    public Object tag = null;

    /**
     * Sets only timeMs and text; index and tag keep their defaults.
     */
    public LyricLine(long timeMs, String text) {
        this.text = text;
        this.timeMs = timeMs;
    }

    // =======================================================================================
    /**
     * 检测一个字符串中指定位置是否存在时间标签
     *
     * @param str：待检测的字符串
     * @param startIndex：开始检测的位置
     * @return boolean：是否存在时间标签
     */
    public static boolean isTimeTag(final String str, final int startIndex) {
        // Checks positions relative to startIndex: digits at +1 and +2, the first ':' at +3
        // followed by digits, the first '.' at +6 followed by digits, and the first ']' at +9.
        // Example: "[00:22.46]" with startIndex 0 finds ':' at 3, '.' at 6 and ']' at 9 and
        // returns true, while "[100:22.46]" puts ':' at 4 and returns false.
        boolean bOK = false;

        if (str == null || str.length() == 0) {
            return bOK;
        }
        // 时间标签 [00:22.46] 共 10 个字符
        if (str.length() < (startIndex + 10)) {
            return bOK;
        }
        //判断第二，三个字符均为数字
        if (str.length() < (startIndex + 2)) {
            return bOK;
        }
        if (!Character.isDigit(str.charAt(startIndex + 1))) {
            return bOK;
        }
        if (!Character.isDigit(str.charAt(startIndex + 2))) {
            return bOK;
        }

        // 检测是否是[00:22.46]
        int index = str.indexOf(":", startIndex);
        if (index < 0) {
            return bOK;
        }
        // Requiring ':' exactly three characters after startIndex limits minutes to two digits.
        if (index - startIndex != 3) {
            return bOK;
        } else {
            if (str.length() < (index + 2)) {
                return bOK;
            }
            if (!Character.isDigit(str.charAt(index + 1))) {
                return bOK;
            }
            if (!Character.isDigit(str.charAt(index + 2))) {
                return bOK;
            }
        }

        //小数点
        index = str.indexOf(".", startIndex);
        if (index < 0) {
            return bOK;
        }
        // Likewise, '.' at +6 limits seconds to two digits.
        if (index - startIndex != 6) {
            return bOK;
        } else {
            if (str.length() < (index + 2)) {
                return bOK;
            }
            if (!Character.isDigit(str.charAt(index + 1))) {
                return bOK;
            }
            if (!Character.isDigit(str.charAt(index + 2))) {
                return bOK;
            }
        }

        //判断结束
        index = str.indexOf("]", startIndex);
        if (index < 0) {
            return bOK;
        } else {
            // With ']' at +9 the tag is exactly ten characters long and carries exactly two digits
            // after the '.'.
            if (index - startIndex != 9) {
                return bOK;
            } else {
                bOK = true;
            }
        }

        return bOK;
    }
}
