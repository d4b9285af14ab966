// Stand-in for the unavailable library class piskorski.util.arraylist.IntArrayList, written from
// the project's callers: a growable list of primitive ints.
package piskorski.util.arraylist;

import java.util.Arrays;

public class IntArrayList {
	private int[] data = new int[16];
	private int size;

	public void add(int value) {
		if (size == data.length)
			data = Arrays.copyOf(data, size * 2);
		data[size++] = value;
	}

	public int get(int index) {
		if (index < 0 || index >= size)
			throw new IndexOutOfBoundsException("Index: " + index + ", size: " + size);
		return data[index];
	}

	public int size() {
		return size;
	}

	/** The elements from index from up to, not including, index to. */
	public static IntArrayList subArray(IntArrayList list, int from, int to) {
		IntArrayList result = new IntArrayList();
		for (int i = from; i < to; i++)
			result.add(list.get(i));
		return result;
	}
}
