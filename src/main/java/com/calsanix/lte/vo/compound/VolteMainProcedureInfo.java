/*
 * Serializable record of a main XdrSingleSource with cspt, start and end times and two string
 * identifiers, whose identity rests only on the main record.
 */
package com.calsanix.lte.vo.compound;

import com.calsanix.lte.model.single.XdrSingleSource;

import java.io.Serializable;

public class VolteMainProcedureInfo implements Serializable{
	private static final long serialVersionUID = -2536541003536661117L;
	private XdrSingleSource mainXdr;
	private int cspt;
	private long startTime;
	private long endTime;
	private String callID;
	private String icID;

	@Override
	public boolean equals(Object obj) {
		// Equal whenever both mainXdr values are equal, even if times or identifiers differ; a
		// null mainXdr makes this throw NullPointerException.
		if (obj instanceof VolteMainProcedureInfo) {
			VolteMainProcedureInfo Info = (VolteMainProcedureInfo) obj;
			return this.mainXdr.equals(Info.getMainXdr());
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Consistent with equals; since the hash comes from mainXdr, call setMainXdr only while
		// the object is outside hash-based collections.
		return mainXdr.hashCode();
	}

	/**
	 * Takes every field at once; nothing is checked, so a null mainXdr is stored as given.
	 */
	public VolteMainProcedureInfo(XdrSingleSource mainXdr, int cspt, long startTime, long endTime, String callID, String icID) {
		this.mainXdr=mainXdr;
		this.cspt = cspt;
		this.startTime = startTime;
		this.endTime = endTime;
		this.callID = callID;
		this.icID = icID;
	}

	public XdrSingleSource getMainXdr() {
		return mainXdr;
	}

	public void setMainXdr(XdrSingleSource mainXdr) {
		this.mainXdr = mainXdr;
	}

	public int getCspt() {
		return cspt;
	}

	public void setCspt(int cspt) {
		this.cspt = cspt;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getCallID() {
		return callID;
	}

	public void setCallID(String callID) {
		this.callID = callID;
	}

	public String getIcID() {
		return icID;
	}

	public void setIcID(String icID) {
		this.icID = icID;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
