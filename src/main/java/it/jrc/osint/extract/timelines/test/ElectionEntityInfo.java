/*
 * Holds what was gathered for one target entity: the text of its mentions, and per-slot frequency
 * counts for related entities and for the entity itself. It writes these out as two UTF-8 files
 * whose names begin with the entity's name. Instances come only from the static factory, which
 * stores the given objects as they are. The two write methods only read that state, so they can be
 * called in any order.
 */
package it.jrc.osint.extract.timelines.test;

import it.jrc.osint.extract.timelines.ling.Entity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import piskorski.util.functions.Files;

public class ElectionEntityInfo {

	private Entity targetEntity;
	private StringBuffer entityMentions;
	/**
	 * Keyed by the related entity's name; each key becomes one row of the statistics table.
	 */
	private HashMap<String, EntityFreq> relatedEnts;
	private EntityFreq entityMentionsCount;

	private ElectionEntityInfo(Entity targetEntity, StringBuffer entityMentions,
			HashMap<String, EntityFreq> relatedEnts,
			EntityFreq entityMentionsCount) {
		super();
		this.targetEntity = targetEntity;
		this.entityMentions = entityMentions;
		this.relatedEnts = relatedEnts;
		this.entityMentionsCount = entityMentionsCount;
	}

	public static ElectionEntityInfo createInstance(Entity targetEntity, StringBuffer entityMentions,
			HashMap<String, EntityFreq> relatedEnts,
			EntityFreq entityMentionsCount) {
		return new ElectionEntityInfo(targetEntity, entityMentions, relatedEnts, entityMentionsCount);
	}
	
	
	public void writeResultsToFile() throws IOException
	{
		// The file name is relative, so it lands in the working directory, and a second call
		// overwrites it.
		Files.StringBufferToFile(targetEntity.getName()+"_mentions.txt", this.entityMentions,"UTF-8");
	}

	public void writeStatsOnRelatedEntitiesToFile() throws IOException
	{
		writeToFileStats(targetEntity.getName()+"_related_entities_frequencies.txt",targetEntity.getName(),this.relatedEnts,this.entityMentionsCount);
		
	}
	
	/**
	 * Builds a tab-separated table. The header is ENTITY, then slot numbers 0 to getMax()-1, then
	 * #TOTAL. Each related entity gets one row of counts and their sum. A blank line then
	 * separates the target entity's own row. For example, counts of 2 in slot 0 and 3 in slot 5
	 * give a total of 5.
	 */
	private void writeToFileStats(String outputFile,String targetEntity,HashMap<String, EntityFreq> relatedEnts,EntityFreq targetEntityMentions) throws IOException
	{ 
		StringBuffer sb = new StringBuffer();
		int maxSlots = relatedEnts.size();
		sb.append("ENTITY");
		for (int i=0;i<EntityFreq.getMax();i++)
		{
			sb.append("\t");
			sb.append(i);
		}
		sb.append("\t");sb.append("#TOTAL");
		sb.append(System.lineSeparator());
		int count,totalCount;
		EntityFreq myFreq;
		// Rows follow HashMap iteration order, so their order is not stable between runs.
		for (Iterator<String> it = relatedEnts.keySet().iterator(); it.hasNext();)
		{
			String next = it.next();
			myFreq=relatedEnts.get(next);
			totalCount=0;
			sb.append(next);
			for (int i=0;i<EntityFreq.getMax();i++)
			{
				sb.append("\t");
				count = myFreq.getCount(i);
				sb.append(count);
				totalCount+=count;
			}
			sb.append("\t");
			sb.append(totalCount);
			sb.append(System.lineSeparator());
		}
		sb.append(System.lineSeparator());
		sb.append(targetEntity);
		// The total is reset so the target row does not carry over the last related entity's sum.
		totalCount=0;
				for (int i=0;i<EntityFreq.getMax();i++)
				{
					sb.append("\t");
					count = targetEntityMentions.getCount(i);
					sb.append(count);
					totalCount+=count;
				}
				sb.append("\t");
				sb.append(totalCount);
				sb.append(System.lineSeparator());
		
		Files.StringBufferToFile(outputFile, sb, "UTF-8");
	}
	
	
}
