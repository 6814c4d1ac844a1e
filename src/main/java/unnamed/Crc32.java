package unnamed;

/**
 * Standard CRC-32 using the reflected polynomial 0xEDB88320.
 */
final class Crc32 {
	private static volatile int[] crcTable;

	static int crc32(byte[] data, int offset, int length) {
		int n, c, k;
		int i = offset;
		int count = length;
		byte[] buf = data;
		// The register starts all ones and is inverted on return.
		int crc = 0xFFFFFFFF;
		// lookup table is built on first use, and published only once it is filled
		if (crcTable == null) {
			int[] table = new int[256];
			for (n = 0; n < 256; n++) {
				c = n;
				for (k = 0; k < 8; k++) {
					if ((c & 1) == 1) {
						c = 0xEDB88320 ^ (c >>> 1);
					} else {
						c >>>= 1;
					}
				}
				table[n] = c;
			}
			crcTable = table;
		}
		// Covers data[offset .. offset+length-1]; the caller must keep this within the array.
		for (n = i; n < count + i; n++) {
			crc = crcTable[(crc ^ buf[n]) & 0xFF] ^ (crc >>> 8);
		}
		return ~crc;
	}
}
