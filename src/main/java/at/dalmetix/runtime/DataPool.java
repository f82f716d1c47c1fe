/*
 * Keeps typed values in an in-memory map keyed by string. As a singleton it is shared app-wide,
 * and its values are lost when the process ends.
 */
package at.dalmetix.runtime;

import at.dalmetix.runtime.exceptions.StorageException;
import at.dalmetix.runtime.interfaces.IStorage;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;

import java.util.HashMap;

@EBean(scope = Scope.Singleton)
public class DataPool implements IStorage {

	private final HashMap<String, Object> mObjectMap = new HashMap<String, Object>();

	@Override
	public boolean valueExists(String key) {
		// True even when the stored value is null, although the getters then return their
		// defaults.
		return this.mObjectMap.containsKey(key);
	}

	@Override
	public <T> void setValue(String key, T value) throws StorageException {
		// Replaces any earlier value under the key; nothing here throws StorageException.
		this.mObjectMap.put(key, value);

	}

	@Override
	public boolean getBoolean(String key) {
		// A missing or null value reads as false or 0, as in Persistence.
		Boolean object = (Boolean) this.mObjectMap.get(key);
		return object != null && object;
	}

	@Override
	public String getString(String key) {
		return (String) this.mObjectMap.get(key);
	}

	@Override
	public int getInt(String key) {
		// A value stored under another type, for example a Long read through getInt, throws
		// ClassCastException from this cast.
		Integer object = (Integer) this.mObjectMap.get(key);
		return object != null ? object : 0;
	}

	@Override
	public long getLong(String key) {
		Long object = (Long) this.mObjectMap.get(key);
		return object != null ? object : 0;
	}

	@Override
	public float getFloat(String key) {
		Float object = (Float) this.mObjectMap.get(key);
		return object != null ? object : 0;
	}

	@Override
	public <T> T getObject(String key) throws StorageException {
		// Unchecked cast: a type mismatch surfaces only where the caller uses the result.
		return (T) this.mObjectMap.get(key);
	}

}
