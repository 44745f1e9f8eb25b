/*
 * Checks, per JDBC connection, whether a string value can be stored in an object server column. It
 * finds the server's character set, maps it to a Java charset through a table read from
 * csemap.dat, and encodes the value to compare its byte length with the column length. The single
 * instance from getInstance loads the allowed and blocked encoding-to-locale maps once, and all
 * other state sits in static tables keyed by Connection. initialiseCharSetEncoder must run for a
 * connection before validateI18N can encode anything, since validateI18N only reads the stored
 * encoder. A disable.validate.I18N property that Lib.isTrue accepts short-circuits every public
 * check.
 */
package com.velvedex.objectserver;

import com.velvedex.centralconfig.ConfigurationContext;
import com.velvedex.centralconfig.util.ShowDialog;
import com.velvedex.common.repository.oem.OEM;
import com.velvedex.common.repository.util.Lib;
import com.velvedex.common.repository.util.Strings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

public class I18NCharacterSetManager {
    static I18NCharacterSetManager manager = null;
    /**
     * Maps the server's character set name to a Java charset name; null until loadCharSetTable
     * runs, and that null is what triggers the load in initialiseCharSetEncoder.
     */
    static Hashtable charsetConversionTable = null;
    static String UNKNOWN = "Unknown";
    
    static boolean cseMappingInstalled = false;
    /**
     * Encoding name to a Vector of locale strings, filled from cse_allow_map.dat and
     * cse_block_map.dat by installCSEMapping.
     */
    static Hashtable allowedCseMappings = null;
    static Hashtable blockededCseMappings = null;
    /**
     * Caches the version check per connection so metadata is queried once; an entry is added only
     * when the check completes without an exception.
     */
    static Hashtable charSetConversionCapabilityTable = new Hashtable();
    /**
     * Per connection: the resolved encoding name, SWITCHED_OFF once checking is disabled for it,
     * or UNKNOWN when getOSCharset finds no charset.
     */
    static Hashtable connectionToCharacterset = new Hashtable();
    static String defaultLocaleMap = "csemap.dat";
    static String CSE_TITLE = "CharacterSetEncoding Error";
    /**
     * Relative to the omni.home system property; all three data files are read from this
     * directory.
     */
    static String configDir = Lib.FS + "java" + Lib.FS + "jars" + Lib.FS;
    
    /**
     * Conversion counts as supported only for major above 7, or major 7 with minor above 70: major
     * 8 with any minor and major 7 minor 71 qualify, major 7 minor 70 does not.
     */
    static int EARLIEST_UNSUPPORTED_MAJOR_VALUE = 7;
    static int LATEST_UNSUPPORTED_MINOR_VALUE = 70;
    
    /**
     * Marker stored in connectionToCharacterset; validateI18N skips any connection carrying it.
     */
    static String SWITCHED_OFF = "_OFF_";
    /**
     * Connection to the CharsetEncoder created by initialiseCharSetEncoder.
     */
    static Hashtable encoderTable = new Hashtable();
    
    
    private I18NCharacterSetManager() {

    }


    /**
     * Lazily creates the singleton and loads the allow and block maps on the first call; later
     * calls return the same instance.
     */
    public static I18NCharacterSetManager getInstance(){
	if(manager == null) {
	    manager = new I18NCharacterSetManager();
	    manager.installCSEMapping();
	}
	return manager;
    }
    
    /**
     * When reading the version throws, nothing is cached and false is returned, so the metadata is
     * queried again on the next call.
     */
    public boolean isCharSetConversionSupported(Connection cxn) {        
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return false;
	}
	boolean rv = false;	
	if(charSetConversionCapabilityTable.containsKey(cxn)) {
	    rv =  ((Boolean)charSetConversionCapabilityTable.get(cxn)).booleanValue();
	}
	else {
	    try {           
		if(MetaData.getOSVersion(cxn)  > EARLIEST_UNSUPPORTED_MAJOR_VALUE || 
		   MetaData.getOSVersion(cxn)  == EARLIEST_UNSUPPORTED_MAJOR_VALUE  &&  MetaData.getOSMinorVersion(cxn) > LATEST_UNSUPPORTED_MINOR_VALUE){
		    rv = true;
		    charSetConversionCapabilityTable.put(
							 cxn, new Boolean(rv));                
		}
		else{
		    charSetConversionCapabilityTable.put(
							 cxn, new Boolean(rv));                
		}        
	    }
	    catch(Exception e) {
		ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.isCharSetConversionSupported", "Exception: " + e.toString());
	    }
	}   

