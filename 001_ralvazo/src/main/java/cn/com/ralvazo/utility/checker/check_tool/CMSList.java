/*
 * A List that forwards calls to an ArrayList it creates in its constructor and keeps for its whole
 * life. Size, lookup, mutation and iteration therefore behave like that ArrayList, including its
 * index bounds and fail-fast iterators.
 */
package cn.com.ralvazo.utility.checker.check_tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 对 ArrayList 的简单包装，所有操作均委托给内部列表。
 */
public class CMSList<E> implements List<E> {
	/**
	 * Set by both constructors and never reassigned, so it is non-null once an instance exists.
	 */
	private List<E> orgList = null;

	public CMSList() {
		orgList = new ArrayList<E>();
	}

	/**
	 * The capacity only presizes the backing array; the list still starts with size 0, and
	 * ArrayList throws IllegalArgumentException for a negative value.
	 */
	public CMSList(int initialCapacity) {
		orgList = new ArrayList<E>(initialCapacity);
	}

	public int size() {
		return orgList.size();
	}

	public boolean isEmpty() {
		return orgList.isEmpty();
	}

	public boolean contains(Object o) {
		return orgList.contains(o);
	}

	/**
	 * Returns the inner list's iterator, so a structural change made to this list during iteration
	 * makes it throw ConcurrentModificationException.
	 */
	public Iterator<E> iterator() {
		return orgList.iterator();
	}

	public Object[] toArray() {
		return orgList.toArray();
	}

	/**
	 * ArrayList fills a when it is large enough and otherwise allocates a new array of the same
	 * runtime type.
	 */
	public <T> T[] toArray(T[] a) {
		return orgList.toArray(a);
	}

	public boolean add(E e) {
		return orgList.add(e);
	}

	public boolean remove(Object o) {
		return orgList.remove(o);
	}

	public boolean containsAll(Collection<?> c) {
		return orgList.containsAll(c);
	}

	public boolean addAll(Collection<? extends E> c) {
		return orgList.addAll(c);
	}

	public boolean addAll(int index, Collection<? extends E> c) {
		return orgList.addAll(c);
	}

	public boolean removeAll(Collection<?> c) {
		return orgList.removeAll(c);
	}

	public boolean retainAll(Collection<?> c) {
		return orgList.retainAll(c);
	}

	public void clear() {
		orgList.clear();
	}

	public E get(int index) {
		return orgList.get(index);
	}

	public E set(int index, E element) {
		return orgList.set(index, element);
	}

	public void add(int index, E element) {
		orgList.add(index, element);
	}

	public E remove(int index) {
		return orgList.remove(index);
	}

	public int indexOf(Object o) {
		return orgList.indexOf(o);
	}

	public int lastIndexOf(Object o) {
		return orgList.lastIndexOf(o);
	}

	public ListIterator<E> listIterator() {
		return orgList.listIterator();
	}

	public ListIterator<E> listIterator(int index) {
		return orgList.listIterator(index);
	}

	/**
	 * The sublist is a view: writes through it change this list.
	 */
	public List<E> subList(int fromIndex, int toIndex) {
		return orgList.subList(fromIndex, toIndex);
	}
}
