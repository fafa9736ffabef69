/*
 * Immutable name/value pair used for form parameters directly and, through a subclass, for
 * headers.
 */
package com.lanritra.basicprj.utils.http;

public class BasicNameValuePair implements NameValuePair {
    private final String name;
    private final String value;

    public BasicNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Accepts any NameValuePair, not only this class, so a pair equals a header that has the
        // same name and value.
        if (!(o instanceof NameValuePair)) {
            return false;
        }
        NameValuePair other = (NameValuePair) o;
        // Objects.equals lets a null name or value match another null.
        return java.util.Objects.equals(name, other.getName()) && java.util.Objects.equals(value, other.getValue());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, value);
    }

    @Override
    public String toString() {
        // Prints plain name=value with no encoding. A null value prints as "null".
        return name + "=" + value;
    }
}
