package com.velvedex.common.repository.util;

import java.util.Hashtable;

/**
 * The Hashtable the external tool manager keeps its program paths in. Its only user stores and
 * reads entries, so it adds nothing to Hashtable.
 */
public class NotifyingHashtable extends Hashtable {
  private static final long serialVersionUID = 1L;
}
