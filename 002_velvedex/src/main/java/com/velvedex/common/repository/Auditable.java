package com.velvedex.common.repository;

/**
 * Marks an object whose actions a repository manager may record in the audit trail.
 */
public interface Auditable {
}
