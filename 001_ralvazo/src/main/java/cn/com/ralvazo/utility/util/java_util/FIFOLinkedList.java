/*
 * A LinkedList capped at maxSize: add(T) drops elements from the head until the size is below the
 * cap, then appends.
 */
package cn.com.ralvazo.utility.util.java_util;

import java.util.LinkedList;

/**
	 * 先进先出
	 * @param <T>
	 */
	public class FIFOLinkedList<T> extends LinkedList<T>{
		private int maxSize = Integer.MAX_VALUE;
		public FIFOLinkedList() {
			super();
		}
		public FIFOLinkedList(int maxSize) {
			super();
			this.maxSize = maxSize;
		}
		private final Object synObj = new Object();
		public boolean add(T addLast) {
			synchronized (synObj) {
				// With maxSize 3 and three elements, adding a fourth polls the oldest first; a
				// lowered maxSize trims on the next add.
				while(this.size()>=maxSize && !this.isEmpty()){
					this.poll();
				}
				this.addLast(addLast);
			}
			return true;
		}
		public int getMaxSize() {
			return maxSize;
		}
		public void setMaxSize(int maxSize) {
			this.maxSize = maxSize;
		}
		
	}