	return rv;
    }    
        
    /**
     * An encoding absent from the allow map permits any locale, while one present there permits
     * only its listed locales; in both cases a locale in the block map for that encoding is
     * refused. E.g. with allow entry X mapped to [en_US], X with de_DE gives false, and Y with
     * de_DE gives true unless blocked.
     */
    public boolean isCSEMapAllowed(String charSetEncoding, String locale) {
        boolean rv = true;
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return rv;
	}
        if ( allowedCseMappings != null && allowedCseMappings.containsKey(charSetEncoding) ) {
            rv = ((Vector) allowedCseMappings.get(charSetEncoding)).contains(locale);
            rv = rv ? !isCSEMapBlocked(charSetEncoding, locale) : rv;             
        }
        
        rv = rv ? !isCSEMapBlocked(charSetEncoding, locale) : rv;                
        return rv;
    }   
         
    /**
     * Blocked only when the block map has an entry for the encoding that lists this exact locale
     * string.
     */
    public boolean isCSEMapBlocked(String charSetEncoding, String locale) {
        boolean rv = false;
        
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return rv;
	}
        if ( blockededCseMappings != null && blockededCseMappings.containsKey(charSetEncoding) ) {
            rv = ((Vector) blockededCseMappings.get(charSetEncoding)).contains(locale);            
        }        
        return rv;
    }       
    
    /**
     * Loads the charset table on first use; if that load throws, nothing is set up for this
     * connection. The table field is assigned before the file is opened, so a failed load leaves
     * it empty but non-null and it is not loaded again.
     */
    public void initialiseCharSetEncoder(Connection connection) {
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return;
	}
	if(charsetConversionTable == null) {	    
	    try {
		loadCharSetTable();
	    }
	    catch(Exception e) {
		ConfigurationContext.getLogger().logSystem(300, "I18NCharacterSetManager.initialiseCharSetEncoder", "Exception: " + e.toString());
		return;
	    }
	}        
	
	// Uses the uncached version check, so the cache in isCharSetConversionSupported is neither
	// read nor filled here.
	if(isCarSetConversionSupported(connection)) {
	    Charset charset =  null;
	    try {
		// Any failure here, including a null name from getOSCharacterSetEncoding, lands in the
		// catch, which warns the user and switches checking off for this connection.
		charset = Charset.forName(manager.getOSCharacterSetEncoding(connection));                                                
	    }
	    catch(Exception e){
		ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.installCharSetEncoder", "Failed to get character set encoding", e.getLocalizedMessage());
		ShowDialog.showError(null, CSE_TITLE,"Non mappable encoding\n<html><i> " + getCharacterSetEncoding(connection) + "\n<html><b>Character Set Encoding checking has been disabled.\nTake care when editing String type data.\n\nPlease refer to  documentation for help on correcting this issue.");                                
		connectionToCharacterset.put(connection, SWITCHED_OFF);
	    }
	    if (charset != null) {
		CharsetEncoder encoder = charset.newEncoder();
		encoderTable.put(connection, encoder);
	    }	
	}
    }    
   
    /**
     * True when the buffer's limit, which after encode is the number of encoded bytes, is at most
     * length.
     */
    boolean test(Buffer in, int length){
	if (in.limit() <= length)
	    return true;
	return false;
    }
    
    /**
     * Checks for i18n compatibility issues.
     */
    public String validateI18N(Connection connection, String value, int length) {
   	       
        // Returns null when the value fits or checking does not apply, and a message otherwise. A
        // missing encoder, meaning initialiseCharSetEncoder stored none for this connection,
        // returns an error text without encoding anything.
        String rv = null; 
        String localisedMessage = "CharacterSetEncoder Error : Encoder failed to install.";       
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return rv;
	}
        if(!isCharSetConversionSupported(connection)){
            return rv;
	}
	
        if(SWITCHED_OFF.equals(connectionToCharacterset.get(connection))){
            return rv;
	}
      
        CharsetEncoder encoder = getCharsetEncoder(connection);

        if (encoder == null) {
            try {
               localisedMessage = "CharacterSetEncoder Error : Encoder failed to install (" + MetaData.getOSServerCharacterSet(connection) +")";
                ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.validateI18N", "Exception: " + localisedMessage);
	    }
	    catch(Exception e) {
		ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.validateI18N", "Exception: " + localisedMessage +""+ e.toString());
	    }	
	    return localisedMessage;
	}
                
        
	// The buffer is sized to the value's char count, and rewind moves the position back to the
	// start while the limit stays at capacity, which equals the value length, so the encoder reads
	// the whole value.
	CharBuffer in = CharBuffer.allocate(value.length());
	in.put(value);
	in.rewind();
        
	try {      
            // An encoder made by newEncoder reports unmappable characters, so a value the server
            // charset can't represent throws CharacterCodingException instead of being replaced.
            ByteBuffer out = encoder.encode(in);
                                    
            int size = out.limit();
            
            test(out, length);
            
            // Compares bytes, not chars: with a UTF-8 encoder "é" becomes 2 bytes, so for length 1
            // the result is "é(2) exceeds column storage(1)".
            boolean error = size > length;
            
            if (error) {
                rv =  value + "(" + size + ") " + "exceeds column storage(" + length + ")";
            }            
        }
        catch (CharacterCodingException e){
            rv = "CharacterCodingException:\n" + value + " can not be mapped into " + encoder.charset().displayName();
            ConfigurationContext.getLogger().logSystem(300, "I18NCharacterSetManager.validateI18N", "Exception: " + rv +""+ e.toString());
        }                

        return rv;
    }
    
    /**
     * Raw cached value, possibly SWITCHED_OFF or UNKNOWN; null when nothing has been resolved yet.
     */
    String getCharacterSetEncoding(Connection connection) {
	return (String)connectionToCharacterset.get(connection);
    }
    
    /**
     * Returns the cached entry when present, even a marker. Otherwise it maps the server's
     * character set through the table and caches the result. With no mapping it shows a dialog,
     * stores SWITCHED_OFF and still returns null for this call. A metadata failure shows a dialog
     * and caches nothing, so the lookup is retried next time.
     */
    public String getOSCharacterSetEncoding(Connection connection) {
	if (Lib.isTrue(System.getProperty("disable.validate.I18N", ""))) {
	    return null;
	}
        String rv = null;
        String osCharacterSetEncoding = null;
        try {
            rv = getCharacterSetEncoding(connection);
            
            if(rv == null) {
                osCharacterSetEncoding = remapCharacterSet(MetaData.getOSServerCharacterSet(connection));
            
                if (osCharacterSetEncoding != null) {
                    rv = osCharacterSetEncoding;
		    connectionToCharacterset.put(connection, rv);
                }
                else {
                    ShowDialog.showError(null, CSE_TITLE,
                                         "No mapping for encoding " + MetaData.getOSServerCharacterSet(connection) +
                        "; this may result in loss of data integrity.\n\nPlease refer to " + OEM.getProductId() +" documentation for help on correcting this issue." + 
                        "\n\nIt is recommended that you do not make changes to the " +Strings.ObjectServer+ "."
                    );
		    connectionToCharacterset.put(connection, SWITCHED_OFF);
                }
            }
        }
        catch(Exception e){
            ShowDialog.showError(
                ConfigurationContext.getApplicationFrame(), "SQL Error", "Failed to get character set encoding \n\n" + e.getMessage()
            );
            ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.getOSCharacterSetEncoding", "Failed to get character set encoding");
        }                
		
        return rv;
    }    
 
   
    
    /**
     * The cached encoding is looked up again as a key in the conversion table. A name found there
     * is cached for the connection and turned into a Charset; otherwise UNKNOWN is cached and null
     * returned. Null and marker encodings return null without touching the cache.
     */
    Charset getOSCharset(Connection connection) {
        String osCharacterSetEncoding = manager.getOSCharacterSetEncoding(connection);
        
        if (osCharacterSetEncoding == null) { return null; } 
        else if(osCharacterSetEncoding.equalsIgnoreCase(SWITCHED_OFF)){return null;}
        else if(osCharacterSetEncoding.equalsIgnoreCase(UNKNOWN)){return null;}
      
        String charsetName = (String)charsetConversionTable.get(osCharacterSetEncoding);   
 
	if(UNKNOWN.equalsIgnoreCase(charsetName)) {
	    charsetName = null;
	}
	
        if(charsetName != null) {
	    connectionToCharacterset.put(connection, charsetName);             
	    return Charset.forName(charsetName);        
        }
        connectionToCharacterset.put(connection, UNKNOWN);             
        return null;
    }    
        
    private void loadCharSetTable()throws Exception{
        charsetConversionTable  = new Hashtable();            
        BufferedReader reader = null;            
        // Without the omni.home property, string concatenation yields a path starting with "null",
        // the open fails and the exception propagates.
        String fileName = System.getProperty("omni.home") + configDir + defaultLocaleMap;
        reader = new BufferedReader( new FileReader(fileName));            
        try {
            String line = "";
            while((line = reader.readLine()) != null) {
                // Each line is split on spaces: the first token is the server name and the second
                // the Java charset name. Extra tokens are ignored, shorter lines are skipped, and
                // a repeated server name keeps the last line's value.
                String[] tokens   = Lib.tokenize(line, " ");            
                if (tokens.length < 2) continue;
                charsetConversionTable.put(tokens[0], tokens[1]);                                    
            }
        }
        finally {
            reader.close();
        }
    }
        
    /**
     * Returns UNKNOWN when the table isn't loaded, the name is null, or it equals UNKNOWN;
     * otherwise the mapped value, or null when unmapped, which getOSCharacterSetEncoding treats as
     * no mapping.
     */
    String remapCharacterSet(String serverCharacterSet) {
        if (charsetConversionTable != null && serverCharacterSet != null){
		if(serverCharacterSet.equals(UNKNOWN)) return UNKNOWN;
            Object mapped = charsetConversionTable.get(serverCharacterSet);
            return mapped == null ? null : mapped.toString();
        }
        else {
            return UNKNOWN;
        }
    }
    
    CharsetEncoder getCharsetEncoder(Connection connection) {
	return (CharsetEncoder)encoderTable.get(connection);
    }

    /**
     * Reads lines of the form encoding=locale,locale. Missing files, lines starting with '#', and
     * lines that don't split into exactly two parts on '=' are skipped. A repeated encoding
     * replaces the earlier locale list, and a read error is logged while the entries loaded so far
     * are kept.
     */
    void loadCSEMap(Hashtable cseMappingTable, String filePath) {
        if ( Lib.fileExists(filePath) && cseMappingTable != null ) {           
            String line = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader( new FileReader(filePath));
                while ( (line = reader.readLine()) != null) {
                    if (line.startsWith("#")) continue;
                    String[] p = Lib.tokenize(line, "=");
                    if (p.length == 2) {
                        String[] tokens = Lib.tokenize(p[1], ",");                
                        if ( tokens.length > 0 ) {
                            Vector locales = new Vector(tokens.length);
                            for (int i = 0; i < tokens.length; i++) {
                                locales.addElement(tokens[i]);
                            }
                            cseMappingTable.put(p[0], locales);
                        }
                    }                    
                }                                
            }
            catch(Exception e) {
                ConfigurationContext.getLogger().logSystem(200, "ObjectServerData.loadCharSetTable", "Exception: " + e.toString());
            }
            finally {
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch(Exception ce) {
                    }
                }
            }
        }      
    }
    
    /**
     * The flag loads the maps once per JVM; both tables are created even when the files are
     * missing, and the allow and block checks then find no entries.
     */
    void installCSEMapping() {
        if (!cseMappingInstalled) {
            cseMappingInstalled = true;

            allowedCseMappings = new Hashtable();
            blockededCseMappings = new Hashtable();

            // Runs from getInstance after manager is assigned; these calls go through manager.
            manager.loadCSEMap(allowedCseMappings, System.getProperty("omni.home") + configDir + "cse_allow_map.dat");
            manager.loadCSEMap(blockededCseMappings, System.getProperty("omni.home") + configDir + "cse_block_map.dat");          
        }           
    }
   
    /**
     * Same version rule as isCharSetConversionSupported but without the cache or the disable
     * property; an exception is logged and false returned.
     */
    private boolean isCarSetConversionSupported(Connection connection) {                
        boolean rv = false;
        try{                   
            rv = (MetaData.getOSVersion(connection)  > EARLIEST_UNSUPPORTED_MAJOR_VALUE || 
		  MetaData.getOSVersion(connection) == EARLIEST_UNSUPPORTED_MAJOR_VALUE && MetaData.getOSMinorVersion(connection) > LATEST_UNSUPPORTED_MINOR_VALUE);                         
        }
        catch(Exception e){
            ConfigurationContext.getLogger().logSystem(200, "I18NCharacterSetManager.isCarSetConversionSupported", "Exception: " + e.toString());            
        }
        return rv;    
    }        
}
