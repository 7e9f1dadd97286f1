/*
 * Plain data holder for one article, with six fields, a getter and setter for each, and no checks,
 * so any field reads back as set, or null if never set. The storage services fill it from rows and
 * list it page by page.
 */
package com.oblalin.domain;

/**
 * One article as stored in the news table and listed on a page.
 */
public class news {
   /**
    * Boxed Integer, so an id that was never set reads back as null rather than zero.
    */
   private Integer newsid;
   private Integer typeid;
   private String newstitle;
   private String newstime;
   private String newsfrom;
   private String newscontent;
   public Integer getNewsid() {
	return newsid;
}
public void setNewsid(Integer newsid) {
	this.newsid = newsid;
}
public Integer getTypeid() {
	return typeid;
}
public void setTypeid(Integer typeid) {
	this.typeid = typeid;
}
public String getNewstitle() {
	return newstitle;
}
public void setNewstitle(String newstitle) {
	this.newstitle = newstitle;
}
public String getNewstime() {
	return newstime;
}
public void setNewstime(String newstime) {
	this.newstime = newstime;
}
public String getNewsfrom() {
	return newsfrom;
}
public void setNewsfrom(String newsfrom) {
	this.newsfrom = newsfrom;
}
public String getNewscontent() {
	return newscontent;
}
public void setNewscontent(String newscontent) {
	this.newscontent = newscontent;
}

}
