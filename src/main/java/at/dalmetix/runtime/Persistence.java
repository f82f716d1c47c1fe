/*
 * Stores key-value pairs in a private SharedPreferences file as a single shared bean. init must
 * run after mContext is injected and before any other method, because every method reads
 * mPersistedValues. setValue writes Integer, Long, String, Boolean and Float values natively and
 * stores any other Serializable as a Base64 string, which getObject reverses.
 */
package at.dalmetix.runtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import at.dalmetix.runtime.exceptions.StorageException;
import at.dalmetix.runtime.interfaces.IStorage;

import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.annotations.RootContext;
import com.googlecode.androidannotations.api.Scope;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@EBean(scope = Scope.Singleton)
public class Persistence implements IStorage {

    /** Reference to the context to get the persisted values from the preferences */
    @RootContext
    Context mContext;

    /** SharedPreferences-pointer to store the persisted values */
    private SharedPreferences mPersistedValues;

    /** Initializes the persitence class
     */
    @AfterInject
    void init() {
        // getClass() returns the concrete instantiated class, so the preferences file is named
        // after that class and not necessarily after Persistence.
        mPersistedValues = mContext.getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
    }

    @Override
    public boolean valueExists(String key) {
        return mPersistedValues.contains(key);
    }

    @Override
    public <T> void setValue(String key, T value) throws StorageException {
        SharedPreferences.Editor storageEditor = mPersistedValues.edit();
        // These type checks must come before the Serializable branch. Integer, Long, String,
        // Boolean and Float are all Serializable, so without them they would be stored as Base64
        // strings.
        if (value instanceof Integer) {
            storageEditor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            storageEditor.putLong(key, (Long) value);
        } else if (value instanceof String) {
            storageEditor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            storageEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            storageEditor.putFloat(key, (Float) value);
        } else {
            // for all other types, it is tried to serialize the item before storing it
            if (value instanceof Serializable) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    ObjectOutputStream os = new ObjectOutputStream(bos);
                    os.writeObject(value);
                    os.close();
                    // NO_WRAP keeps the encoded text on one line, and getObject decodes it with
                    // the same flag.
                    final String encodedString = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
                    storageEditor.putString(key, encodedString);
                } catch (Exception ex) {
                    throw new StorageException("Error occured while serializing of key " + key, ex);
                }
            } else {
                // A null value also ends up here, because instanceof is false for null, so storing
                // null throws.
                throw new StorageException("Value type for " + key + " is not supported");
            }
        }
        // The edits are only committed when no exception was thrown above.
        storageEditor.commit();
    }

    @Override
    public boolean getBoolean(String key) {
        return mPersistedValues.getBoolean(key, false);
    }

    @Override
    public String getString(String key) {
        return mPersistedValues.getString(key, null);
    }

    @Override
    public int getInt(String key) {
        // A missing key and a stored 0 both return 0; valueExists tells them apart.
        return mPersistedValues.getInt(key, 0);
    }

    @Override
    public long getLong(String key) {
        return mPersistedValues.getLong(key, 0);
    }

    @Override
    public float getFloat(String key) {
        return mPersistedValues.getFloat(key, 0);
    }

    @Override
    public <T> T getObject(String key) throws StorageException {
        T returnValue = null;
        try {
            final String serializedValue = mPersistedValues.getString(key, null);
            // A missing key returns null without deserializing. A key that holds a plain String is
            // decoded as Base64 object data, and any failure in that is rethrown as
            // StorageException.
            if (serializedValue != null) {
                final byte[] data = Base64.decode(serializedValue, Base64.NO_WRAP);
                ObjectInputStream oInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                // The cast to T is unchecked, so a mismatched type fails at the caller's
                // assignment rather than here.
                returnValue = (T) oInputStream.readObject();
            }
        } catch (Exception ex) {
            throw new StorageException("Error occured while deserialization of key " + key, ex);
        }
        return returnValue;
    }

}
