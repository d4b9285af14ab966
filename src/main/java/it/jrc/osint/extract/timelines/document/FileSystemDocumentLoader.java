/*
 * Reads every non-folder entry under a folder tree and turns each one into a TextDocument through
 * a DocumentInterpreter. getDocumentIterator checks the folder, collects all file paths at once by
 * recursive traversal and returns an iterator. That iterator reads and interprets one file per
 * next call, in the configured charset, which is UTF-8 by default. A file that cannot be read or
 * interpreted yields null from next instead of an exception, so callers must skip nulls. Each
 * returned document gets its file name, without folders, as fileName.
 */
package it.jrc.osint.extract.timelines.document;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FileSystemDocumentLoader {

	
	private Charset charset ; 
	
	
	private DocumentInterpreter docInterpreter ;
	
	
	
     /**
      * Lazy: the path list is fixed when the iterator is built, but no file is opened until next
      * is called.
      */
     private class DocumentSetIterator implements  Iterator<TextDocument>{
         
    	 private Iterator<String> filePathIterator  ;
    	 
    	 DocumentSetIterator(List<String>filePaths){
    		 this.filePathIterator = filePaths.iterator() ;
    	 }
    	 
 		 @Override
		 public boolean hasNext() {
		        return filePathIterator.hasNext();
		 }

		 @Override
		 public TextDocument next() {
				String filePath = filePathIterator.next();
		        return readDocumentText(filePath);
		 }
    }
	
	 public FileSystemDocumentLoader(Charset charset, DocumentInterpreter docInterpreter) {
		  	 this.charset = charset ;
		  	 this.docInterpreter = docInterpreter ;
	 }
	 
	 public FileSystemDocumentLoader(DocumentInterpreter docInterpreter) {
	  	 this(StandardCharsets.UTF_8, docInterpreter); 
 }
	 
	 public Iterator<TextDocument> getDocumentIterator(String documentRootFolderPath) { 
    	 
    	 File rootFolder = new File (documentRootFolderPath) ;
    	 
    	 // Only a missing path or a plain file is rejected here; a folder that cannot be listed
    	 // simply yields no documents.
    	 if (!rootFolder.exists() || rootFolder.isFile()) {
    		 throw new IllegalArgumentException("Please provide an existing path to a folder in the file system");
    	 }
    	 
    	 List<String> documentFilePaths = getFilesOfDirectory(documentRootFolderPath) ;
  	 
    	 DocumentSetIterator documentSetIterator = new DocumentSetIterator(documentFilePaths) ;
    	 return documentSetIterator ;
    	 
    	
     }
     
    private List<String> getFilesOfDirectory (String path){
  	   
  	   List<String> filePaths = new ArrayList<String>() ;
  	   
  	    traverseDirectory(path, filePaths);
  	    
  	    return filePaths ;
     }

	/**
	 * Depth-first: each subfolder is descended into as it is met, so files come in the order
	 * listFiles gives, which is unspecified. listFiles returns null on an I/O error, and that
	 * folder is then left out.
	 */
	private void traverseDirectory(String directoryPath, List<String> filePaths) { 
		
		File directory = new File(directoryPath) ;
		
		if (!directory.isDirectory()) { return ;}
		
		File[] children = directory.listFiles() ;
		
		if (children == null) { return ;}
		
		for(File child : children) {
            if (child.isDirectory()) {
                traverseDirectory(child.getAbsolutePath(), filePaths);
            } else {
                filePaths.add(child.getAbsolutePath()) ;
            }
        }
	}
	
    
	 private TextDocument readDocumentText(String filePath) { 
		 StringBuffer fileData = new StringBuffer();
	        
		 // Reads in 1024-character chunks until end of stream; try-with-resources closes the
		 // stream on success and on failure.
		 try(BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(filePath), charset ))) { 
	            char[] buf = new char[1024];
	            int numRead=0;
	            while((numRead=br.read(buf)) != -1){
	                String readData = String.valueOf(buf, 0, numRead);
	                fileData.append(readData);
	            }
	        } catch (IOException e) {
	        	System.err.println("Failed to read text of " + filePath);
	        	e.printStackTrace();
	        	return null;
	        }
		 
	        
	        TextDocument tDocument = docInterpreter.interpretDocument(fileData.toString());
	        
	        if(tDocument==null) {
	        	System.err.println("Failed to interpret the content of the document stored in "+filePath);
		        return null;

	        }else {
	        	
	        	// Keeps the part after the last platform separator. With none, lastIndexOf gives -1
	        	// and the whole path is kept. Example: "/a/b.txt" becomes "b.txt".
	        	int index = filePath.lastIndexOf(File.separator) ;
	        	tDocument.fileName = filePath.substring(index+1) ;
	        	return tDocument;
	        }
	        
	 } 
 }
