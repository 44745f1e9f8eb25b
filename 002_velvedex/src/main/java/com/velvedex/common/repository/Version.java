package com.velvedex.common.repository;

/**
 * Marks a repository component that carries a version tag of its own.
 */
public interface Version {
}
