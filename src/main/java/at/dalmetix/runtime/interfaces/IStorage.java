/*
 * Key-value store that is read by type: each typed getter reads the value under a key, and
 * valueExists tells whether the key holds anything. Only the generic setValue and getObject
 * declare StorageException.
 */
package at.dalmetix.runtime.interfaces;

import at.dalmetix.runtime.exceptions.StorageException;

/**
 * Key-value storage offered to the pages.
 */
public interface IStorage {

    boolean valueExists(String key);

    <T> void setValue(String key, T value) throws StorageException;

    boolean getBoolean(String key);

    String getString(String key);

    int getInt(String key);

    long getLong(String key);

    float getFloat(String key);

    <T> T getObject(String key) throws StorageException;
}
