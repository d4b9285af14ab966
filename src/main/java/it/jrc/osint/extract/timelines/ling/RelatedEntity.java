package it.jrc.osint.extract.timelines.ling;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.Storable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import piskorski.util.functions.DataStream;

/**
 * Linguistic entities related to the final target action of the event starting from the connected scope verb.
 * every ACE entity category is supported.
 * @see EntityCategory
 */
public class RelatedEntity implements Storable {

	private String name;
	private EntityCategory category;
	
	public String getName() {
		return name;
	}

	public EntityCategory getCategory() {
		return category;
	}

	public RelatedEntity(String name, EntityCategory category) {
		this.name = name;
		this.category = category;
	}
	
	/**
	 * Copies both fields; the category object is shared between the two entities.
	 */
	public RelatedEntity(RelatedEntity entity) {
		this.name = entity.getName();
		this.category = entity.getCategory();
	}
	
	public String toString() {
		return name + ":" + category.getName();
	}


	/**
	 * Writes the name first, then the category name. readFromStream and createFromStream read back
	 * in this same order, so all three must change together.
	 */
	@Override
	public void writeToStream(DataOutputStream out) throws IOException {
		
		DataStream.writeString(out, name);
		DataStream.writeString(out, category.getName());
		
	}


	/**
	 * Overwrites this instance in place. Use createFromStream when a new object is wanted.
	 */
	@Override
	public void readFromStream(DataInputStream in) throws IOException {

		this.name = DataStream.readString(in);
		this.category = EntityCategory.getCategory(DataStream.readString(in));

	}
	
	/**
	 * Creates a related entity from datastream
	 * @param in stream to read the name and category from
	 * @return the entity read
	 * @throws IOException if reading fails
	 */
	public static RelatedEntity createFromStream(DataInputStream in) throws IOException {
		
		String name = DataStream.readString(in);
		EntityCategory category = EntityCategory.getCategory(DataStream.readString(in));
		
		return new RelatedEntity(name, category);
	}
	
}
