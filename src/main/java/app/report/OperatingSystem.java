/*
 * Immutable holder of the platform, version, build version and jailbreak flag. It implements
 * OperatingSystemInfo's getters by hand and adds value-based equals, hashCode and toString.
 */
package app.report;

public final class OperatingSystem extends Report.Details.OperatingSystemInfo {
    public final int platform;
    public final String version;
    public final String buildVersion;
    public final boolean jailbroken;


    /**
     * version and buildVersion must be non-null, because equals and hashCode call methods on them.
     */
    public OperatingSystem(int platform, String version, String buildVersion, boolean jailbroken) {
        this.platform = platform;
        this.version = version;
        this.buildVersion = buildVersion;
        this.jailbroken = jailbroken;
    }

    @Override
    public String getBuildVersion() {
        return buildVersion;
    }

    @Override
    public int getPlatform() {
        return platform;
    }
    @Override
    public String getVersion() {
        return version;
    }
    @Override public boolean isJailbroken() {
        return jailbroken;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any OperatingSystemInfo whose getter values match, not only
        // against this class.
        if (o instanceof Report.Details.OperatingSystemInfo) {
            Report.Details.OperatingSystemInfo that = (Report.Details.OperatingSystemInfo) o;
            return (this.platform == that.getPlatform())
                    && (this.version.equals(that.getVersion()))
                    && (this.buildVersion.equals(that.getBuildVersion()))
                    && (this.jailbroken == that.isJailbroken());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing the field's hash. For
        // platform 2 the first step gives 1 * 1000003 = 1000003, and then 1000003 ^ 2 = 1000001.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.platform;
        h$ *= 1000003;
        h$ ^= this.version.hashCode();
        h$ *= 1000003;
        h$ ^= this.buildVersion.hashCode();
        h$ *= 1000003;
        // These are the values Boolean.hashCode returns for true and false.
        h$ ^= this.jailbroken ? 1231 : 1237;
        return h$;
    }

    @Override
    public String toString() {
        return "OperatingSystem{"
                + "platform=" + platform
                + ", version=" + version
                + ", buildVersion=" + buildVersion
                + ", jailbroken=" + jailbroken
                + "}";
    }
}
