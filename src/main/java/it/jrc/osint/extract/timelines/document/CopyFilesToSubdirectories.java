/*
 * Spreads the regular files of an input directory over N numbered subdirectories of an output
 * directory, copying them in contiguous blocks of the listing order.
 */
package it.jrc.osint.extract.timelines.document;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CopyFilesToSubdirectories {

	public static void main(String[] args) throws Exception {
		
		String inputDir = args[0];
		String outputDir = args[1];
		String numSubDir = args[2];
		String prefix = "/sub";
		int N = Integer.valueOf(numSubDir);
		
		
		List<String> filePaths = new ArrayList<>();
				
		File directory = new File(inputDir);
    	if(!directory.isDirectory()){
    		System.out.println("Not a directory: " + inputDir);
    		System.exit(0);
    	}

		// get all the files from a directory
		File[] fList = directory.listFiles();
		if(fList == null) {
			System.out.println("No files in the directory: " + inputDir);
			System.exit(0);
		}
		
		for (File file : fList) {
			if(! file.isDirectory())
				filePaths.add(file.getAbsolutePath());
		}
		
		directory = new File(outputDir);
    	if(!directory.isDirectory()){
    		System.out.println("Not a directory: " + outputDir);
    		System.exit(0);
    	}
		
    	//create N sub dirs
    	File[] outDirs = new File[N];
    	String path;
    	for(int i = 0; i < N; i++) {
    		path = outputDir + prefix + String.valueOf(i+1);
    		outDirs[i] = new File(path);
    		// The result of mkdir is ignored, so subdirectories left by an earlier run are reused.
    		outDirs[i].mkdir();
    	}
    	
    	int numFiles = filePaths.size();
    	System.out.println("Copying of : " + numFiles + " files starts");
    	int which;
    	// at least one file per sub dir, also when there are fewer files than sub dirs
    	int bucketSize = Math.max(1, numFiles / N);
    	for(int i = 0; i < numFiles; i++) {
    		// This is the block index plus one, with overflow clamped into the last subdirectory.
    		// For example, 23 files over 5 gives blocks of 4, so sub1 to sub4 get 4 each and sub5
    		// gets the last 7; 3 files over 5 fill sub1 to sub3 and leave sub4 and sub5 empty.
    		which = i/bucketSize+1;
    		if (which > N)
    			which = N;
    		
    		if (i % 10000 == 0)
    			System.out.println("Copied: " + i + " files");
    		
    		String sourcePath = filePaths.get(i);
    		
    		File inputFile = new File(sourcePath);
    		String outputPath = outputDir + prefix + String.valueOf(which) + "/" + inputFile.getName();
    		
    		try {
				// Files.copy does not overwrite, so an existing target makes the copy fail; each
				// failure is printed and copying continues with the next file.
				Files.copy(Paths.get(sourcePath), Paths.get(outputPath));
			} catch (Exception e) {
				System.out.println("Could not copy: " + sourcePath + " to " + outputPath);
				e.printStackTrace();
			}
    		
    	}

	}
}
