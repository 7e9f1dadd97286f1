/*
 * Holds app-wide news state that components reach through getApplication(). It keeps three
 * string-keyed maps for type selection, type names and per-type integers, plus a current type id
 * and a latest-time string. newsClickLinsenter looks up a category name here by typeid to title
 * the article view. The maps are plain HashMaps, so a missing key reads back as null.
 */
package com.oblalin.news;

import android.app.Application;

import java.util.HashMap;

public class NewsApp extends Application {
   public HashMap<String,String> newstypeselect=new HashMap<String,String>();
   public HashMap<String,String> newstypelist=new HashMap<String,String>();
   public HashMap<String,Integer> newstypeidlist=new HashMap<String,Integer>();

public Integer getNewstypeid() {
	return newstypeid;
}

public void setNewstypeid(Integer newstypeid) {
	this.newstypeid = newstypeid;
}

private Integer newstypeid;
    
public void clear_newstypeidlist() {
	newstypeidlist.clear();
}

/**
 * Empties the selection and name maps together but leaves newstypeidlist, which has its own clear
 * method.
 */
public void clearnewstype() {
	newstypeselect.clear();
	newstypelist.clear();
}

public void setnewstypeidlist(String typeid,int value){
	newstypeidlist.put(typeid, value);
}
public Integer getnewstypeidlist(String typeid){
	return newstypeidlist.get(typeid);
}

public void setnewstypeselect(String typeid,String selecttype){
	newstypeselect.put(typeid, selecttype);
}
public String getnewstypeselect(String typeid){
	return newstypeselect.get(typeid);
}

public void setnewstypelist(String typeid,String typename){
	newstypelist.put(typeid, typename);
}
public String getnewstypelist(String typeid){
	return newstypelist.get(typeid);
}
       
private String maxnewstime;

public String getMaxnewstime() {
	return maxnewstime;
}

public void setMaxnewstime(String maxnewstime) {
	this.maxnewstime = maxnewstime;
}
}
