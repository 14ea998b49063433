package proto.descriptor;

import java.util.Collections;
import java.util.Map;

/**
 * Describes a field by its name and a map of properties keyed by class.
 */
public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  /**
   * Creates a new instance with the given name and no properties.
   *
   * @param name Name of the field.
   * @return The newly built instance.
   */
  public static FieldDescriptor create(String name) {
    // With the shared empty map, two descriptors made here are equal exactly when their names are
    // equal.
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  public FieldDescriptor(
      String name,
      Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {

      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    return
        name.equals(that.name) &&
        properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // Mixes name and properties so descriptors that are equal under equals also hash alike.
    int result = name.hashCode();
    result = 31 * result + properties.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Lists only the property values; their class keys are left out.
    return android.support.v4.media.c_2.a("FieldDescriptor{name=")
      .append(name)
      .append(", properties=")
      .append(properties.values())
      .append("}")
      .toString();
  }
}
