package it.jrc.osint.extract.timelines.internal.modules;

import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.util.logging.Redwood;

import it.jrc.lt.core.component.tokenizer.AbstractTokenItem;
import it.jrc.lt.core.component.tokenizer.AbstractTokenizer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import piskorski.util.functions.Files;

/**
 * Implements a PosTagger by wrapping the Stanford posTagger
 * @see edu.stanford.nlp.tagger.maxent.MaxentTagger
 */

public class POSTagger
{
  private static Redwood.RedwoodChannels log = Redwood.channels(POSTagger.class);
  private MaxentTagger tagger;
  private static Set<String> VERB_TAGS;
  private static Set<String> NOUN_TAGS;

  /**
   * Shared single-space label. It is added twice after each merged apostrophe token so the tagged
   * list keeps one entry per input token.
   */
  private static CoreLabel fillerLabel;

  static
  {
    fillerLabel = new CoreLabel();
    fillerLabel.setValue(" ");
    fillerLabel.setWord(" ");

    // Penn Treebank verb tags, with modals (MD) counted as verbs.
    VERB_TAGS = new HashSet<String>();
    VERB_TAGS.add("VB");
    VERB_TAGS.add("VBP");
    VERB_TAGS.add("VBD");
    VERB_TAGS.add("VBN");
    VERB_TAGS.add("VBG");
    VERB_TAGS.add("VBZ");
    VERB_TAGS.add("MD");

    // Common nouns only; proper-noun tags are not counted.
    NOUN_TAGS = new HashSet<String>();
    NOUN_TAGS.add("NN");
    NOUN_TAGS.add("NNS");
  }

  private POSTagger()
  {
  }

  /**
   * Creates an instance of the class by generating the adequate POSTagger from a file containing models
   * @param path
   * @return
   * @throws POSTaggerException
   */
  public static POSTagger createInstance(String path) throws POSTaggerException
  {
    POSTagger pTagger = new POSTagger();
    // Loads the tagger model from path; this body never throws POSTaggerException itself.
    pTagger.tagger = new MaxentTagger(path);

    return pTagger;
  }

  /**
   * Tags the given tokens and returns the resulting list of TaggedWords
   * @param sentence
   * @param tokens
   * @return
   */
  public List<TaggedWord> tagSentence(String sentence, ArrayList<AbstractTokenItem> tokens)
  {
    List<HasWord> sent = new ArrayList<HasWord>();

    int len = tokens.size();
    int end;
    // Token offsets are end-inclusive: a token covers getStart() through getEnd().
    for (int start = 0; start < len; start = end + 1)
    {
      end = start;

      boolean extended = false;

      // A merge needs two tokens after start: the apostrophe-like token and the one after it.
      if (end + 2 < len) // max 2 more tokens
      {
        // Contiguous means the next token starts right after this one's inclusive end.
        if (tokens.get(end + 1).getStart() == tokens.get(start).getEnd() + 1) // check that the next token is contiguous to the current
        {
          String nextToken = tokens.get(end + 1).getText(sentence);

          char first = nextToken.charAt(0);
          // Example: "it", "'" and "s" at offsets 0-1, 2 and 3 become the single word "it's"
          // followed by two fillers, so there are still three entries.
          if ((first == '\'') || (first == '`') || (first == '\u00b4')|| (first == '\u2019'))
          {
            // check that are also contiguous to their successor
            // (as may be expected as these are 1-length tokens)
            if ((tokens.get(end + 1).getEnd() + 1 == tokens.get(end + 2).getStart()))
            {
              end = end + 2; // absorb them
              extended = true;
            }
          }
        }
      }

      // The end is exclusive in substring, hence getEnd() + 1.
      String tokenText = sentence.substring(tokens.get(start).getStart(), tokens.get(end).getEnd() + 1);
      CoreLabel cl = new CoreLabel();
      cl.setValue(tokenText);
      cl.setWord(tokenText);

      sent.add(cl);

      if (extended)
      {
        sent.add(fillerLabel); // must also add labels to absorb the extra
        // tokens
        sent.add(fillerLabel);
      }

    }

    // The result lines up index by index with tokens; the includes* methods rely on this.
    List<TaggedWord> taggedSentence = tagger.tagSentence(sent);
    return (taggedSentence);
  }

  /**
   * Verifies the presence of Verbs in a given list of tags. Indexes <start> and
   * <end> are inclusive positions in the list.
   * @param taggedSequence
   * @param start
   * @param end
   * @return
   * @throws POSTaggerException
   */
  public static boolean includesVERBS(List<TaggedWord> taggedSequence, int start, int end) throws POSTaggerException
  {
    boolean includesTag = false;
    int numEl = taggedSequence.size();
    // Both bounds are inclusive and must lie within the list.
    if (!(start < numEl && start >= 0 && end >= 0 && end < numEl))
    {
      throw new POSTaggerException("Index out of range: " + "[" + start + "," + end + "]");
    }

    for (int i = start; i <= end; i++)
    {
      if (VERB_TAGS.contains(taggedSequence.get(i).tag()))
      {
        return (true);
      }
    }

    return (includesTag);
  }

