/*
 * Converts byte arrays to and from uppercase hex text, and Double values to and from
 * packed-decimal bytes. In packed decimal each byte holds two digit nibbles, and the final nibble
 * is a sign: 0x0D means negative and 0x0C positive. Packing splits the value into integer and
 * fraction digits and turns each digit into a four-bit BitSet with byte2BitSet. It places the
 * digits into precision/2+1 bytes' worth of nibble slots, and assemble4bitBitSets2ByteArray packs
 * them. Unpacking splits bytes with byte2BitSets and reads the nibbles back with bitSet2byte.
 */
package be.obvovik.tools;

public class NumberTools {

	public	static final	String				VERSION = "1.0.002 (26/11/2000)";
	public static final String[] 		HEX_CHARS = { "0","1","2","3","4","5","6","7","8","9","A","B","C","D","E","F" }; 
	/**
	 * hex2Byte looks characters up here, so lowercase hex digits make it return null.
	 */
	public	static final	String	HEX_STRING = "0123456789ABCDEF";

	public	static final String byte2Hex( byte[] p_data ) 
	{
		String returnval = "";
		// Null or empty input gives null, not an empty string.
		if( p_data == null || p_data.length < 1 ) return null;
		 float f;
		 int remainder, result;
		 String s;
		 s = "";
		 remainder = 0;
		 result = 0;
		 for( int i = 0; i < p_data.length; i++ )
		 {
			// treat the byte as unsigned so values above 0x7F map to valid hex digits
			result = (p_data[i] & 0xFF) / 16;
			remainder = (p_data[i] & 0xFF) % 16;
			// For the unsigned value 156, 156/16=9 and 156%16=12, giving "9C".
			s = new StringBuffer().append( HEX_CHARS[ result ] ).append( HEX_CHARS[ remainder ] ).toString();
			returnval = new StringBuffer().append( returnval ).append( s ).toString();
		 }
		 return returnval;
	} 



	public	static final byte[] hex2Byte( String p_data)
	{
		byte[] returnval = null;
		if( p_data==null || p_data.length()<1 ) return null;
		int		xlength= p_data.length();
		byte	mybyte=0;
		int		tempi=0,index=0;
		String	s="",data = new StringBuffer().append( p_data ).append(" ").toString();


		// Odd-length input cannot form whole bytes and returns null.
		if( p_data.length()%2 != 0 ) return null;
		returnval = new byte[(p_data.length() / 2)];
		for(int i=0;i<xlength;i++)
		{
			s = data.substring(i,i+1);
			tempi= HEX_STRING.indexOf( s );
			if( tempi == -1) return null;
			// The cast wraps for high digits: for "9C", (byte)144 is -112, and adding 12 gives
			// -100, which is 0x9C.
			mybyte=(byte) (tempi*16);

			// Moves to the low digit, so together with the loop's own increment each pass consumes
			// one pair.
			i++;
			s=data.substring(i,i+1);
			tempi= HEX_STRING.indexOf( s );
			if( tempi == -1) return null;
			mybyte+=tempi;
			returnval[ index++ ] = mybyte;
		}
		return returnval;
	}




