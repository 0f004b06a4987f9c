/*
 * A LinkedList with a size cap: each overridden add method drops the head element when the list is
 * at or over maxCapacity, so the list keeps the most recent entries. maxCapacity must be at least
 * 1, because at 0 an add on an empty list calls removeFirst on nothing.
 */
package framework.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 循环链表，在达到指定大小后，循环利用最先进入已出队的元素
 */
public class CircularLinkedList<E> extends LinkedList<E> implements Queue<E> {

	private static final long serialVersionUID = 1484002191209381136L;
	
	private int maxCapacity;
	
	public CircularLinkedList(int maxCapacity){
		this.maxCapacity = maxCapacity;
	}

	private boolean isFull(){
		return this.size() >= this.maxCapacity;
	}

	@Override
	public void addFirst(E e) {
		// When the list is full, addFirst removes the current head and then puts e there; for
		// example, [1,2,3] with capacity 3 becomes [0,2,3] after addFirst(0).
		if(this.isFull()){
			this.removeFirst();
		}
		super.addFirst(e);
	}

	@Override
	public void addLast(E e) {
		if(this.isFull()){
			this.removeFirst();
		}
		super.addLast(e);
	}

	@Override
	public boolean add(E e) {
		if(this.isFull()){
			this.removeFirst();
		}
		return super.add(e);
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		// An out-of-range index returns false instead of throwing, and so does a null or empty
		// collection.
		if(index < 0 || index > this.size()) return false;
		if(c == null || c.isEmpty()) return false;
		//index后添加
		super.addAll(index, c);
		//最后控制长度
		while(this.size() > this.maxCapacity){
			// Trims from the head until the list is within capacity; inserting 88 and 99 at index
			// 2 of [17,77,18,19,20] gives seven elements, and trimming leaves [88,99,18,19,20].
			this.removeFirst();
		}
		return true;
	}

	@Override
	public void add(int index, E element) {
		// An out-of-range index is ignored without any signal to the caller.
		if(index < 0 || index > this.size()) return;
		super.add(index, element);
		//最后控制长度
		if(this.size() > this.maxCapacity){
			this.removeFirst();
		}
	}
	
	
	public static void main(String[] args){
		CircularLinkedList<String> c = new CircularLinkedList<String>(5);
		// After 21 adds with capacity 5, the list holds only [16,17,18,19,20].
		for(int i=0;i<21;i++){
			c.add(String.valueOf(i));
			System.out.println(c);
		}
		// Inserting 77 at index 2 makes six elements, then the head 16 is dropped, giving
		// [17,77,18,19,20].
		c.add(2, String.valueOf(77));
		System.out.println(c);
		c.addAll(2, Arrays.asList(String.valueOf(88), String.valueOf(99)));
		System.out.println(c);
	}

}
