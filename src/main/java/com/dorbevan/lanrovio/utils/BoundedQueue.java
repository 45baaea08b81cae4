/*
 * Wraps a LinkedList as a Queue that keeps at most capacity elements when filled through offer:
 * once full, offer drops the head before appending, so the newest elements remain. Every other
 * Queue and Collection method passes straight to the inner list, and add and addAll do not evict,
 * so only offer keeps the bound.
 */
package com.dorbevan.lanrovio.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class BoundedQueue<E> implements Queue<E> {

    //定义有界队列，最大容量
    private int capacity;
    /**
     * Backing store used by every method; it keeps FIFO order, so the head is the oldest element.
     */
    Queue<E> queue = new LinkedList<>();

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public boolean offer(E e) {
        //入列
        if (queue.size() >= capacity) {
            //1.有界的，如果超出最大容量，抛弃最上面的元素。
            queue.poll();
        }
        // Example with capacity 3 holding [a, b, c]: offer(d) first polls a, then appends, leaving
        // [b, c, d] and returning true.
        return queue.offer(e);
    }

    @Override
    public E poll() {
        return queue.poll();
    }

    @Override
    public boolean add(E e) {
        return queue.add(e);
    }

    @Override
    public E element() {
        return queue.element();
    }

    @Override
    public E peek() {
        return queue.peek();
    }

    @Override
    public boolean isEmpty() {
        return queue.size() == 0;
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public E remove() {
        return queue.remove();
    }

    @Override
    public boolean addAll(Collection<? extends E> c) {
        return queue.addAll(c);
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public boolean contains(Object o) {
        return queue.contains(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return queue.containsAll(c);
    }

    @Override
    public Iterator<E> iterator() {
        return queue.iterator();
    }

    @Override
    public boolean remove(Object o) {
        return queue.remove(o);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return queue.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return queue.retainAll(c);
    }

    @Override
    public Object[] toArray() {
        return queue.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return queue.toArray(a);
    }
}
