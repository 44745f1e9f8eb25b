package com.velvedex.common.repository;

import com.velvedex.common.repository.util.Lib;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 *
 * This class allows the central repository to negotiate with every object that interacts with it, deciding from the
 * central repository's state whether an action may be carried out.
 */

public class BasicNegotiatior implements Negotiatior {

  boolean initialised = false;
  private String resourceFilename = "com.velvedex.common.repository.repository_state_map" ;
  Hashtable stateMachineAllowMap = new Hashtable() ;
  Hashtable stateMachineExcludeMap = new Hashtable() ;

  Hashtable userActionsMap = new Hashtable() ;

  private ResourceBundle resources = null ;
  private String anything  = "*" ;

  String unknown = "UNKNOWN" ;
  String ok = "OK" ;
  String failed = "FAILED" ;
  String starting = "STARTING" ;
  String started = "STARTED" ;
  String stopping = "STOPPING" ;
  String stopped = "STOPPED" ;
  String synchronising = "SYNCHRONISING" ;
  String swapped = "SWAPPED" ;
  String archiving = "ARCHIVING" ;
  String restoring = "RESTORING" ;

  /**
   * The resource string being sought for
   */
  String resourceStr;

 public BasicNegotiatior(){

  }

  /*
   * Load the state map resource bundle; exits if it cannot be found.
   */
  public void loadResources() {

    try{
      // Looks up repository_state_map on the classpath by base name; a missing bundle ends the
      // process with status 1.
      resources = (PropertyResourceBundle)
        ResourceBundle.getBundle(resourceFilename);
      } catch (MissingResourceException e){e.printStackTrace();
          System.err.println() ;
          Lib.log( 300, "BasicNegotiatior :: loadResources properties " + resourceFilename + " not found" + e.getMessage() ) ;

        // exit the server
        System.exit(1);
    }
  }

  /**
   * Get the resource string from the configuration file;
   */
  protected String getResourceString(String key) {
    try {resourceStr = resources.getString(key);
    } catch (MissingResourceException e) {
      // A missing key yields null. Calling this before loadResources throws NullPointerException
      // from resources.
      resourceStr = null;
      }
    return resourceStr;
    }


    public void setInitialized(boolean initialised) {
    this.initialised = initialised;
  }

  public boolean isInitialized() {
    return initialised;
  }

  void readStateMachine(){
    loadResources() ;

    // "states" holds a comma list of state names. For each name X, the keys XContext and XExclude
    // give its allow and exclude lists.
    String[] s = Lib.tokenizeCsv( getResourceString( "states" ) ) ;

    for( int x = s.length - 1 ; x > -1 ; x -- ){
      String context = getResourceString( s[ x ] + "Context" ) ;
      String exclude = getResourceString( s[ x ] + "Exclude" ) ;

      // canDo looks up by getStateAsString, so names are stored upper-cased. A missing key is
      // not stored (Hashtable rejects null values). The loop runs
      // backwards, so of two names equal after upper-casing, the earlier one wins.
      if( context != null )
        stateMachineAllowMap.put( s[ x ].toUpperCase() , context ) ;
      if( exclude != null )
        stateMachineExcludeMap.put( s[ x ].toUpperCase() , exclude ) ;
    }

  }

  public boolean initialize(){
    try{
      readStateMachine() ;
      setInitialized( true ) ;
    }catch( Exception e ){
      setInitialized( false ) ;
    }

    return isInitialized() ;
  }

  public boolean canDo( String item , int userid , int requiredRole ){
    boolean ok = false ;
    String stateAsString = CentralRepository.m_centralRepository.getStateAsString() ;
    int systemState = CentralRepository.m_centralRepository.getState() ;
    String[] list ;
    // A state with no entry becomes the text "null" through the concatenation.
    String allowedToDo = stateMachineAllowMap.get( stateAsString ) + "" ;
    String denyToDo = stateMachineExcludeMap.get( stateAsString ) + "" ;

    // Matching is by case-sensitive prefix. Allow "*" admits all but exclude prefixes, e.g.
    // exclude "del" denies "deleteUser". Deny "*" admits only allow prefixes. Otherwise a
    // non-empty allow list alone decides, and with none the result stays false. One-character
    // values count as empty.
    if( allowedToDo.equals( anything ) ){
      ok = true ;
      if( denyToDo.length() > 1 ){
        String[] exclude = Lib.tokenizeCsv( denyToDo ) ;
        for( int x = 0 ; x < exclude.length ; x ++ ){
          if( item.startsWith( exclude[ x ] ) )
            ok = false ;
        }
      }
    }else{
      if( denyToDo.equals( anything ) ){
        ok = false ;
        if( allowedToDo.length() > 1 ){
          String[] include = Lib.tokenizeCsv( allowedToDo ) ;
          for( int x = 0 ; x < include.length ; x ++ ){
            if( item.startsWith( include[ x ] ) )
              ok = true ;
          }
        }
      }else{
        if( allowedToDo.length() > 1 ){
          ok = false ;
          list = Lib.tokenizeCsv( allowedToDo ) ;
          for( int x = 0 ; x < list.length ; x ++ ){
            if( item.startsWith( list[ x ] ) )
              ok = true ;
          }
        }else{
          if( denyToDo.length() > 1 ){
            String[] exclude = Lib.tokenizeCsv( denyToDo ) ;
            for( int x = 0 ; x < exclude.length ; x ++ ){
              if( item.startsWith( exclude[ x ] ) )
                ok = false ;
            }
          }
        }
      }
    }

    return ok ;
  }


}
