/*
 * Stand-in for afinal's @Table annotation (the afinal library is not served by any registry):
 * names the SQLite table a bean is stored in by net.tsz.afinal.FinalDb.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
