// prints an MP3 file's format, tags, cover and sample count
public class Info {
	/**
	 * Expects the MP3 path as args[0]; with no arguments, the array access throws before any
	 * output.
	 */
	public static void main (String[] args) {
		var mp3 = new selreto.libmpg.MP3Decoder (args[0]);
		var out = System.out;
		out.println (mp3.getNumChannels () + " channels, " + mp3.getRate () + " Hz, length " + mp3.getLength ());
		for (int i = 1; i <= 6; i++)
			out.println (i + ": " + mp3.getTag (i));
		var cover = mp3.getCover ();
		out.println ("cover: " + (cover == null ? "none" : cover.length + " bytes"));
		short[] samples = new short[245760];
		int n, decoded = 0;
		// Adds up each read's count until read returns zero or less; for a stereo file the total
		// is twice getLength.
		while ((n = mp3.read (samples)) > 0)
			decoded += n;
		out.println ("decoded " + decoded);
		mp3.close ();
	}
}
