package com.velvedex.common.repository;

/**
 * Decides from the central repository's state whether a task may be carried out.
 */
public interface Negotiatior extends Initializable {

    boolean canDo(String item, int userid, int requiredRole);
}
