/*
 * Maps rows of a SQLite table through afinal's annotations. Each instance carries an int id, a
 * mid, a version, two icon paths and two JSON strings. Objects are built either empty, with fields
 * filled by the setters, or all at once through the seven-argument constructor. toString prints
 * every mapped value.
 */
package com.talveren.corelibrary.Bean;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * The Table annotation binds the class to the table named "config" rather than one derived from
 * the class name.
 */
@Table(name = "config")
public class PluginsDbBean {
	/**
	 * Marked Transient so the mapping treats this constant as not being a column.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Marks id as the key column, named "id" in the table.
	 */
	@Id(column="id")
	private int id;

	private String mid;
	private String version;
	private String iconpath;
	private String iconpath2;
	private String statueJson;
	private String statueJson2;
	
	/**
	 * The no-argument constructor lets an instance start empty and be filled through the setters.
	 */
	public PluginsDbBean() {
		super();
	}

	/**
	 * The arguments follow the field order id, mid, version, iconpath, iconpath2, statueJson,
	 * statueJson2. Because six of them are Strings, swapping two compiles without error.
	 */
	public PluginsDbBean(int id, String mid,String version, String iconpath,
			String iconpath2, String statueJson, String statueJson2) {
		super();
		this.id = id;
		this.mid = mid;
		this.version = version;
		this.iconpath = iconpath;
		this.iconpath2 = iconpath2;
		this.statueJson = statueJson;
		this.statueJson2 = statueJson2;
	}

	public String getIconpath() {
		return iconpath;
	}

	public String getIconpath2() {
		return iconpath2;
	}

	public int getId() {
		return id;
	}

	public String getMid() {
		return mid;
	}

	public String getStatueJson() {
		return statueJson;
	}

	public String getStatueJson2() {
		return statueJson2;
	}

	public String getVersion() {
		return version;
	}
	

	public void setIconpath(String iconpath) {
		this.iconpath = iconpath;
	}

	public void setIconpath2(String iconpath2) {
		this.iconpath2 = iconpath2;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setStatueJson(String statueJson) {
		this.statueJson = statueJson;
	}

	public void setStatueJson2(String statueJson2) {
		this.statueJson2 = statueJson2;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Quotes the string fields and prints id bare, for example "id=3, mid='x'".
	 */
	@Override
    public String toString() {
        return "PluginsDbBean{" +
                "id=" + id +
                ", mid='" + mid + '\'' +
                ", version='" + version + '\'' +
                ", iconpath='" + iconpath + '\'' +
                ", iconpath2='" + iconpath2 + '\'' +
                ", statueJson='" + statueJson + '\'' +
                ", statueJson2='" + statueJson2 + '\'' +
                '}';
    }
}
