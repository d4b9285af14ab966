package it.jrc.osint.extract.timelines.ling;

import it.jrc.emm.common.types.EntityCategory;
import it.jrc.osint.extract.timelines.Storable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import piskorski.util.functions.DataStream;
import piskorski.util.functions.Files;

/**
 * Class representing an entity: its name and a list of variants. Note the
 * variants may be marked as stand alone.
 * 
 */
public class Entity implements Storable {
	
	private String name;

	private List<EntityVariant> variants; // list of entity variants
	
	private EntityCategory category;
	
	private Gender gender;
	
	/**
	 * Cache of the name followed by every variant name; it is rebuilt only by initialisations(),
	 * so anything that replaces name or variants must call it again.
	 */
	private transient String[] allNames; // name + variants
	
	public String getName() {
		return name;
	}

	public EntityCategory getCategory() {
		return category;
	}
	
	public Gender getGender() {
		return gender;
	}
	
	public List<EntityVariant> getVariants() {
		return variants;
	}

	public EntityVariant getVariant(int i) {
		return (i >= 0  && i < this.getNumVariants()) ? variants.get(i) : null;
	}

	/**
	 * Returns the cached array itself, not a copy, so changes to it by a caller are seen by later
	 * callers.
	 */
	public String[] getNameAndVariants() {
		return allNames;
	}
	
	/**
	 * Index 0 always holds the name and the stand-alone variants follow in list order. For
	 * example, three variants of which two are stand-alone give an array of length 3.
	 */
	public String[] getNameAndStandAloneVariants() {
		
		// Counts first so the array can be sized exactly, then fills it in a second pass.
		int count = 1;
		
		for(EntityVariant v : variants)
			if(v.isStandAloneVariant())
				count = count + 1;
		
		String[] out = new String[count];
		out[0] = name;
		
		count = 1;
		
		for(EntityVariant v : variants)
			if(v.isStandAloneVariant()) {
				out[count] = v.getName();
				count = count + 1;
			}
		
		return out;
	}
	
	/**
	 * Returns name and stand alone variants of this entity as a list of strings. 
	 * 
	 */
	public List<String> getNameAndStandAloneVariantList() {
		
		ArrayList<String> out = new ArrayList<String>();
		out.add(name);
		
		for(EntityVariant v : variants)
			if(v.isStandAloneVariant())
				out.add(v.getName());
		
		return out;
	}
	
	public int getNumVariants() {
		return (variants != null) ? variants.size() : 0;
	}
	
	/**
	 * Exact, case-sensitive match; the main name counts as a variant too.
	 */
	public boolean isVariant(String s) {
		
		if(name.compareTo(s) == 0) 
			return true;
		
		for(EntityVariant v : variants)
			if(v.getName().compareTo(s) == 0)
				return true;
		
		return false;
	}
	
	/**
	 * The list is copied, so later changes to the caller's list do not affect this entity or its
	 * cached names.
	 */
	public Entity(String name, EntityCategory category, Gender gender, List<EntityVariant> variants) {
		this.name = name;
		this.category = category;
		this.gender = gender;
		this.variants = new ArrayList<EntityVariant>();
		this.variants.addAll(variants);
		initialisations();
	}
	
	/**
	 * Makes a copy of the entity object; the variant objects are shared
	 * 
	 */
	public Entity(Entity entity) {
		this.name = entity.getName();
		this.category = entity.getCategory();
		this.gender = entity.getGender();
		this.variants = new ArrayList<EntityVariant>();
		this.variants.addAll(entity.getVariants());
		initialisations();
	}

	/**
	 * Must run after name and variants are set, because it fills allNames from both.
	 */
	private void initialisations() {
		int len = variants.size() + 1;
		allNames = new String[len];
		allNames[0] = name;
		int count = 1;
		for(EntityVariant v : variants)
			allNames[count++] = v.getName();
	}
	
	/**
	 * Returns the string: name:category:gender
	 * 
	 */
	@Override
	public String toString() {
		return name + ":" + category.getName() + ":" + getGender().getName();
	}
	
