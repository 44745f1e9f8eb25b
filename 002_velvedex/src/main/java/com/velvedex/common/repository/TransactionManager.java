package com.velvedex.common.repository;

/**
 * Marks the object that keeps the repository's distribution transactions (the central
 * repository).
 */
public interface TransactionManager {
}