	public static final byte[] number2PackedDecimal( Double p_double, int precision, int decimals )
	{
		// precision is the digit count and decimals must fit within it; otherwise null is
		// returned.
		if( precision < 1 || decimals < 0 || decimals > precision  ) return null;
		long integervalue=0;
		String decimaldigits="0";
		// sign nibble: 0x0D negative, 0x0C positive
		byte	negative_indicator=0x0d;
		byte	positive_indicator=0x0C;
		byte	indicator=positive_indicator;
		double 	mydouble=0;

		integervalue = p_double.longValue();
		// The fractional remainder keeps the value's sign, for example -0.6 for -179.6.
		mydouble = p_double - new Double( integervalue );

		if ( mydouble == 0 )
		{
			decimaldigits="0";
		}
		else
		{
			java.text.DecimalFormat dm = null;
			String		sx="0";
			int			ioo;
	
			// At most eleven fraction digits are kept, with US symbols so the separator searched
			// for below is always '.'.
			dm = new java.text.DecimalFormat("#.###########");
			dm.setDecimalFormatSymbols(new java.text.DecimalFormatSymbols(java.util.Locale.US));
			sx = dm.format(mydouble);
			ioo = sx.indexOf(".");
			if ( ioo > -1 )
			{
				sx = sx.substring( ioo + 1 );
				decimaldigits = sx;
			}
		}
		
		// The second test catches values such as -0.5, whose integer part is 0 but which still
		// need the negative sign nibble.
		if ( integervalue < 0 || p_double.doubleValue() < 0 )
		{
			indicator = negative_indicator;
			integervalue *= -1;
		}
	
		String s1 = new String(new StringBuffer().append("").append(integervalue).toString() );
		String s2 = new String(new StringBuffer().append("").append(decimaldigits).toString() );

		byte byte_integer[]	= s1.getBytes();
		byte byte_decimal[]	= s2.getBytes();
		byte returnvalue[]  = null;

		java.util.BitSet returnbitsets[] = new java.util.BitSet[(precision/2+1)*2];
		java.util.BitSet integer_bitsets[] = new java.util.BitSet[byte_integer.length];
		java.util.BitSet decimal_bitsets[] = new java.util.BitSet[byte_decimal.length];
		java.util.BitSet bitset = null;
		for ( int i=0 ; i<byte_integer.length ; i++ )
		{
			// Subtracting 48 ('0') turns each ASCII digit into its value 0-9.
			byte_integer[i] -= 48;
			integer_bitsets[i] = byte2BitSet( byte_integer[i] );
		}
		
		for ( int i=0 ; i<byte_decimal.length ; i++ )
		{
			byte_decimal[i] -= 48;
			decimal_bitsets[i] = byte2BitSet( byte_decimal[i]  );
		}

		java.util.BitSet indicator_bitset = byte2BitSet( indicator );

		java.util.BitSet tempbitsets[] = null;
		// Fraction digits are left-aligned into exactly `decimals` slots, padded with zero nibbles
		// or cut off without rounding; for decimals 2, "239" keeps 2 and 3.
		if ( decimals > 0 )
		{		
			tempbitsets = new java.util.BitSet[ decimals ];
			for ( int i=0 ; i<decimals ; i++ )
			{
				if ( i < decimal_bitsets.length )
						tempbitsets[i] = decimal_bitsets[i];
				else
					tempbitsets[i] = new java.util.BitSet(4);
			}
			decimal_bitsets = tempbitsets;
		}
		else
		{
			decimal_bitsets = new java.util.BitSet[0];
		}

		// Integer digits are right-aligned into `precision` slots with leading zero nibbles, so at
		// most `precision` integer digits survive.
		tempbitsets = new java.util.BitSet[ precision ];
		int mycount=0;
		for ( int i = tempbitsets.length - 1 ; i>=0 ; i-- )
		{
			if ( integer_bitsets.length - mycount <= 0 )
				tempbitsets[i] = new java.util.BitSet(4);
			else
				tempbitsets[i] = integer_bitsets[integer_bitsets.length-mycount-1];
			mycount++;
		}
		integer_bitsets = tempbitsets;

		returnbitsets[returnbitsets.length-1] = indicator_bitset;
		mycount = 0;
		boolean decimalsprocessed = false;
		// Slots fill right to left: the decimals first, then integer digits from the lowest
		// upward; slots left over get zero nibbles, and digits that do not fit are dropped.
		for ( int i=returnbitsets.length - 2 ; i>=0 ; i-- )
		{
			if ( !decimalsprocessed && mycount < decimal_bitsets.length )
			{
				returnbitsets[i] = decimal_bitsets[ decimal_bitsets.length - mycount - 1 ];
			}
			else
			{
				if ( mycount == decimal_bitsets.length && !decimalsprocessed )
				{
					mycount = 0;
					decimalsprocessed = true;
				}
				if ( integer_bitsets.length - mycount > 0 )
					returnbitsets[i] = integer_bitsets[ integer_bitsets.length - mycount - 1 ];
				else
					returnbitsets[i] = new java.util.BitSet(4);
			}
			mycount++;
		}		

		// The slot count is always even, so no padding occurs. For example, 179.6 with precision 6
		// and decimals 2 gives nibbles 0 0 1 7 9 6 0 C, which are the bytes 00 17 96 0C.
		returnvalue = assemble4bitBitSets2ByteArray( returnbitsets );
		return returnvalue;
	}




