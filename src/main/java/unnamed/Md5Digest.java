/*
 * Computes a 16-byte MD5 digest and renders it as lowercase hex, mainly through the static md5Hex
 * helper. Input bytes are packed four at a time into a sixteen-word block, and when the block
 * fills, compressBlock mixes it into four running state words and clears it. processLength places
 * the 64-bit bit count in the last two words. writeDigest finishes, emits the state little-endian
 * and resets, so one instance can hash again afterwards.
 */
package unnamed;

public class Md5Digest extends DigestBase
{
    /**
     * Running chaining values; compressBlock adds its results into them, and writeDigest emits
     * them in the order A, B, C, D.
     */
    private int stateA;
    private int stateB;
    private int stateC;
    private int stateD;

    /**
     * Current block of sixteen little-endian words; bufferPos counts how many are filled, from 0
     * up to 16.
     */
    private int[] words = new int[16];
    private int bufferPos;

    private static final char[] HEX_DIGITS =
	{
	    '0','1','2','3','4','5','6','7', '8', '9','a','b','c','d','e','f'
	};

    public Md5Digest( )
    {
	reset( );
    }

    protected void processBlock( byte[] data, int offset )
    {
	// Packs four bytes into one word with the lowest address in the low byte; masking with 0xff
	// stops sign extension, e.g. byte 0x80 would otherwise become 0xffffff80 and clobber the
	// higher bytes.
	words[bufferPos++] = data[offset] & 0xff
	    | (data[offset + 1] & 0xff) << 8
	    | (data[offset + 2] & 0xff) << 16
	    | (data[offset + 3] & 0xff) << 24;

	// A full block is compressed at once, which also resets bufferPos to 0.
	if ( bufferPos == 16 )
	    compressBlock( );
    }

    protected void processLength( long bitLength )
    {
	// The length needs words 14 and 15 free, so with bufferPos at 15 the current block is
	// compressed first and the length lands in a fresh zeroed block.
	if ( bufferPos > 14 )
	    compressBlock( );

	// The low 32 bits go in word 14 and the high 32 bits in word 15, with the int casts keeping
	// only 32 bits each; this method does not compress the block itself.
	words[14] = (int)(bitLength & 0xffffffff);
	words[15] = (int)(bitLength >>> 32);
    }

    private void writeIntLE( int value, byte[] buffer, int offset )
    {
	// Stores value least significant byte first, the same order processBlock reads.
	buffer[offset] = (byte)value;
	buffer[offset + 1] = (byte)(value >>> 8);
	buffer[offset + 2] = (byte)(value >>> 16);
	buffer[offset + 3] = (byte)(value >>> 24);
    }

    public int writeDigest( byte[] buffer, int offset )
    {
	finish( );

	writeIntLE( stateA, buffer, offset );
	writeIntLE( stateB, buffer, offset + 4 );
	writeIntLE( stateC, buffer, offset + 8 );
	writeIntLE( stateD, buffer, offset + 12 );

	// Resetting after output lets the same instance start a new digest, so the finished state is
	// not kept.
	reset( );

	// The buffer needs 16 free bytes from offset, and 16 is the count written.
	return 16;
    }

    public void reset( )
    {
	super.reset( );

	// Every digest starts from these four fixed words, so changing any of them changes every hash.
	stateA = 0x67452301;
	stateB = 0xefcdab89;
	stateC = 0x98badcfe;
	stateD = 0x10325476;

	bufferPos = 0;

	// Leftover words from an unfinished digest are zeroed so they cannot leak into the next one.
	for ( int i = 0; i != words.length; i++ )
	    words[i] = 0;
    }

    private int rotateLeft( int value, int places )
    {
	// Rotates bits left, e.g. places 8 turns 0x12345678 into 0x34567812; callers pass only 4 to
	// 23, so the right shift stays between 9 and 28.
	return (value << places) | (value >>> (32 - places));
    }

    private int funcF( int X, int Y, int Z )
    {
	// Bitwise choice: each bit comes from Y where X has a 1 and from Z where X has a 0.
	return (X & Y) | (~X & Z);
    }

    private int funcG( int X, int Y, int Z )
    {
	// Bitwise choice on Z: each bit comes from X where Z has a 1 and from Y where Z has a 0.
	return (X & Z) | (Y & ~Z);
    }

    private int funcH( int X, int Y, int Z )
    {
	// Parity: a result bit is 1 when an odd number of the three inputs have it set.
	return X ^ Y ^ Z;
    }

    private int funcI( int X, int Y, int Z )
    {
	// ORs X with the complement of Z, then flips the bits of Y wherever that result is 1.
	return Y ^ (X | ~Z);
    }

