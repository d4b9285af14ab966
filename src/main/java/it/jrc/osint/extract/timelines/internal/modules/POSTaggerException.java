/*
 * Checked exception carrying a message, thrown for bad tagger input such as out-of-range indexes.
 */
package it.jrc.osint.extract.timelines.internal.modules;

public class POSTaggerException extends Exception
{
  //////////////////////////////////////////////////////////
  public POSTaggerException(String message)
  {
    super(message);
  }
}
