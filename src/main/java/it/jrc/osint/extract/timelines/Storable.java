package it.jrc.osint.extract.timelines;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Interface for an object whose contents can be read from/written to a data input/output stream.
 */
public interface Storable {
	/**
	 * Writes the object to a {@link DataOutputStream}.
	 * 
	 * @param dos the {@link DataOutputStream} to write onto
	 * @exception IOException if an I/O error occurs while writing on the {@link DataOutputStream}
	 */
	public void writeToStream(DataOutputStream dos) throws IOException;

	/**
	 * Reads the object from a {@link DataInputStream}.
	 * 
	 * @param dis the {@link DataInputStream} to read from
	 * @exception IOException if an I/O error occurs while reading from the {@link DataInputStream}
	 */
	public void readFromStream(DataInputStream dis) throws IOException;
}