  /**
   * Verifies the presence of Verbs between selected tokens. Start/End inputs
   * refer to the char position i.e. start = 3 means the first token starting from
   * 3 and end = 3 the first token ending at index 3.
   * @param taggedSequence
   * @param startChar
   * @param endChar
   * @param startToken
   * @param endToken
   * @param tokens
   * @return
   * @throws POSTaggerException
   */
  public static boolean includesVERBS(List<TaggedWord> taggedSequence, int startChar, int endChar, int startToken, int endToken, ArrayList<AbstractTokenItem> tokens) throws POSTaggerException
  {
    int start = -1;
    int end = -1;

    int i;
    // Finds the first token starting at or after startChar. The end search begins there and needs
    // a token ending exactly at endChar.
    for (i = startToken; i <= endToken; i++)
    {
      if (tokens.get(i).getStart() >= startChar)
      {
        start = i;
        break;
      }
    }

    for (int k = i; k <= endToken; k++)
    {
      if (tokens.get(k).getEnd() == endChar)
      {
        end = k;
        break;
      }
    }

    // Throws when either bound matches no token in startToken..endToken.
    if (!((start != -1) && (end != -1)))
    {
      throw new POSTaggerException("Wrong input");
    }

    for (i = start; i <= end; i++)
    {
      // taggedSequence holds tags from startToken onwards, so the index is shifted by startToken.
      if (VERB_TAGS.contains(taggedSequence.get(i - startToken).tag()))
      {
        return (true);
      }
    }

    return (false);
  }

  /**
   * Verifies the presence of Nouns between selected tokens. Start/End inputs
   * refer to the char position i.e. start = 3 means the first token starting from
   * 3 and end = 3 the first token ending at index 3.
   * @param taggedSequence
   * @param startChar
   * @param endChar
   * @param startToken
   * @param endToken
   * @param tokens
   * @return
   * @throws POSTaggerException
   */
  public static boolean includesNOUNS(List<TaggedWord> taggedSequence, int startChar, int endChar, int startToken, int endToken, ArrayList<AbstractTokenItem> tokens) throws POSTaggerException
  {
    int start = -1;
    int end = -1;

    int i;
    for (i = startToken; i <= endToken; i++)
    {
      if (tokens.get(i).getStart() >= startChar)
      {
        start = i;
        break;
      }
    }

    for (int k = i; k <= endToken; k++)
    {
      if (tokens.get(k).getEnd() == endChar)
      {
        end = k;
        break;
      }
    }

    if (!((start != -1) && (end != -1)))
    {
      throw new POSTaggerException("Wrong input");
    }

    for (i = start; i <= end; i++)
    {
      // Same indexing as in includesVERBS: the tags start at startToken.
      if (NOUN_TAGS.contains(taggedSequence.get(i - startToken).tag()))
      {
        return (true);
      }
    }

    return (false);
  }

  /**
   * auxiliary method to print a list of tagged words
   * @param taggedSentence
   * @return
   */
  public static StringBuffer toStringBuffer(List<TaggedWord> taggedSentence)
  {
    StringBuffer s = new StringBuffer();
    for (TaggedWord w : taggedSentence)
    {
      s.append(w.word());
      s.append("[");
      s.append(w.tag());
      s.append("]");
      s.append(' ');
    }

    return (s);
  }


  /**
   * Tags each line of args[0] and writes "word[TAG]" per token to args[1], one sentence per line.
   */
  public static void main(String[] args) throws IOException, POSTaggerException
  {
    String inputFile = args[0];
    String outputFile = args[1];

    AbstractTokenizer tokenizer = AbstractTokenizer.createInstance("basicTokenizer");

    String[] sentences = Files.FileToStringArray(inputFile, "UTF-8");

    StringBuffer output = new StringBuffer();

    POSTagger pTagger = createInstance("system_resources/EN/POSTagger/english-left3words-distsim.tagger");
    for (String s : sentences)
    {
      ArrayList<AbstractTokenItem> tokens = tokenizer.tokenize(s);
      List<TaggedWord> taggedSentence = pTagger.tagSentence(s, tokens);
      output.append(toStringBuffer(taggedSentence));
      output.append(System.lineSeparator());
    }

    Files.StringBufferToFile(outputFile, output, "UTF-8");

  }

}
