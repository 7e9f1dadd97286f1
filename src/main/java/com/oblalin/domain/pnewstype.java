package com.oblalin.domain;

/**
 * Carries a news type's numeric typeid and its display name as a mutable pair, with a getter and
 * setter for each.
 */
public class pnewstype {
   private Integer typeid;
   private String typename;
   public Integer getTypeid() {
	return typeid;
}
public void setTypeid(Integer typeid) {
	this.typeid = typeid;
}
public String getTypename() {
	return typename;
}
public void setTypename(String typename) {
	this.typename = typename;
}

}
