/*
 * Provides the constants for card decoding. dt codes name card types and index CTNames. sc codes
 * number the rows of SIDPos, matching SICard.cGrp. sd codes pick columns in a row. B2I turns
 * signed bytes into 0–255 values for all of these reads.
 */
package hu.cyrovel.silib;

public class SIUtil
{
	/**
	 * 0 means the decode failed and maps to the empty name in CTNames.
	 */
	public static final int dtNone = 0;
	public static final int dtSICard5 = 1;
	public static final int dtSICard6 = 2;
	public static final int dtSICard6S = 3;
	public static final int dtSICard8 = 4;
	public static final int dtSICard9 = 5;
	public static final int dtpCard =6 ;
	public static final int dttCard = 7;
	public static final int dtfCard=8;
	public static final int dtSICard10 =9 ;
	public static final int dtSIAC1 = 10;
	public static final int dtSICard11 = 11;
	public static final int dtKSS = 12;


	public static final int scSI5 = 0;
	public static final int scSI6 = 1;
	public static final int scSI8 = 2;
	public static final int scSIp = 3;
	public static final int scSI9 = 4;
	public static final int scSI10 = 5;

	/**
	 * Columns 0–11 hold absolute offsets or sizes within the dump: series byte, number bytes, the
	 * four special punch records, record count, first punch, punch record length and punch cap.
	 * Columns 12–15 are offsets inside one punch record. A value of -1 marks a field the group
	 * lacks.
	 */
	public static final int sdSR = 0;
	public static final int sdCN2 = 1;
	public static final int sdCN1 = 2;
	public static final int sdCN0 = 3;
	public static final int sdST = 4;
	public static final int sdFT = 5;
	public static final int sdCT = 6;
	public static final int sdLT = 7;
	public static final int sdRC = 8;
	public static final int sdP1 = 9;
	public static final int sdPL = 10;
	public static final int sdPM = 11;
	public static final int sdCN = 12;
	public static final int sdPTH = 13;
	public static final int sdPTL = 14;
	public static final int sdDW = 15;

	SIUtil() {
	}

	public static final String []CTNames = {"","SI-Card5","SI-Card6","SI-Card6*","SI-Card8","SI-Card9","pCard","tCard","fCard","SI-Card10","SIAC1","SI-Card11","KSS"};


	/**
	 * Map from byte value to int value (as unsigned).
	 *
	 * @param b     byte value
	 * @return      unsigned integer equivalent of byte value
	 */
	public static int B2I(byte b)
	{
		// For example -1 becomes 255 and 127 stays 127.
		return b < 0 ? b+256 : b;
	}

	/**
	 * Row 0 starts punches at byte 32 with 3-byte records and a cap of 37. Row 1 starts at 128
	 * with 4-byte records.
	 */
	public static final int[][] SIDPos = {
			{7,6,4,5,18,20,24,-1,23,32,3,37,0,1,2,-1},
			{10,11,12,13,24,20,28,32,18,128,4,192,1,2,3,0},
			{24,25,26,27,12,16,8,-1,22,136,4,50,1,2,3,0},
			{24,25,26,27,12,16,8,-1,22,176,4,20,1,2,3,0},
			{24,25,26,27,12,16,8,-1,22,56,4,50,1,2,3,0},
			{24,25,26,27,12,16,8,-1,22,128,4,128,1,2,3,0}};

	public static final byte[][] pgord = {{6,7,2,3,4,5},{1},{4,5,6,7}};
}
