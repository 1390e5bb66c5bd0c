package hu.cyrovel.silib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Builds read-outs by hand from the SIUtil.SIDPos layout and checks what SICard makes of them.
 */
public class SICardTest
{
	/** Writes v big-endian into len bytes at o. */
	static void put(byte[] d, int o, int len, int v)
	{
		for (int i = len - 1; i >= 0; i--, v >>= 8)
			d[o + i] = (byte) v;
	}

	/** Writes a 4-byte record: day byte, station, time in seconds. */
	static void rec(byte[] d, int o, int dw, int stn, int t)
	{
		d[o] = (byte) dw;
		d[o + 1] = (byte) stn;
		put(d, o + 2, 2, t);
	}

	/** An SI-Card6 read-out numbered 500000: start 13:00, finish 14:00, check, clear, two punches. */
	static byte[] si6()
	{
		byte[] d = new byte[896];
		put(d, 4, 4, 0xEDEDEDED);
		put(d, 11, 3, 500000);
		rec(d, 24, 0x01, 1, 3600);
		rec(d, 20, 0x01, 2, 7200);
		rec(d, 28, 0x00, 3, 36000);
		rec(d, 32, 0x00, 4, 35000);
		d[18] = 2;
		rec(d, 128, 0x00, 31, 43200);
		rec(d, 132, 0x01, 32, 5400);
		return d;
	}

	static SICard decode(byte[] d)
	{
		SICard c = new SICard();
		assertTrue(c.DecodeRaw(d, true));
		return c;
	}

	static String punch(SICard c, int i)
	{
		return c.getPunchs().get(i).AsString(0);
	}

	@Test
	public void decodesSICard5()
	{
		byte[] d = new byte[128];
		put(d, 4, 2, 12345);
		d[6] = 2;
		put(d, 19, 2, 36000);	// start record at 18
		put(d, 21, 2, 39600);	// finish record at 20
		d[25] = (byte) 128;
		d[26] = 64;
		d[23] = 37;
		d[33] = 1;
		put(d, 34, 2, 36100);
		d[49] = 6;
		put(d, 50, 2, 36600);
		d[125] = 30;
		put(d, 126, 2, 38000);
		d[32] = (byte) 131;
		d[112] = (byte) 136;
		SICard c = decode(d);
		assertEquals("SI-Card5", SIUtil.CTNames[c.getcTip()]);
		assertEquals(212345, c.getCNum());
		assertEquals("10:00:00.500 (0)", c.getStPunch().AsString(0));
		assertEquals("11:00:00.250 (0)", c.getFiPunch().AsString(0));
		assertEquals("-", c.getChPunch().AsString(0));
		assertEquals("-", c.getClPunch().AsString(0));
		assertEquals(36, c.getnPunch());
		assertEquals("10:01:40.000 (1)", punch(c, 0));
		assertEquals("10:10:00.000 (6)", punch(c, 5));
		assertEquals("10:33:20.000 (30)", punch(c, 29));
		assertEquals(131, c.getPunchs().get(30).getStn());
		assertEquals(0xFFFF, c.getPunchs().get(30).getTime());
		assertEquals(136, c.getPunchs().get(35).getStn());

		// Series 1 is left out of the number; without ft no fraction; a count over 37 is capped.
		d[6] = 1;
		d[23] = (byte) 0xFF;
		assertTrue(c.DecodeRaw(d, false));
		assertEquals(12345, c.getCNum());
		assertEquals("10:00:00.000 (0)", c.getStPunch().AsString(0));
		assertEquals(36, c.getPunchs().size());
	}

	@Test
	public void decodesSICard6Family()
	{
		byte[] d = si6();
		rec(d, 20, 0x81, 128, 7200);	// bit 7: the station byte is the fraction
		rec(d, 128, 0x80, 31, 43200);
		rec(d, 132, 0x41, 32, 5400);
		SICard c = decode(d);
		assertEquals("SI-Card6", SIUtil.CTNames[c.getcTip()]);
		assertEquals("13:00:00.000 (1)", c.getStPunch().AsString(0));
		assertEquals("14:00:00.500 (0)", c.getFiPunch().AsString(0));
		assertEquals("10:00:00.000 (3)", c.getChPunch().AsString(0));
		assertEquals("09:43:20.000 (4)", c.getClPunch().AsString(0));
		assertEquals("12:00:00.000 (543)", punch(c, 0));
		assertEquals("13:30:00.000 (288)", punch(c, 1));

		int[] numbers = {999999, 1000000, 0xFF0000, 0xFF0001};
		String[] names = {"SI-Card6", "KSS", "KSS", "SI-Card6*"};
		for (int i = 0; i < numbers.length; i++)
		{
			put(d, 11, 3, numbers[i]);
			c = decode(d);
			assertEquals(numbers[i], c.getCNum());
			assertEquals(names[i], SIUtil.CTNames[c.getcTip()]);
		}
	}

