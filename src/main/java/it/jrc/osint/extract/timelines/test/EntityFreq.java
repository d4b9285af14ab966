/*
 * Fixed array of 31 counters indexed by slot. addTo ignores an index of 31 or more, and getCount
 * returns -1 for one.
 */
package it.jrc.osint.extract.timelines.test;

import java.util.Arrays;

public class EntityFreq {

	private int[] count;
	private static int MAX=31;
	
	public EntityFreq()
	{
		this.count=new int[EntityFreq.MAX];
		Arrays.fill(count, 0);
	}
	
	
	public void addTo(int i)
	{
		if (i<MAX)
			count[i]++;
	}
	
	public int getCount(int i)
	{
		if (i<MAX)
			return count[i];
		else
			return -1;
	}


	public static int getMax() {
		return MAX;
	}
}