	public static final Double packedDecimal2Number( byte data[], int precision, int decimals )
	{
		if ( data == null || data.length < 1 ) return null;
		if ( precision < 1 ) return null;
		if ( decimals > precision || decimals < 0 ) return null;
		// The array length must match what number2PackedDecimal produces for this precision.
		if ( data.length != (precision/2+1) ) return null;

		Double returnvalue = null;
		java.util.BitSet bitsets[] = new java.util.BitSet[data.length*2];
		java.util.BitSet xbits[] = null;
		int index = 0;
		for ( int i=0 ; i<data.length ; i++ )
		{
			xbits = byte2BitSets( data[i] );
			bitsets[index] = xbits[0];
			bitsets[index+1] = xbits[1];
			index+=2;
		}

		java.util.BitSet decimal_bitsets[] 	= new java.util.BitSet[decimals];
		// Integer digits are every nibble except the last decimals+1, which are the fraction
		// digits and the sign.
		java.util.BitSet integer_bitsets[]	= new java.util.BitSet[bitsets.length - decimals - 1 ];
		int mycount = 0;

		for ( int i=0 ; i<integer_bitsets.length ; i++ )
		{
			integer_bitsets[i] = bitsets[i];
		}
		
		mycount = 0;
		for ( int i=decimals - 1 ; i>=0 ; i-- )
		{
			// Fills the fraction array from its end, reading the nibbles just before the sign.
			decimal_bitsets[i] = bitsets[ bitsets.length - mycount - 2 ];
			mycount++;
		}

		double mydouble = 0;
		int myint = 0;

		mycount = 0;
		double power = 1;
		// Accumulates from the lowest integer digit, scaling each higher one by a further power of
		// ten.
		for ( int i=integer_bitsets.length - 1 ; i>=0 ; i-- )
		{
			myint = bitSet2byte( integer_bitsets[i] );
			if ( myint < 0 ) myint+=256;
			mydouble += myint * power;
			// Uses a double power, so many integer nibbles do not overflow it.
			power *= 10;
			mycount++;
		}

		mycount = 1;
		power = 10;
		double dd =0;
		for ( int i=0 ; i<decimal_bitsets.length ; i++ )
		{
			dd = bitSet2byte( decimal_bitsets[ i ] );
			if ( myint < 0 ) dd += 256;
			// The first fraction digit is divided by 10, the next by 100, and so on.
			mydouble += dd / power;
			power *= 10;
			mycount++;
		}

		myint = bitSet2byte( bitsets[bitsets.length-1] );
		// Only 0x0D makes the result negative; any other sign nibble is read as positive.
		if ( myint == 0x0D ) mydouble *= -1;
		
		returnvalue = new Double( mydouble );
		return returnvalue;
	}




	public static final java.util.BitSet[] byte2BitSets(byte hi)
	{
		java.util.BitSet bits[]=new java.util.BitSet[2];
		bits[0] = new java.util.BitSet(4);
		bits[1] = new java.util.BitSet(4);

		// Taken as unsigned: for 0x96 the high nibble gets bits 3 and 0 (9) and the low nibble
		// bits 2 and 1 (6), with bit 0 the least significant in each.
		int bb = new Integer( hi );
		if ( bb < 0 ) bb +=256;

		int m7 = bb / 128;
			bb -= m7*128;
			if ( m7 > 0 ) bits[0].set(3);

		int m6 = bb / 64;
			bb -= m6*64;
			if ( m6 > 0 ) bits[0].set(2);

		int m5 = bb / 32;
			bb -= m5*32;
			if ( m5 > 0 ) bits[0].set(1);

		int m4 = bb / 16;
			bb -= m4*16;
			if ( m4 > 0 ) bits[0].set(0);

		int m3 = bb / 8;
			bb -= m3*8;
			if ( m3 > 0 ) bits[1].set(3);

		int m2 = bb / 4;
			bb -= m2*4;
			if ( m2 > 0 ) bits[1].set(2);

		int m1 = bb / 2;
			bb -= m1*2;
			if ( m1 > 0 ) bits[1].set(1);

		int m0 = bb;
			if ( m0 > 0 ) bits[1].set(0);
		return bits;
	} 




	public static final byte bitSet2byte( java.util.BitSet bs )
	{
		int bb=0;
		boolean m0 = bs.get( 0 );
		boolean m1 = bs.get( 1 );
		boolean m2 = bs.get( 2 );
		boolean m3 = bs.get( 3 );

		if (m0) bb++;
		if (m1) bb+=2;
		if (m2) bb+=4;
		if (m3) bb+=8;

		// Bits 4-7 are read only when a bit above 3 is set, so four-bit nibbles give 0-15.
		if (bs.length() > 4)
		{		
			boolean m4 = bs.get( 4 );
			boolean m5 = bs.get( 5 );
			boolean m6 = bs.get( 6 );
			boolean m7 = bs.get( 7 );

			if (m4) bb+=16;
			if (m5) bb+=32;
			if (m6) bb+=64;
			if (m7) bb+=128;
		}
		return (byte) bb;
	}



