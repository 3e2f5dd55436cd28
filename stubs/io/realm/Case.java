// A small in-memory stand-in for Realm Java 4's API: case sensitivity of string conditions.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
