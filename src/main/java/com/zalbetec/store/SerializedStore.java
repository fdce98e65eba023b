package com.zalbetec.store;

import android.content.Context;

import com.app.rmayrink.ms.MSApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializedStore {
	private final Context context;
	
	public SerializedStore(Context context){
		this.context = context;
	}

	/**
	 * Failures are printed and reported, never thrown, so callers cannot tell whether the write
	 * succeeded. MODE_PRIVATE replaces any existing file of that name.
	 */
	public <T extends Serializable> void saveObject(String filename, T serializable)
	{
		// Both streams are closed when the write ends, also when it fails.
		try (FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos))
		{
			oos.writeObject(serializable);
		}
		catch (Exception e)
		{
			e.printStackTrace();
            MSApplication.getInstance().trackException(e);
		}
	}
	
	// Returns the stored object, or defaultValue if it could not be read
	@SuppressWarnings("unchecked")
	public <T extends Serializable> T loadObject(String filename, T defaultValue)
	{
		// Both streams are closed when the read ends, also when it fails.
		try (FileInputStream fis = context.openFileInput(filename);
				ObjectInputStream ois = new ObjectInputStream(fis))
		{
			// The cast is unchecked, so a stored object of another type surfaces as a
			// ClassCastException at the caller, not here.
			return (T) ois.readObject();
        } catch (FileNotFoundException e) {
            // no stored object yet
        } catch (Exception e) {
            // Any read failure falls through to return defaultValue.
            MSApplication.getInstance().trackException(e);
		}
		return defaultValue;
	}
}
