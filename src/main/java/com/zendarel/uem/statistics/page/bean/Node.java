/*
 * Node in a doubly linked chain of visited pages: it holds the current Page, its position index
 * and a PageStack of fragment pages shown inside it. Callers set both links with setPrePage and
 * setNextPage; the node does not keep them symmetric. isFragmentPage and getFragmentPageList read
 * the fragment stack.
 */
package com.zendarel.uem.statistics.page.bean;

import com.zendarel.uem.statistics.page.PageStack;

import java.util.List;

public class Node {
	/**
	 * Created with every node, so the null checks in the getters only matter if the field is
	 * changed elsewhere.
	 */
	private PageStack mFragmentStts=new PageStack();
     private Node prePage;
     private  Node nextPage;
     private int index;
     private Page curPage;
     public Page getCurPage() {
		return curPage;
	}
	/**
	 * Raw List returned directly from the stack's getPages.
	 */
	public List getFragmentPageList() {
		return mFragmentStts==null ?null:mFragmentStts.getPages();
	 }
	 public  PageStack getFragmentStts() {
		return mFragmentStts;
	}
	public int getIndex() {
		return index;
	}
	public Node getNextPage() {
		return nextPage;
	}
	public Node getPrePage() {
		return prePage;
	}
	/**
	 * True when a following node is linked.
	 */
	public boolean hasNex(){
		 return nextPage!=null;
	 }
	 public boolean hasPre(){
    	 return prePage!=null;
     }
	 /**
	  * True only when the fragment stack holds at least one page.
	  */
	 public boolean isFragmentPage() {
		return mFragmentStts==null?false:mFragmentStts.hasPages();
	 }
    public void setCurPage(Page curPage) {
		this.curPage = curPage;
	}
	 public void setIndex(int index) {
		this.index = index;
	 }
	 public void setNextPage(Node nextPage) {
		this.nextPage = nextPage;
	 }
	 public void setPrePage(Node prePage) {
		this.prePage = prePage;
	 }
}