	/**
	 * Packs nibble pairs into bytes, with the earlier nibble high. An odd count gets a zero nibble
	 * in front, and every input nibble is copied after it.
	 */
	public static final byte[] assemble4bitBitSets2ByteArray( java.util.BitSet bs[] )
	{
		int tempi = bs.length/2;
		java.util.BitSet bitsets[] = bs;
		if ( bs.length % 2 > 0 ) 
		{
			tempi++;
			bitsets = new java.util.BitSet[bs.length+1];
			bitsets[0] = new java.util.BitSet(4);
			for ( int i=1 ; i<=bs.length ; i++ )
			{
				bitsets[i] = bs[i-1];
			}
		}
		byte returnvalue[] = new byte[tempi];
		java.util.BitSet bitset = null;
		int myint=0;
		int mycount=0;

		for ( int i = 0 ; i<bitsets.length ; i++ )
		{
			bitset = bitsets[i];
			myint=0;

			// The first BitSet of each pair becomes the high four bits and the second the low
			// four: nibbles 9 and 6 give 0x96.
			if ( bitset.get(3) ) myint+=128;
			if ( bitset.get(2) ) myint+=64;
			if ( bitset.get(1) ) myint+=32;
			if ( bitset.get(0) ) myint+=16;

			i++;

			bitset = bitsets[i];

			if ( bitset.get(3) ) myint+=8;
			if ( bitset.get(2) ) myint+=4;
			if ( bitset.get(1) ) myint+=2;
			if ( bitset.get(0) ) myint++;

			returnvalue[mycount] = (byte) myint;
			mycount++;			
		}
		return returnvalue;		
	}



	public static final java.util.BitSet byte2BitSet( byte low )
	{
		java.util.BitSet bits=new java.util.BitSet(4);
		int bb = new Integer( low );

		// The upper four bits are subtracted away but never set, so only the low nibble is kept:
		// 0x17 (23) leaves 7, setting bits 0, 1 and 2.
		int m7 = bb / 128;
			bb -= m7*128;

		int m6 = bb / 64;
			bb -= m6*64;

		int m5 = bb / 32;
			bb -= m5*32;

		int m4 = bb / 16;
			bb -= m4*16;

		int m3 = bb / 8;
			bb -= m3*8;
			if ( m3 > 0 ) bits.set(3);

		int m2 = bb / 4;
			bb -= m2*4;
			if ( m2 > 0 ) bits.set(2);

		int m1 = bb / 2;
			bb -= m1*2;
			if ( m1 > 0 ) bits.set(1);

		int m0 = bb;
			if ( m0 > 0 ) bits.set(0);

		return bits;
	} 


	public static void main( String[] args)
	{
		NumberTools.byte2Hex( new String("AaBb33Z").getBytes() );

		// The hex results are built but never printed.
		byte[] bb = NumberTools.hex2Byte("4161426233335A");

		String ss = "";
		for (int i=0;i<bb.length;i++)
		{
			ss = new StringBuffer().append(ss).append(bb[i]).append(" ").toString();
		}


		Double mydouble = null;

		bb = new byte[4];
		bb[0] =0x00;
		bb[1] =0x17;
		bb[2] =(byte) 0x96;
		bb[3] =0x0D;

		// Decodes nibbles 0 0 1 7 9 6 0 D: integer 179, fraction 0.6 and sign D, which prints
		// -179.6.
		mydouble = NumberTools.packedDecimal2Number( bb, 6, 2 );
		System.out.println( new StringBuffer().append("").append(mydouble.doubleValue()).toString() );

		System.exit(0);
	}


public static void dump( byte b[] )
{
	if (b==null)
	{
		System.out.println("bytes=NULL");
		return;
	}
	String ss = "";
	int myint = 0;
	for (int i=0;i<b.length;i++)
	{
		myint = b[i];
		// Each byte is printed as an unsigned decimal value from 0 to 255, separated by spaces.
		if( myint < 0 ) myint+=256;
		ss = new StringBuffer().append(ss).append("").append(myint).append(" ").toString();
	}
	System.out.println("------------");
	System.out.println( new StringBuffer().append("bytes:").append(ss).toString() );
}


	

}
