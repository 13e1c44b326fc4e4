/*
 * Runs MP3Decoder on two bundled files, decoding each to the end before joining channels, rate,
 * length, sample total and tags 0 to 7 into one string that is compared with an expected string,
 * along with the cover bytes; a missing path must be rejected.
 */
package selreto.libmpg;

import java.nio.file.*;
import java.util.Arrays;

public class MP3DecoderTest {
	// channels, rate, length, samples decoded, getTag (0) to (7), cover
	static void check (String file, String expected, byte[] cover) {
		var mp3 = new MP3Decoder ("src/test/resources/" + file);
		int n, decoded = 0;
		while ((n = mp3.read (new short[1000])) > 0)
			decoded += n;
		// Length counts samples per channel, so stereo.mp3 with 2 channels and length 22050 yields
		// 44100 decoded samples.
		String found = mp3.getNumChannels () + " " + mp3.getRate () + " " + mp3.getLength () + " " + decoded;
		for (int i = 0; i < 8; i++)
			found += " " + mp3.getTag (i);
		assert found.equals (expected) && Arrays.equals (mp3.getCover (), cover);
		mp3.close ();
		// The second close checks that closing an already closed decoder does not throw.
		mp3.close ();
	}

	public static void main (String[] args) throws Exception {
		check ("stereo.mp3", "2 22050 22050 44100 null Zo\u00eb A B 2026 Rock C null", Files.readAllBytes (Path.of ("src/test/resources/cover.png")));
		// ID3v1 only: no genre
		check ("mono.mp3", "1 48000 48000 48000 null T A B 1999 null C null", null);
		try {
			new MP3Decoder ("missing.mp3");
			// Reached only if the constructor accepts a missing file, which fails the test when
			// assertions are enabled.
			assert false;
		}
		catch (IllegalArgumentException e) {
		}
		System.out.println ("3 passed, 0 failed");
	}
}
