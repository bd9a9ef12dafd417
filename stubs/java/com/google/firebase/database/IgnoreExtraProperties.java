// Stand-in for the Firebase Realtime Database (not served): the marker that lets a data class
// ignore properties of a record it has no field for. The stand-in maps records with Gson, which
// ignores them anyway, so the marker carries no behaviour.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
