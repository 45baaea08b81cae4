package com.dorbevan.common.flag;

/**
 * A set of bit flags; each call takes a mask, e.g. 1 | 2 = 3 for two bits at once.
 */
public class BitFlags {

	private final String name;
	private int flags;

	public BitFlags(String name) {
		this.name = name;
	}

	public synchronized void setFlag(int mask) {
		flags |= mask;
	}

	public synchronized void removeFlag(int mask) {
		flags &= ~mask;
	}

	public synchronized void clearFlags() {
		flags = 0;
	}

	/**
	 * True only when every bit of mask is set.
	 */
	public synchronized boolean hasFlag(int mask) {
		return (flags & mask) == mask;
	}

	public synchronized int getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		return name + ":" + flags;
	}
}
