/*
 * Writes one "ID<TAB>URL" line for each document loaded from the directory args[0], taking the URL
 * from the document's metadata, into id_to_url.txt in the working directory. ToFile writes each
 * list element followed by the platform line separator and reports an IOException as false. main
 * turns a false result into an IOException.
 */
package it.jrc.osint.extract.timelines.tools;

import it.jrc.osint.extract.timelines.document.BasicDocumentInterpreter;
import it.jrc.osint.extract.timelines.document.FileSystemDocumentLoader;
import it.jrc.osint.extract.timelines.document.TextDocument;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class createMappingURL {
	
	/**
	 * Try-with-resources closes the writer and then the stream even when a write fails. An empty
	 * list still creates or truncates the file.
	 */
	public static boolean ToFile (List<String> list, String fileName, String encoding )
	{
		try (FileOutputStream stream = new FileOutputStream (fileName);
		     BufferedWriter out = new BufferedWriter (new OutputStreamWriter (stream, encoding)))
		{		
		    
		    int len =list.size ();
		    for (int i = 0; i < len; i++) 
		    {
		    	out.write (list.get (i));
			    out.newLine ();
		    }
		    
		} 
		
		catch (IOException e) { return false; }					
				
		return true;
	}
	
	
	public static void main (String[] args) throws IOException
	{
		FileSystemDocumentLoader fsDocLoader=new FileSystemDocumentLoader(BasicDocumentInterpreter.getInstance());
		ArrayList<String> list=new ArrayList<String>();
		Iterator<TextDocument> it1= fsDocLoader.getDocumentIterator(args[0]);
		
		while(it1.hasNext()){
			TextDocument  t=it1.next();
			// Documents the interpreter rejects are null and skipped.
			if(t==null)
				continue;
			list.add(t.getID()+"\t"+t.getMetadata().getURL());

			
		}
		
		// The file name is fixed and relative to the working directory, so each run overwrites the
		// previous output.
		if(!ToFile(list, "id_to_url.txt", "UTF-8"))
			throw new IOException("Could not write id_to_url.txt");
		
	}

}
