package com.oblalin.domain;

/**
 * Both fields start null and stay so until their setters are called.
 */
public class pnewstype {
   private Integer typyid;
   private String typename;
   public Integer getTypyid() {
	return typyid;
}
public void setTypyid(Integer typyid) {
	this.typyid = typyid;
}
public String getTypename() {
	return typename;
}
public void setTypename(String typename) {
	this.typename = typename;
}

}
