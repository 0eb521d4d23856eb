/*
 * Describes a field by name plus a map of properties keyed by class. Two descriptors are equal
 * when both name and properties match, and hashCode uses the same pair.
 */
package descriptors;

import java.util.Collections;
import java.util.Map;

/**
 * The general description of a field.
 */
public final class FieldDescriptor {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = properties;
    }

    public static FieldDescriptor of(String fieldName) {
        // Gives a descriptor with no properties; Collections.emptyMap is immutable, so these
        // descriptors cannot gain entries later.
        return new FieldDescriptor(fieldName, Collections.emptyMap());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FieldDescriptor)) return false;
        FieldDescriptor that = (FieldDescriptor) o;
        return name.equals(that.name) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + properties.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Only the property values are printed; their class keys are left out.
        return "FieldDescriptor{" +
                "name=" + name +
                ", properties=" + properties.values() +
                '}';
    }
}
