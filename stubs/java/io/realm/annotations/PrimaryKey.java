/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey (the library is not served here):
 * marks the field that createObject fills and by which stored objects are told apart.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