	@Test
	public void decodesSICard8FamilyAndRefusesUnknown()
	{
		// nibble of byte 24, number, first punch offset
		int[][] cards = {{1, 123456, 56}, {2, 123456, 136}, {4, 123456, 176}, {6, 123456, 56},
				{14, 123456, 56}, {15, 7999999, 128}, {15, 8000000, 128}, {15, 9000000, 128}};
		String[] names = {"SI-Card9", "SI-Card8", "pCard", "tCard", "fCard", "SI-Card10", "SIAC1", "SI-Card11"};
		for (int i = 0; i < cards.length; i++)
		{
			byte[] d = new byte[640];
			put(d, 4, 4, 0xEAEAEAEA);
			d[24] = (byte) (0xA0 | cards[i][0]);
			put(d, 25, 3, cards[i][1]);
			rec(d, 12, 0, 1, 3600);
			rec(d, 16, 0, 2, 7200);
			rec(d, 8, 0, 3, 1800);
			d[22] = 1;
			rec(d, cards[i][2], 0, 31, 5400);
			SICard c = decode(d);
			assertEquals(names[i], SIUtil.CTNames[c.getcTip()]);
			assertEquals(cards[i][1], c.getCNum());
			assertEquals("01:00:00.000 (1)", c.getStPunch().AsString(0));
			assertEquals("02:00:00.000 (2)", c.getFiPunch().AsString(0));
			assertEquals("00:30:00.000 (3)", c.getClPunch().AsString(0));
			assertEquals(1, c.getPunchs().size());
			assertEquals(names[i], "01:30:00.000 (31)", punch(c, 0));
		}

		byte[] d = new byte[640];
		put(d, 4, 4, 0xEAEAEAEA);
		d[24] = 3;
		assertFalse(new SICard().DecodeRaw(d, true));
		d[24] = 15;
		put(d, 25, 3, 10000000);
		assertFalse(new SICard().DecodeRaw(d, true));
	}

	@Test
	public void printsListings()
	{
		SICard c = decode(si6());
		assertEquals("Type:    SI-Card6\nNumber:  500000\nStart:   13:00:00.000 (1)\nFinish:  14:00:00.000 (2)\n"
				+ "Check:   10:00:00.000 (3)\nClear:   09:43:20.000 (4)\nPunches: 2\n"
				+ "Punch00: 12:00:00.000 (31)\nPunch01: 13:30:00.000 (32)\n", c.AsString(0));
		assertEquals("Típus:   SI-Card6\nSzám:    500000\nRajt:    13:00:00.000 (1)\nCél:     14:00:00.000 (2)\n"
				+ "Ellenőr: 10:00:00.000 (3)\nTörlés:  09:43:20.000 (4)\nPontok:  2\n"
				+ "Pont 00: 12:00:00.000 (31)\nPont 01: 13:30:00.000 (32)\n", c.AsString(1));
		assertEquals("Invalid method!\n", c.AsString(3));
	}

	/** The receipt without its first two lines, the blank one and the date from the clock. */
	static String receipt(SICard c)
	{
		String s = c.AsString(2);
		assertTrue(s, s.matches("(?s)\n\\d{4}-\\d\\d-\\d\\d  \\d\\d:\\d\\d:\\d\\d\n.*"));
		return s.substring(s.indexOf('\n', 1) + 1);
	}

	@Test
	public void printsReceipt()
	{
		// SI-Card5: the second punch and the finish read earlier than the time before them, so 12 hours are added.
		byte[] d = new byte[128];
		put(d, 4, 2, 12345);
		d[6] = 2;
		put(d, 19, 2, 36000);
		put(d, 21, 2, 3600);
		d[23] = 3;
		d[33] = 31;
		put(d, 34, 2, 43000);
		d[36] = 32;
		put(d, 37, 2, 500);
		assertEquals("212345    Acme\nSI-Card:   212345\nStart   10:00:00\n"
				+ "  1  31 11:56:40 116:40  116:40\n"
				+ "  2  32 00:08:20  11:40  128:20\n"
				+ "Finish  01:00:00  51:40  180:00\n\n\n", receipt(decode(d)));

		// 30 timed punches, then a 31st that has a station only: it gets no leg, and the finish leg is from the 30th.
		for (int i = 0; i < 30; i++)
			put(d, 34 + 16 * (i / 5) + 3 * (i % 5), 2, 36000 + 60 * i);
		d[23] = 32;
		d[32] = 61;
		String r = receipt(decode(d));
		assertTrue(r, r.endsWith("\n 30   0 10:29:00   1:00   29:00\n 31  61 18:12:15 -     \n"
				+ "Finish  01:00:00 151:00  180:00\n\n\n"));

		// Other cards wrap by 24 hours.
		d = si6();
		assertEquals("500000    Acme\nSI-Card:   500000\nStart   13:00:00\n"
				+ "  1  31 12:00:00 1380:00 1380:00\n"
				+ "  2  32 13:30:00  90:00 1470:00\n"
				+ "Finish  14:00:00  30:00 1500:00\n\n\n", receipt(decode(d)));

		// No start time: no first leg and no running times.
		rec(d, 24, 0, 1, 0xEEEE);
		assertEquals("500000    Acme\nSI-Card:   500000\nStart   -\n"
				+ "  1  31 12:00:00 -     \n"
				+ "  2  32 13:30:00  90:00\n"
				+ "Finish  14:00:00  30:00\n\n\n", receipt(decode(d)));

		// No finish time: no last leg and no total.
		d = si6();
		rec(d, 20, 0, 2, 0xEEEE);
		assertTrue(receipt(decode(d)).endsWith("\nFinish  - -     \n\n\n"));
	}
}
