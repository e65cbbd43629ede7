package com.selnotro.gson.stream;

/**
 * A simple pool of strings, useful to coalesce equal strings.
 */
final class StringPool {
	private final String[] pool = new String[512];

	/**
	 * Returns a pooled string equal to the given chars, or a new string that replaces whatever
	 * shared its slot. One slot per hash index, so colliding strings evict each other.
	 */
	public String get(char[] array, int start, int length) {
		/*
		 * we can take advantage of the fact that our underlying buffer is
		 * shared to avoid defensive string copies! Since we know the hash code
		 * without creating the string, we can look up the pool directly.
		 */
		int hashCode = 0;
		for (int i = start; i < start + length; i++) {
			hashCode = hashCode * 31 + array[i];
		}
		// Spreads high bits into low bits before masking, since only the low 9 bits choose a slot.
		// The pool length must stay a power of two for the mask to work.
		hashCode ^= (hashCode >>> 20) ^ (hashCode >>> 12);
		hashCode ^= (hashCode >>> 7) ^ (hashCode >>> 4);
		int index = hashCode & (pool.length - 1);

		String pooled = pool[index];
		if (pooled == null || pooled.length() != length) {
			pooled = new String(array, start, length);
			pool[index] = pooled;
			return pooled;
		}

		for (int i = 0; i < length; i++) {
			if (pooled.charAt(i) != array[start + i]) {
				pooled = new String(array, start, length);
				pool[index] = pooled;
				return pooled;
			}
		}

		return pooled;
	}
}
