// Stand-in for afinal's @Table: a small working replacement written for this app.
// Names the table FinalDb uses for a bean class (the DownloadMovieItem beans share "downloadtask").
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	String name();
}
