package tags;

/** An LRC meta tag such as [ar:Artist]. */
public final class LrcTag {
    public final String key;
    public final String value;

    public LrcTag(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public static boolean isTag(String line) {
        return line != null && line.matches("^\\[[^\\]:]+:[^\\]]*\\].*");
    }
}