	/**
	 * Returns a string with full entity description, including variants and 
	 * information about their type (stand alone, normal)
	 * 
	 */
	public String toStringExtended() {
		StringBuffer buf = new StringBuffer();
		
		buf.append(name); buf.append(":"); buf.append(category.getName()); 
		buf.append(":"); buf.append(getGender().getName());
		
		int numVars = getNumVariants();
		List<EntityVariant> vars = getVariants();
		if (numVars > 0)
			buf.append(":");
		
		for(int i=0; i < numVars; i++) {
			buf.append(vars.get(i));
			if(i < numVars - 1)
				buf.append(",");
		}	
		
		return buf.toString();
	}
	
	/**
	 * First line should be the entity name, second line entity category, the
	 * third gender, then all other lines are variants (one variant per line,
	 * the variant name and "y" for stand alone, separated by a tab)
	 * 
	 * text file
	 * 
	 */
	public static Entity createEntity(String entityFile) throws IOException {
		
		// Expects at least three lines; fewer lines, or an unknown category or gender, return null
		// instead of throwing.
		String[] entityData = Files.FileToStringArray(entityFile, "UTF-8");
		 
		 int len = entityData.length;
		 
		 if(len < 3) return null;
		 
		 String name = entityData[0];
		 String category = entityData[1];
		 String gender = entityData[2];
			
		 EntityCategory cat = EntityCategory.getCategory(category);
		 Gender gen = Gender.getGender(gender);
		 
		 if(cat == null) return null;
		 if(gen == null) return null;
		 
		 // the remaining lines are the entity variants:
		 ArrayList<EntityVariant> variants = new ArrayList<EntityVariant>();
		 
		 for(int i=3; i < len; i++) {
		
			 String next = entityData[i];
			
			 // Consecutive tabs count as one separator, so a line needs exactly two non-empty
			 // fields or the whole load fails.
			 StringTokenizer st = new StringTokenizer(next, "\t");
			 
			 if(st.countTokens() != 2) 
				 throw new IOException("Invalid format of line: " + next);
			 
			 String variantName = st.nextToken();
			 String sAlone = st.nextToken();
			 
			 // Only the exact value "y" marks a stand-alone variant; any other value means normal.
			 boolean standAlone = sAlone.compareTo("y") == 0;
			 
			 variants.add(EntityVariant.createInstance(variantName, standAlone));
		 }
		
		 return new Entity(name, cat, gen, variants);
	}

	/**
	 * Writes gender before category, unlike the text file; readFromStream and createFromStream
	 * read the same order.
	 */
	@Override
	public void writeToStream(DataOutputStream d) throws IOException {
		DataStream.writeString(d, getName());
		DataStream.writeString(d, getGender().getName());
		DataStream.writeString(d, getCategory().getName());
		
		int numVar = getNumVariants();
		d.writeInt(numVar);
		
		for(int i=0; i < numVar; i++) {
			getVariant(i).writeToStream(d);
		}
	}

	@Override
	public void readFromStream(DataInputStream d) throws IOException {
		name = DataStream.readString(d);
		gender = Gender.getGender(DataStream.readString(d));
		category = EntityCategory.getCategory(DataStream.readString(d));
		
		variants = new ArrayList<EntityVariant>();
		int numVar = d.readInt();
		
		for(int i=0; i < numVar; i++) {
			variants.add(EntityVariant.createFromStream(d));
		}
		
		// Rebuilds the cached name array, which is transient and is not part of the stream.
		initialisations();		
	}
	
	public static Entity createFromStream(DataInputStream d) throws IOException {
		String name = DataStream.readString(d);
		Gender gender = Gender.getGender(DataStream.readString(d));
		EntityCategory eCategory = EntityCategory.getCategory(DataStream.readString(d));
		
		List<EntityVariant> vars = new ArrayList<EntityVariant>();
		int numVar = d.readInt();
		
		for(int i=0; i < numVar; i++) {
			vars.add(EntityVariant.createFromStream(d));
		}
		
		return new Entity(name, eCategory, gender, vars);	
	}
}
