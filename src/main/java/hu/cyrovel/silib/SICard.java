/*
 * Decodes a raw card memory dump into a card type, a SIDPos row (cGrp), a card number, four
 * special punches and a list of ordinary punches, then renders them as text. DecodeRaw picks the
 * row from a marker in bytes 4–7 and, for one marker, from a series nibble. Every later read goes
 * through SIUtil.SIDPos[cGrp], and each Punch decodes its own record. AsString reads nPunch and
 * Punchs, so DecodeRaw has to run first.
 */
package hu.cyrovel.silib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SICard
{
	int cTip=0;				// Card-Type
	int cGrp=0;				// Card-Group
	int CNum=0;				// Card-Number

	Punch ChPunch=new Punch();
	Punch StPunch=new Punch();
	Punch FiPunch=new Punch();
	Punch ClPunch=new Punch();
	/**
	 * For group 0 this ends up one less than the stored count byte.
	 */
	int nPunch=0;
	ArrayList<Punch> Punchs=new ArrayList<>();


	public int getcTip() {
		return cTip;
	}

	public void setcTip(int cTip) {
		this.cTip = cTip;
	}

	public int getcGrp() {
		return cGrp;
	}

	public void setcGrp(int cGrp) {
		this.cGrp = cGrp;
	}

	public int getCNum() {
		return CNum;
	}

	public void setCNum(int CNum) {
		this.CNum = CNum;
	}

	public Punch getChPunch() {
		return ChPunch;
	}

	public void setChPunch(Punch ChPunch) {
		this.ChPunch = ChPunch;
	}

	public Punch getStPunch() {
		return StPunch;
	}

	public void setStPunch(Punch StPunch) {
		this.StPunch = StPunch;
	}

	public Punch getFiPunch() {
		return FiPunch;
	}

	public void setFiPunch(Punch FiPunch) {
		this.FiPunch = FiPunch;
	}

	public Punch getClPunch() {
		return ClPunch;
	}

	public void setClPunch(Punch ClPunch) {
		this.ClPunch = ClPunch;
	}

	public int getnPunch() {
		return nPunch;
	}

	public void setnPunch(int nPunch) {
		this.nPunch = nPunch;
	}

	public ArrayList<Punch> getPunchs() {
		return Punchs;
	}

	public void setPunchs(ArrayList<Punch> Punchs) {
		this.Punchs = Punchs;
	}

	public boolean DecodeRaw(byte data[],boolean ft)
	{
		cTip=0;
		// Bytes 4–7 are read big-endian. The top byte is shifted as a long so that a value such as
		// 0xED stays positive and can equal the long constants.
		long dt = SIUtil.B2I(data[7])+(SIUtil.B2I(data[6])<<8)+(SIUtil.B2I(data[5])<<16)+((long)SIUtil.B2I(data[4])<<24);
		if(dt == 0xEDEDEDEDL){
			cGrp = 1;
			CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
			// A 3-byte number above 0xFF0000 gives SI-Card6*, and 1000000 or more gives KSS.
			if(CNum > 0xFF0000)
				cTip = SIUtil.dtSICard6S;
			else if(CNum >= 1000000)
				cTip = SIUtil.dtKSS;
			else
				cTip = SIUtil.dtSICard6;
		}else if(dt == 0xEAEAEAEAL){


			// Rows 2–5 all place sdSR at byte 24, so reading it through the scSI9 row gives the
			// same byte for every one of them.
			switch(data[SIUtil.SIDPos[SIUtil.scSI9][SIUtil.sdSR]] & 0x0F)
			{
				case 1:
					cGrp = 4;
					cTip = SIUtil.dtSICard9;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					break;
				case 2:
					cGrp = 2;
					cTip = SIUtil.dtSICard8;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					break;
				case 4:
					cGrp = 3;
					cTip = SIUtil.dtpCard;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					break;
				case 6:
					cGrp = 4;
					cTip = SIUtil.dttCard;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8)+(SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					break;
				case 14:
					cGrp = 4;
					cTip = SIUtil.dtfCard;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16) + (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8) + (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					break;
				case 15:
					cGrp = 5;
					CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]) << 16) + (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8) + (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
					// The later tests overwrite the earlier ones, so the smallest bound that fits
					// wins: 8500000 gives SIAC1. 10000000 or more leaves cTip at 0 and the decode
					// fails.
					if (CNum < 10000000) cTip = SIUtil.dtSICard11;
					if (CNum < 9000000) cTip = SIUtil.dtSIAC1;
					if (CNum < 8000000) cTip = SIUtil.dtSICard10;
					break;
				default:
					cTip=0;
			}
		}else{
			// A CN2 byte other than 1 adds CN2 × 100000. With CN2 = 2 and low bytes 0x30 0x39
			// (12345) the number is 212345.
			cGrp = 0;
			cTip = SIUtil.dtSICard5;
			CNum = (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN1]]) << 8) + (SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdCN0]]));
			if (data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]] != 0x01)
				CNum += data[SIUtil.SIDPos[cGrp][SIUtil.sdCN2]]*100000;
		}
		if(cTip != SIUtil.dtNone){
			// The stored count is capped at the row's sdPM limit.
			nPunch = SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdRC]]);
			if(nPunch > SIUtil.SIDPos[cGrp][SIUtil.sdPM])	/* Punch limit in memory*/
				nPunch = SIUtil.SIDPos[cGrp][SIUtil.sdPM];
			// Modes 1–4 tell SetPunch which special punch it is decoding.
			StPunch.SetPunch(data,SIUtil.SIDPos[cGrp][SIUtil.sdST],cGrp,ft,1);
			FiPunch.SetPunch(data,SIUtil.SIDPos[cGrp][SIUtil.sdFT],cGrp,ft,2);
			ChPunch.SetPunch(data,SIUtil.SIDPos[cGrp][SIUtil.sdCT],cGrp,ft,3);
			// Only rows that have sdLT read a real clear punch. Other groups from SI-Card8 up copy
			// the check punch, and the rest get the empty no-time punch.
			if (SIUtil.SIDPos[cGrp][SIUtil.sdLT] > -1)
				ClPunch.SetPunch(data,SIUtil.SIDPos[cGrp][SIUtil.sdLT],cGrp,ft,4);
			else if (cTip >= SIUtil.dtSICard8)
				ClPunch.SetPunch(data,SIUtil.SIDPos[cGrp][SIUtil.sdCT],cGrp,ft,3);
			else
			{
				ClPunch.Time = 0xEEEE;
				ClPunch.Stn = 0;
				ClPunch.Dow = 255;
				ClPunch.FrT = 0;
			}
			int lim,p;
			Punchs.clear();
			// In group 0 the count byte is one above the number of punches, and only the first 30
			// records carry a time.
			if (cGrp == 0){
				nPunch--;
				lim = nPunch;
				if(lim > 30) lim = 30;
			}else
				lim = nPunch;
			p=SIUtil.SIDPos[cGrp][SIUtil.sdP1];
			for(int i=0;i < lim;i++)
			{
				// In group 0 the first byte of each 16-byte block is skipped. Starting at 32 with
				// 3-byte records, reads go 33, 36 … 45, 49, so each block holds 5 records.
				if((cGrp == 0) && ((p & 0x0F) == 0))
					p++;
				Punchs.add(new Punch());
				Punchs.get(i).SetPunch(data,p,cGrp,ft,0);
				p += SIUtil.SIDPos[cGrp][SIUtil.sdPL];
			}
			if ((cGrp == 0) && (lim < nPunch))
			{
				// Punches 31 and up take their station from those skipped block-start bytes (32,
				// 48, …) and get the untimed marker 0xFFFF.
				for(int i=30;i < nPunch;i++)
				{
					Punchs.add(new Punch());
					Punchs.get(i).Stn =SIUtil.B2I(data[SIUtil.SIDPos[cGrp][SIUtil.sdP1] + (i-30) * 16]);
					Punchs.get(i).Time = 0xFFFF;
				}
			}
		}
		return (cTip != SIUtil.dtNone);
	}

	public String AsString(int mode)
	{
		StringBuilder txt = new StringBuilder();
		switch (mode)
		{
			case 0:
				txt.append(String.format(Locale.getDefault(),"Type:    %s\nNumber:  %s\nStart:   %s\nFinish:  %s\nCheck:   %s\nClear:   %s\nPunches: %s\n",
						SIUtil.CTNames[cTip],Integer.toString(CNum),StPunch.AsString(0),FiPunch.AsString(0),ChPunch.AsString(0),ClPunch.AsString(0),Integer.toString(nPunch)));
				// Modes 0 and 1 differ only in their label language.
				for(int i=0;i < nPunch;i++)
					txt.append(String.format(Locale.getDefault(),"Punch%02d: %s\n",i,Punchs.get(i).AsString(0)));
				break;
			case 1:
				txt.append(String.format(Locale.getDefault(),"Típus:   %s\nSzám:    %s\nRajt:    %s\nCél:     %s\nEllenőr: %s\nTörlés:  %s\nPontok:  %s\n",
						SIUtil.CTNames[cTip],Integer.toString(CNum),StPunch.AsString(0),FiPunch.AsString(0),ChPunch.AsString(0),ClPunch.AsString(0),Integer.toString(nPunch)));
				for(int i=0;i < nPunch;i++)
					txt.append(String.format(Locale.getDefault(),"Pont %02d: %s\n",i,Punchs.get(i).AsString(0)));
				break;
			case 2:
				// This receipt layout prints the current date and time, then for each punch its
				// leg time since the previous timed punch and its total since start.
				txt.append(String.format(Locale.getDefault(),"\n%1$tY-%1$tm-%1$td  %1$tT\n%2$-9d Acme\nSI-Card:%2$9d\n",Calendar.getInstance().getTime(),CNum));
				txt.append("Start   ").append(StPunch.AsString(1)).append("\n");
				// t1 is the start time and tn1 the previous timed punch. A value of 0xEEEE in
				// either suppresses the leg or total that needs it.
				int t1 =StPunch.Time;
				int tn1 = t1;
				int t2;
				for(int i=0;i < nPunch;i++)
				{
					t2 = Punchs.get(i).Time;
					txt.append(String.format(Locale.getDefault(),"%3d", i + 1)).append(Punchs.get(i).AsString(2)).append(" ");
					// SI-Card5 punches 31 and up have no time (0xFFFF), so they get no leg or total.
					if ((tn1 != 0xEEEE) && (Punchs.get(i).Time != 0xFFFF))
					{
						// Times wrap at 12 h in group 0 and at 24 h elsewhere. In group 1, with
						// tn1 = 86000 and t2 = 400, t2 becomes 86800 and the leg prints 13:20.
						while (t2 < tn1)
							if (cGrp == 0) t2+=43200;
							else t2+=86400;
						txt.append(String.format(Locale.getDefault(),"%3d:%02d", (t2 - tn1) / 60,(t2-tn1) % 60));
					}else
						txt.append("-     ");
					if (Punchs.get(i).Time != 0xFFFF)
						tn1 = t2;
					if((t1 != 0xEEEE) && (Punchs.get(i).Time != 0xFFFF))
						txt.append(String.format(Locale.getDefault()," %4d:%02d", (tn1 - t1) / 60,(tn1-t1) % 60));
					txt.append("\n");
				}
				txt.append("Finish  ").append(FiPunch.AsString(1));
				t2 = FiPunch.Time;
				if ((tn1 != 0xEEEE) && (t2 != 0xEEEE))
				{
					// The finish leg uses the same wrap. The total below reuses that wrapped t2.
					while (t2 < tn1)
						if (cGrp == 0) t2+=43200;
						else t2+=86400;
					txt.append(String.format(Locale.getDefault()," %3d:%02d", (t2 - tn1) / 60,(t2-tn1) % 60));
				}
				else
					txt.append(" -     ");
				if((t1 != 0xEEEE) && (FiPunch.Time != 0xEEEE))
					txt.append(String.format(Locale.getDefault()," %4d:%02d", (t2 - t1) / 60,(t2-t1) % 60));
				txt.append("\n\n\n");
				break;
			default:
				txt.append("Invalid method!\n");
		}
		return txt.toString();
	}
}
