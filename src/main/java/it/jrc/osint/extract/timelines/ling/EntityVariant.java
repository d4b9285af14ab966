/*
 * Holds one name variant and whether it counts as stand alone; the private constructor leaves the
 * createInstance and createFromStream factories as the ways to build one. Serialisation writes the
 * name and then the flag, and both readers expect that same order.
 */
package it.jrc.osint.extract.timelines.ling;

import it.jrc.osint.extract.timelines.Storable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import piskorski.util.functions.DataStream;

public class EntityVariant implements Storable {
	
	private String name;
	private boolean standAlone;
	
	public String getName() {
		return name;
	}

	public boolean isStandAloneVariant() {
		return standAlone;
	}
	
	private EntityVariant(String name, boolean standAlone) {
		this.name = name;
		this.standAlone = standAlone;
	}

	public static EntityVariant createInstance(String name, boolean standAlone) {
		return new EntityVariant(name, standAlone);
	}
	
	/**
	 * Defaults the variant to stand alone.
	 */
	public static EntityVariant createInstance(String name) {
		return new EntityVariant(name, true);
	}
	
	/**
	 * string: name:ns or name:s
	 * 
	 */
	@Override
	public String toString() {
		// For example, a stand-alone variant named Rome prints as "Rome:s".
		return name + ":" + ((standAlone) ? "s" : "ns");
	}

	@Override
	public void writeToStream(DataOutputStream d) throws IOException {
		DataStream.writeString(d, name);
		// The boolean must follow the name; both readers below rely on this order.
		d.writeBoolean(standAlone);	
	}

	@Override
	public void readFromStream(DataInputStream d) throws IOException {
		name = DataStream.readString(d);
		standAlone = d.readBoolean();
	}
	
	public static EntityVariant createFromStream(DataInputStream d) throws IOException {
		String name = DataStream.readString(d);
		boolean standAlone = d.readBoolean();
		
		return EntityVariant.createInstance(name, standAlone);		
	}
}
