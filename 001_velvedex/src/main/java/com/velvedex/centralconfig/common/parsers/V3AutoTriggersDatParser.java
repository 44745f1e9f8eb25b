/*
 * Turns a line-based text file into a Vector of TypedHashtable records, one for each line that
 * holds a parenthesised, comma-separated list. getFileTextVector reads the file as UTF-8 lines.
 * parseFile splits the text between the first '(' and the last ')' of each line into tokens. From
 * those tokens it stores NAME from the first token, COMMAND from the tokens that follow it, and
 * HELP_TEXT from a run of tokens further along.
 */
package com.velvedex.centralconfig.common.parsers;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class V3AutoTriggersDatParser
    implements V3FileParser
{
  public V3AutoTriggersDatParser()
  {
  }

  /**
   * Returns null; the parsing is done by the File overload.
   */
  public String[] parseFile(String filename) {
    return null;
  }

  public Vector parseFile(File file) {
    Vector dataTypedHashTVec = new Vector();
    TypedHashtable dataTypedHash = null;

    String currentLineString = "";

    Vector fileV = getFileTextVector(file);

    // capacity() equals the line count here because getFileTextVector calls trimToSize before it
    // returns.
    for (int i = 0; i < fileV.capacity(); i++) {
      currentLineString = (String) fileV.elementAt(i);

      int fromPos = currentLineString.indexOf("(");
      int toPos = currentLineString.lastIndexOf(")");

      // A line with no '(' followed later by a ')' gives no record; for "t(a,b)" the tokens come
      // from "a,b".
      if (fromPos > -1 && toPos > fromPos) {
        dataTypedHash = new TypedHashtable();

        String[] tokensArr = Lib.tokenize(currentLineString.substring(fromPos + 1, toPos), ",");
        if (tokensArr.length == 0)
          continue;
        // NAME is the first token with its first and last characters removed.
        dataTypedHash.put("NAME", tokensArr[0].substring(1, tokensArr[0].length() - 1));
        dataTypedHashTVec.addElement(dataTypedHash);

        // The command runs up to the first token containing a ';', or to the last token
        int linePos = 1;
        while (linePos < tokensArr.length - 1 && tokensArr[linePos].lastIndexOf(";") < 0) {
          linePos++;
        }

        String com = "";

        // Tokens 1 to linePos are joined with nothing added between them; for tokens [n, a, b;,
        // c], linePos stops at 2 and COMMAND is "ab;".
        for (int lineTokensPos = 1; lineTokensPos <= linePos && lineTokensPos < tokensArr.length; lineTokensPos++) {
          com += tokensArr[lineTokensPos];
        }

        dataTypedHash.put("COMMAND", com);

        // The help text starts 13 tokens after the end of the command
        int from = linePos + 13;
        int to = from;
        String helpTxt = "";

        // The help text runs up to and including the first token of two characters or fewer, or
        // to the last token.
        while (to < tokensArr.length - 1 && tokensArr[to].length() > 2) {
          to++;
        }

        // If from lies past the last token, the loop adds nothing and HELP_TEXT is empty.
        for (int lineTokensPos = from; lineTokensPos <= to && lineTokensPos < tokensArr.length; lineTokensPos++) {
          helpTxt += tokensArr[lineTokensPos];
        }

        dataTypedHash.put("HELP_TEXT", helpTxt);

      }
    }

    return dataTypedHashTVec;
  }

  public Vector getFileTextVector(File file) {
    Vector tmpTokensVector = new Vector();
    try (FileInputStream fs = new FileInputStream((File) file)) {
      InputStreamReader d = new InputStreamReader(fs, "UTF8");

      BufferedReader in = new BufferedReader(d);

      String strLine;

      while ((strLine = in.readLine()) != null) {

        tmpTokensVector.addElement(strLine);

      }

      in.close();
    }
    catch (IOException ie) {
      // After a read error the lines read so far are still returned, so parseFile works on a
      // partial or empty list.
      Lib.log(30000, "V3AutoTriggerDataParser ::Error reading text from file: " + file + ie.getMessage());
    }

    tmpTokensVector.trimToSize();
    return tmpTokensVector;

  }

  public static void main(String[] args) {

  }
}
