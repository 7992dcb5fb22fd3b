/*
 * Wraps a mutable list of pages; getPages returns the field itself, so callers change the list
 * directly.
 */
package com.zendarel.uem.statistics.page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PageStack {
   private List pages;

	public PageStack(){

	   new HashMap();

	   this.pages = new ArrayList();

   }

	public   List  getPages(){

	   return  this.pages;
   }

	/**
	 * False for both a null and an empty list.
	 */
	public   boolean  hasPages(){

	   return (this.pages !=null && this.pages.size()>0);

   }
}
