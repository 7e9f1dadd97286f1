/*
 * Mirrors a pernewsset table row: an id that can only be read here, plus a settable typeidlist
 * string.
 */
package com.oblalin.domain;

public class pernewsset {
   private Integer id;
   private String typeidlist;
   public String getTypeidlist() {
	return typeidlist;
}
public void setTypeidlist(String typeidlist) {
	this.typeidlist = typeidlist;
}
public Integer getId() {
	return id;
}

}
