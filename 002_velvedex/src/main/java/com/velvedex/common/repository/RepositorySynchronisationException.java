package com.velvedex.common.repository;

/**
 * Thrown when one repository cannot be brought into step with another.
 */
public class RepositorySynchronisationException extends Exception {
}
