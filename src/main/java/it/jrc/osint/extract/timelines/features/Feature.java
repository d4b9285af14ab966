package it.jrc.osint.extract.timelines.features;

import it.jrc.osint.extract.timelines.ling.TimelineItem;

import java.util.Properties;

/**
 * Abstract class that models a generic feature.
 */
public abstract class Feature
{
	/*********************************************** 
	* 			INSTANCE VARIABLES                * 
	**********************************************/
	private String name;
	
	/*********************************************** 
	 * 		      ABSTRACT METHODS                * 
	 **********************************************/
	/**
	 * Initialize the feature with the corresponding properties.
	 * @param featProps The properties for feature initialization.
	 * @throws FeatureException Exception for features.
	 */
	abstract public void initialize(Properties featProps) throws FeatureException;
	
	/**
	 * Compute the value of the feature for a timeline item.
	 * @param it Timeline item.
	 * @return A String representing the value of the feature.
	 */
	abstract public String computeValue(TimelineItem it);
	
	/*********************************************** 
	 * 			    GETTERS & SETTERS              * 
	 **********************************************/
	public String getName()
	{
		return this.name;
	}
	abstract public String getFeatureType();
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	/*********************************************** 
	 * 			    PUBLIC METHODS                 * 
	 **********************************************/
	public static Feature createInstance(String featureName)
	{
		Feature f = null;
		if(featureName!=null)
		{
			try
			{
				// The name is resolved inside this package, so it must be a simple class name such
				// as TokenDistance. The calling thread's context class loader does the loading.
				Class<?> featureClass = Thread.currentThread().getContextClassLoader().loadClass(
						"it.jrc.osint.extract.timelines.features."+featureName);
				f = (Feature) featureClass.newInstance();
				// The stored name is the fully qualified class name, not the argument passed in.
				f.setName(featureClass.getName());
			}
			catch (Exception e)
			{
				// Any failure gives null rather than an exception: an unknown class, a class that
				// is not a Feature, or one without an accessible no-argument constructor.
				f = null;
			}
		}
		return f;
	}
	
	/*********************************************** 
	 * 			    PRIVATE METHODS                * 
	 **********************************************/
	/**
	 * Package-private constructor; instances should be created through the static method createInstance.
	 */
	Feature()
	{		
		
	}
}
