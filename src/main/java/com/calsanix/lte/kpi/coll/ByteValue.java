/*
 * Wraps a byte array so that equality and hash code follow its contents rather than its identity,
 * letting arrays serve as keys in hash maps.
 */
package com.calsanix.lte.kpi.coll;

import java.util.Arrays;

/**
 * A byte[] KPI key that is equal to another by content, for use in maps and caches.
 */
public class ByteValue {
	private final byte[] data;

	public ByteValue(byte[] data) {
		// The array is kept as given, so changing its contents after it is used as a key changes
		// its hash and makes the entry unreachable.
		this.data = data;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ByteValue && Arrays.equals(data, ((ByteValue) o).data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}
}
