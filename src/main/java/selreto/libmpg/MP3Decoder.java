/*
 * Wraps a native MP3 decoder behind a Java object that holds an opaque native handle. The static
 * block loads and initializes the library once per class load. The constructor opens a file to
 * obtain a nonzero handle, and every public method forwards that handle to its native counterpart
 * until close releases it.
 */
package selreto.libmpg;

import java.io.UnsupportedEncodingException;

public class MP3Decoder {
	static {
		// load the native library matching the JVM's data model
		boolean _64bit = System.getProperty ("sun.arch.data.model").equals ("64");
		// The library name is "mpg64" on a 64-bit JVM and "mpg" otherwise.
		System.loadLibrary ("mpg" + (_64bit ? "64" : ""));
		// A nonzero result aborts class initialization with an Error, so no instance can be built.
		int rc = initialize ();
		if (rc != 0)
			throw new Error ("Error " + rc + "initializing MP3Decoder");
	}

	private static native int initialize ();
	private native void delete (long handle);
	private native long openFile (String path);

	public MP3Decoder (String path) {
		handle = openFile (path);
		if (handle == 0L)
			throw new IllegalArgumentException ("couldn't open file");
	}

	public final void close () {
		if (handle != 0L) {
			delete (handle);
			// Zeroing the handle makes later close calls, including the one from finalize, do
			// nothing.
			handle = 0L;
		}
	}

	@Override
	public void finalize () {
		close ();
	}

	public final int read (short[] samples) {
		// The constant 245760 is passed as the sample count whatever the array's length.
		return readSamples (handle, samples, 245760);
	}

	private native int readSamples (long handle, short[] samples, int num_samples);

	private native int getNumChannels (long handle);
	private native int getRate (long handle);
	private native long getLength (long handle);

	public final int getNumChannels () {
		return getNumChannels (handle);
	}

	public final int getRate () {
		return getRate (handle);
	}

	public final long getLength () {
		return getLength (handle);
	}

	private native String getTagValue (long handle, int whichTag);
	private native boolean getTagValueV1 (long handle, byte[] buffer, int whichTag);

	// whichTag is 1-based; the native side takes a 0-based index
	public final String getTag (int whichTag) {
		// For example, getTag(1) asks the native side for index 0; a null result falls through to
		// the fixed 60-byte lookup.
		String value = getTagValue (handle, whichTag - 1);
		if (value != null)
			return value.trim ();
		else {
			byte[] buffer = new byte[60];
			if (getTagValueV1 (handle, buffer, whichTag - 1)) {
				try {
					// trim also strips trailing NUL bytes, because it removes characters at or
					// below space.
					return new String (buffer, "ISO-8859-1").trim ();
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace ();
					return null;
				}
			}
			else
				return null;
		}
	}

	private native byte[] getCover (long handle);

	public final byte[] getCover () {
		return getCover (handle);
	}

	/**
	 * Zero means no file is open.
	 */
	private long handle;
}
