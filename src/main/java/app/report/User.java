/*
 * Holds one user identifier, implementing UserInfo with value-based equals, hashCode and toString.
 */
package app.report;

public final class User extends Report.Details.UserInfo {

    public final String identifier;

    /**
     * identifier must be non-null, because equals and hashCode call methods on it;
     * Report.withSession builds one from a uid.
     */
    public User(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality holds against any UserInfo with the same identifier, not only this class.
        if (o instanceof Report.Details.UserInfo) {
            Report.Details.UserInfo that = (Report.Details.UserInfo) o;
            return (this.identifier.equals(that.getIdentifier()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // For an identifier hash h, the result is 1 * 1000003 XOR h, that is 1000003 ^ h.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.identifier.hashCode();
        return h$;
    }

    @Override
    public String toString() {
        return "User{"
                + "identifier=" + identifier
                + "}";
    }
}
