package com.oblalin.domain;

/**
 * One news type as stored in the newstype table.
 */
public class newstype {
   private Integer typeid;
   private String name;
   public Integer getTypeid() {
	return typeid;
}
public void setTypeid(Integer typeid) {
	this.typeid = typeid;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}

}
