package de.eldetra.weinziele.tools;

import org.holoeverywhere.util.SparseArray;

/**
 * Stores arbitrary data under generated integer keys
 */
public class DataStorage {
	private static SparseArray<Object> data = new SparseArray<Object>();
	// next key to hand out, never reused so removals cannot cause overwrites
	private static int nextKey = 0;

	public static int putData(Object object) {
		synchronized (data) {
			// Post-increment hands out the current counter, so keys start at 0 and rise by one per
			// call.
			int index = nextKey++;
			data.put(index, object);
			return index;
		}
	}

	public static Object getData(int key) {
		synchronized (data) {
			return data.get(key);
		}
	}

	/**
	 * Returns false only when remove throws IndexOutOfBoundsException.
	 */
	public static boolean removeData(int key) {
		boolean result = false;
		try {
			synchronized (data) {
				data.remove(key);
				result = true;
			}
		} catch (IndexOutOfBoundsException ioobe) {
			/* do nothing */
		}
		return result;
	}
}
