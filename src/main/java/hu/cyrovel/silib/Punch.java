/*
 * Holds one decoded punch: station, time in seconds, day-of-week bits and milliseconds. SICard
 * calls SetPunch with a record offset, a card group and a punch mode, and the byte positions come
 * from SIUtil.SIDPos. AsString then formats the result, printing "-" while Time holds the no-time
 * marker 0xEEEE.
 */
package hu.cyrovel.silib;

import java.util.Locale;

public class Punch
{
	int Stn = 0;		// Station
	int Time = 0xEEEE;	// Time
	int Dow = 255;		// Day of Week
	int FrT = 0;		// MSec

	public int getStn() {return Stn;}
	public void setStn(int value) { this.Stn = value; }
	public int getDow() {return Dow;}
	public void setDow(int value) { this.Dow = value; }
	public int getTime() { return Time; }
	public void setTime(int value) { this.Time = value; }
	public int getFrT() { return FrT; }
	public void setFrT(int value) { this.FrT = value; }

	public void SetPunch(byte data[],int p, int g, boolean ft, int pm)
	{
		Stn = SIUtil.B2I(data[p+SIUtil.SIDPos[g][SIUtil.sdCN]]);
		Time = (SIUtil.B2I(data[p+SIUtil.SIDPos[g][SIUtil.sdPTH]])<<8)+SIUtil.B2I(data[p+SIUtil.SIDPos[g][SIUtil.sdPTL]]);
		Dow = 255;
		FrT = 0;
		if (Time == 0xEEEE)
			return;
		// Group 0 special punches (pm>0) lose their station, and check and clear (pm>2) lose their
		// time as well.
		if ((g == 0) && (pm > 0))
		{
			if (ft)
				FrT =SIUtil.B2I(data[pm+SIUtil.SIDPos[g][SIUtil.sdCT]])*1000/256;
			if (pm > 2)
			{
				Time = 0xEEEE;
				FrT = 0;
			}
			Stn = 0;
		}
		// Bit 0 of the day byte adds half a day (43200 s). Bit 7 turns a special punch's station
		// byte into milliseconds (128 → 500) or adds 512 to an ordinary punch's station, and bit 6
		// adds 256. Only bits 1–5 are kept in Dow.
		if (SIUtil.SIDPos[g][SIUtil.sdDW] > -1)
		{
			Dow = SIUtil.B2I(data[p+SIUtil.SIDPos[g][SIUtil.sdDW]]);
			if ((Dow & 0x01) == 0x01)
				Time += 43200;
			if ((pm > 0) && ((Dow & 0x80) == 0x80))
			{
				FrT = Stn * 1000 / 256;
				Stn = 0;
			} else {
				if ((Dow & 0x40) == 0x40)
					Stn += 256;
				if ((pm == 0) && ((Dow & 0x80) == 0x80))
					Stn += 512;
			}
			Dow = (Dow >> 1) & 0x1F;
		}
	}

	public String AsString(int mode)
	{
		if(Time == 0xEEEE)
			return "-";
		switch (mode) {
			case 0:
				// Time 3725 prints as 01:02:05.
				return String.format(Locale.getDefault(), "%02d:%02d:%02d.%03d (%d)", Time/3600, (Time/60) % 60, Time % 60, FrT, Stn);
			case 1:
				return String.format(Locale.getDefault(), "%02d:%02d:%02d", Time/3600, (Time/60) % 60, Time % 60);
			case 2:
				return String.format(Locale.getDefault(), "%4d %02d:%02d:%02d", Stn, Time/3600, (Time/60) % 60, Time % 60);
			default:
				return "'Unknown method!";
		}
	}
}
