package com.velvedex.centralconfig.common.parsers;

import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.TypedHashtable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a file of trigger definitions into one TypedHashtable per trigger, with the keys NAME,
 * COMMAND and HELP_TEXT.
 */
public class V3AutoTriggersDatParser implements V3FileParser {

    
    public V3AutoTriggersDatParser() {
        
    }
    
    
    public static void main(String[] args) {
                
                
                
            }
    
            @Override
            public String[] parseFile(String filename){
                return null;
            }
            
            /**
             * Only lines holding a '(' and a later ')', with more than commas between, give a trigger.
             * Other lines are skipped.
             */
            public Vector parseFile(File file){
                
            Vector  parsedFile = new Vector();
            Vector fileAsText = getFileTextVector(file);
            
            String line = "";
            // getFileTextVector trims the vector, so its capacity equals its size and the loop
            // covers every line.
            for (int i = 0; i < fileAsText.capacity(); i++) {
            line = (String) fileAsText.elementAt(i);
            
            
            int startOfTrigger = line.indexOf("(");
            
            int endOfTrigger  = line.lastIndexOf(")");
            
            if (startOfTrigger > -1) {
            if (endOfTrigger > startOfTrigger){
            TypedHashtable trigHash = new TypedHashtable();
            String trigToken = line.substring(startOfTrigger + 1, endOfTrigger);
            
            String[] trigTokens = Lib.tokenize(trigToken, ",");
            if (trigTokens.length == 0)
                continue;
            
            // remove " from start and end of trigger name
            trigHash.put("NAME", trigTokens[0].substring(1, trigTokens[0].length() - 1));
            
            // Added before COMMAND and HELP_TEXT are put. The later puts still show in the result
            // because the same table object is shared.
            parsedFile.addElement(trigHash);
            
            // the command ends with the first token containing a ;
            int endOfCommand = 1;
            // Assumes some token after the name contains ';'. The scan stops at the last token.
            while (endOfCommand < trigTokens.length - 1 && trigTokens[endOfCommand].lastIndexOf(";")  < 0){
                endOfCommand++;
            }
                        
            String command = "";
            for(int ix = 1;ix <= endOfCommand && ix < trigTokens.length; ix++){
                command += trigTokens[ix];
            }
                       
            trigHash.put("COMMAND", command);
                        
            int startOfHelpText = endOfCommand + 13;
            int endOfHelpText = startOfHelpText;
            String helpText = "";
            
            // Help text runs up to and including the first token of two characters or fewer, or to the last token.
            while (endOfHelpText < trigTokens.length - 1 && trigTokens[endOfHelpText].length() > 2){
                endOfHelpText++;
            }
            
            for(int jx = startOfHelpText;jx <= endOfHelpText && jx < trigTokens.length; jx++){
                helpText += trigTokens[jx];
            }
            
                trigHash.put("HELP_TEXT",helpText);
                        
            }
            }
            }
            return parsedFile;
            }
            
            /**
             * getFileTextVector returns a vector containing strings representing lines
             * of text contained in file. If an error occurs while reading, the lines
             * read so far are returned.
             *
             * @param xmlFile File
             * @return Vector
             */
            public  Vector getFileTextVector(File xmlFile) {
            String line = "";
            Vector lines = new Vector();
            
            try (FileInputStream fis =
            new FileInputStream(xmlFile)) {
            
            InputStreamReader visr = new InputStreamReader(fis, "UTF8");
            
            BufferedReader br = new BufferedReader(visr);
            
            while ((line = br.readLine()) != null) {
            lines.addElement(line);
            }
            
            br.close();
            
            }catch(IOException e){
            Lib.log(300, "V3AutoTriggerDataParser ::" + "Error reading text from file: " + xmlFile + e.getMessage());
            }
            
            // Trimming makes capacity equal size, and parseFile loops on capacity.
            lines.trimToSize();
            return lines;
            }
        
    
}