    protected void compressBlock( )
    {
	// The code works on copies, so the block's effect is added into the state only at the end.
	int AA = stateA, BB = stateB, CC = stateC, DD = stateD;

	// Round 1
	AA = rotateLeft( AA + funcF( BB, CC, DD ) + words[0] - 680876936, 7) + BB;
	// Steps cycle through AA, DD, CC and BB; each adds a mixing function, one block word and a
	// constant, rotates, then adds the register just updated. Int overflow wraps, which gives the
	// 32-bit modular sums these steps rely on.
	DD = rotateLeft( DD + funcF( AA, BB, CC ) + words[1] - 389564586, 12) + AA;
	CC = rotateLeft( CC + funcF( DD, AA, BB ) + words[2] + 606105819, 17) + DD;
	BB = rotateLeft( BB + funcF( CC, DD, AA ) + words[3] - 1044525330, 22) + CC;
	AA = rotateLeft( AA + funcF( BB, CC, DD ) + words[4] - 176418897, 7) + BB;
	DD = rotateLeft( DD + funcF( AA, BB, CC ) + words[5] + 1200080426, 12) + AA;
	CC = rotateLeft( CC + funcF( DD, AA, BB ) + words[6] - 1473231341, 17) + DD;
	BB = rotateLeft( BB + funcF( CC, DD, AA ) + words[7] - 45705983, 22) + CC;
	AA = rotateLeft( AA + funcF( BB, CC, DD ) + words[8] + 1770035416, 7) + BB;
	DD = rotateLeft( DD + funcF( AA, BB, CC ) + words[9] - 1958414417, 12) + AA;
	CC = rotateLeft( CC + funcF( DD, AA, BB ) + words[10] - 42063, 17) + DD;
	BB = rotateLeft( BB + funcF( CC, DD, AA ) + words[11] - 1990404162, 22) + CC;
	AA = rotateLeft( AA + funcF( BB, CC, DD ) + words[12] + 1804603682, 7) + BB;
	DD = rotateLeft( DD + funcF( AA, BB, CC ) + words[13] - 40341101, 12) + AA;
	CC = rotateLeft( CC + funcF( DD, AA, BB ) + words[14] - 1502002290, 17) + DD;
	BB = rotateLeft( BB + funcF( CC, DD, AA ) + words[15] + 1236535329, 22) + CC;

	// Round 2
	AA = rotateLeft( AA + funcG( BB, CC, DD ) + words[1] - 165796510, 5) + BB;
	// Round 2 reads word (1 + 5k) mod 16 at step k, e.g. step 2 uses word 11; round 3 uses (5 +
	// 3k) mod 16 and round 4 uses 7k mod 16, so each round reads all sixteen words once.
	DD = rotateLeft( DD + funcG( AA, BB, CC ) + words[6] - 1069501632, 9) + AA;
	CC = rotateLeft( CC + funcG( DD, AA, BB ) + words[11] + 643717713, 14) + DD;
	BB = rotateLeft( BB + funcG( CC, DD, AA ) + words[0] - 373897302, 20) + CC;
	AA = rotateLeft( AA + funcG( BB, CC, DD ) + words[5] - 701558691, 5) + BB;
	DD = rotateLeft( DD + funcG( AA, BB, CC ) + words[10] + 38016083, 9) + AA;
	CC = rotateLeft( CC + funcG( DD, AA, BB ) + words[15] - 660478335, 14) + DD;
	BB = rotateLeft( BB + funcG( CC, DD, AA ) + words[4] - 405537848, 20) + CC;
	AA = rotateLeft( AA + funcG( BB, CC, DD ) + words[9] + 568446438, 5) + BB;
	DD = rotateLeft( DD + funcG( AA, BB, CC ) + words[14] - 1019803690, 9) + AA;
	CC = rotateLeft( CC + funcG( DD, AA, BB ) + words[3] - 187363961, 14) + DD;
	BB = rotateLeft( BB + funcG( CC, DD, AA ) + words[8] + 1163531501, 20) + CC;
	AA = rotateLeft( AA + funcG( BB, CC, DD ) + words[13] - 1444681467, 5) + BB;
	DD = rotateLeft( DD + funcG( AA, BB, CC ) + words[2] - 51403784, 9) + AA;
	CC = rotateLeft( CC + funcG( DD, AA, BB ) + words[7] + 1735328473, 14) + DD;
	BB = rotateLeft( BB + funcG( CC, DD, AA ) + words[12] - 1926607734, 20) + CC;

	// Round 3
	AA = rotateLeft( AA + funcH( BB, CC, DD ) + words[5] - 378558, 4) + BB;
	DD = rotateLeft( DD + funcH( AA, BB, CC ) + words[8] - 2022574463, 11)	+ AA;
	CC = rotateLeft( CC + funcH( DD, AA, BB ) + words[11] + 1839030562, 16) + DD;
	BB = rotateLeft( BB + funcH( CC, DD, AA ) + words[14] - 35309556, 23) + CC;
	AA = rotateLeft( AA + funcH( BB, CC, DD ) + words[1] - 1530992060, 4) + BB;
	DD = rotateLeft( DD + funcH( AA, BB, CC ) + words[4] + 1272893353, 11) + AA;
	CC = rotateLeft( CC + funcH( DD, AA, BB ) + words[7] - 155497632, 16) + DD;
	BB = rotateLeft( BB + funcH( CC, DD, AA ) + words[10] - 1094730640, 23) + CC;
	AA = rotateLeft( AA + funcH( BB, CC, DD ) + words[13] + 681279174, 4) + BB;
	DD = rotateLeft( DD + funcH( AA, BB, CC ) + words[0] - 358537222, 11) + AA;
	CC = rotateLeft( CC + funcH( DD, AA, BB ) + words[3] - 722521979, 16) + DD;
	BB = rotateLeft( BB + funcH( CC, DD, AA ) + words[6] + 76029189, 23) + CC;
	AA = rotateLeft( AA + funcH( BB, CC, DD ) + words[9] - 640364487, 4) + BB;
	DD = rotateLeft( DD + funcH( AA, BB, CC ) + words[12] - 421815835, 11) + AA;
	CC = rotateLeft( CC + funcH( DD, AA, BB ) + words[15] + 530742520, 16) + DD;
	BB = rotateLeft( BB + funcH( CC, DD, AA ) + words[2] - 995338651, 23) + CC;

	// Round 4
	AA = rotateLeft( AA + funcI( BB, CC, DD ) + words[0] - 198630844, 6) + BB;
	DD = rotateLeft( DD + funcI( AA, BB, CC ) + words[7] + 1126891415, 10) + AA;
	CC = rotateLeft( CC + funcI( DD, AA, BB ) + words[14] - 1416354905, 15) + DD;
	BB = rotateLeft( BB + funcI( CC, DD, AA ) + words[5] - 57434055, 21) + CC;
	AA = rotateLeft( AA + funcI( BB, CC, DD ) + words[12] + 1700485571, 6) + BB;
	DD = rotateLeft( DD + funcI( AA, BB, CC ) + words[3] - 1894986606, 10) + AA;
	CC = rotateLeft( CC + funcI( DD, AA, BB ) + words[10] - 1051523, 15) + DD;
	BB = rotateLeft( BB + funcI( CC, DD, AA ) + words[1] - 2054922799, 21) + CC;
	AA = rotateLeft( AA + funcI( BB, CC, DD ) + words[8] + 1873313359, 6) + BB;
	DD = rotateLeft( DD + funcI( AA, BB, CC ) + words[15] - 30611744, 10) + AA;
	CC = rotateLeft( CC + funcI( DD, AA, BB ) + words[6] - 1560198380, 15) + DD;
	BB = rotateLeft( BB + funcI( CC, DD, AA ) + words[13] + 1309151649, 21) + CC;
	AA = rotateLeft( AA + funcI( BB, CC, DD ) + words[4] - 145523070, 6) + BB;
	DD = rotateLeft( DD + funcI( AA, BB, CC ) + words[11] - 1120210379, 10) + AA;
	CC = rotateLeft( CC + funcI( DD, AA, BB ) + words[2] + 718787259, 15) + DD;
	BB = rotateLeft( BB + funcI( CC, DD, AA ) + words[9] - 343485551, 21) + CC;

	// Update
	stateA += AA;
	stateB += BB;
	stateC += CC;
	stateD += DD;

	// Emptying the block lets processBlock start the next block at word 0 and leaves every
	// unwritten word zero.
	bufferPos = 0;

	for ( int i = 0; i != words.length; i++ )
	    words[i] = 0;
    }

    public static byte[] md5Bytes( String s )
    {
	Md5Digest md5 = new Md5Digest( );

	// getBytes uses the platform default charset, so non-ASCII text can hash differently under
	// different defaults.
	byte[] bytes = s.getBytes( );
	md5.updateRange( bytes, 0, bytes.length );

	byte[] digest = new byte[16];

	// writeDigest fills all 16 bytes and resets this single-use instance.
	md5.writeDigest( digest, 0 );

	return digest;
    }

    public static String md5Hex( String s )
    {
	// 16 digest bytes become 32 hex characters.
	return Md5Digest.toHex( Md5Digest.md5Bytes( s ) );
    }

    public static final String toHex( byte[] in )
    {
	char[] out = new char[in.length * 2];

	for ( int i = 0, j = 0; i < in.length; i++ )
	    {
		// The mask is needed because bytes are signed: for 0xAB, the sign-extended int shifted by
		// >>> 4 gives 0x0ffffffa, and & 0x0f leaves 0xa, so 'a' and then 'b' are written.
		out[j++] = HEX_DIGITS[(in[i] >>> 4) & 0x0f];
		out[j++] = HEX_DIGITS[in[i] & 0x0f];
	    }

	return new String( out );
    }
}
