package com.calsanix.lte.model.single;

import com.calsanix.lte.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A measurement record: a 37-byte fixed part followed by 6 bytes per neighbor. It can also be
 * printed as a pipe-delimited line.
 */
public class XdrSingleSourceUEMR extends XdrSingleSource {
	
	int mmeGroupId;
	short mmeCode;
	
	long mmeUeS1apId;
	long enbID;
	long cellID;
	Date time;
	short MRType;
	short phr;      //PHR值，UE远离基站的程度，8C
	//RSRP指参考信号接收功放， 是一个功率值。而RSRQ中的Q是质量，RSRQ=1/2(N×RSRP)/RSSI
	//RSSI为信号强度，包括有效信号，干扰信号、邻道影响、噪声等。RSRQ粗略地认为是Es/Io的值，Es/Io表示有用信号的能量与总干扰的多少。也就是信噪比的作用，实际上在3G中，这个Ec/Io确实也是这样使用的。
	int enbReceivedPower;
	short  ulSinr;
	int ta;
	int aoa; 
	int servingFreq;
	short servingRsrp; 
	short servingRsrq; 
	short neighborCellNumber; 
	List<Neighbor> neighbors = new ArrayList<Neighbor>();
	
	/**
	 * The neighbors argument replaces the field's empty default as given, without copying. Passing
	 * null makes toString fail.
	 */
	public XdrSingleSourceUEMR(int mmeGroupId, short mmeCode, long mmeUeS1apId, long enbID, long cellID, Date time,
			short mRType, short phr, int enbReceivedPower, short ulSinr, int ta, int aoa, int servingFreq,
			short servingRsrp, short servingRsrq, short neighborCellNumber, List<Neighbor> neighbors) {
		super();
		this.mmeGroupId = mmeGroupId;
		this.mmeCode = mmeCode;
		this.mmeUeS1apId = mmeUeS1apId;
		this.enbID = enbID;
		this.cellID = cellID;
		this.time = time;
		MRType = mRType;
		this.phr = phr;
		this.enbReceivedPower = enbReceivedPower;
		this.ulSinr = ulSinr;
		this.ta = ta;
		this.aoa = aoa;
		this.servingFreq = servingFreq;
		this.servingRsrp = servingRsrp;
		this.servingRsrq = servingRsrq;
		this.neighborCellNumber = neighborCellNumber;
		this.neighbors = neighbors;
	}
	
	/**
	 * @return the mmeUeS1apId
	 */
	public long getMmeUeS1apId() {
		return mmeUeS1apId;
	}
	/**
	 * @param mmeUeS1apId the mmeUeS1apId to set
	 */
	public void setMmeUeS1apId(long mmeUeS1apId) {
		this.mmeUeS1apId = mmeUeS1apId;
	}
	/**
	 * @return the enbID
	 */
	public long getEnbID() {
		return enbID;
	}
	/**
	 * @param enbID the enbID to set
	 */
	public void setEnbID(long enbID) {
		this.enbID = enbID;
	}
	/**
	 * @return the cellID
	 */
	public long getCellID() {
		return cellID;
	}
	/**
	 * @param cellID the cellID to set
	 */
	public void setCellID(long cellID) {
		this.cellID = cellID;
	}
	/**
	 * @return the time
	 */
	public Date getTime() {
		return time;
	}
	/**
	 * @param time the time to set
	 */
	public void setTime(Date time) {
		this.time = time;
	}
	/**
	 * @return the mRType
	 */
	public short getMRType() {
		return MRType;
	}
	/**
	 * @param mRType the mRType to set
	 */
	public void setMRType(short mRType) {
		MRType = mRType;
	}
	/**
	 * @return the phr
	 */
	public short getPhr() {
		return phr;
	}
	/**
	 * @param phr the phr to set
	 */
	public void setPhr(short phr) {
		this.phr = phr;
	}
	/**
	 * @return the enbReceivedPower
	 */
	public int getEnbReceivedPower() {
		return enbReceivedPower;
	}
	/**
	 * @param enbReceivedPower the enbReceivedPower to set
	 */
	public void setEnbReceivedPower(int enbReceivedPower) {
		this.enbReceivedPower = enbReceivedPower;
	}
	/**
	 * @return the ulSinr
	 */
	public short getUlSinr() {
		return ulSinr;
	}
	/**
	 * @param ulSinr the ulSinr to set
	 */
	public void setUlSinr(short ulSinr) {
		this.ulSinr = ulSinr;
	}
	/**
	 * @return the ta
	 */
	public int getTa() {
		return ta;
	}
	/**
	 * @param ta the ta to set
	 */
	public void setTa(int ta) {
		this.ta = ta;
	}
	/**
	 * @return the aoa
	 */
	public int getAoa() {
		return aoa;
	}
	/**
	 * @param aoa the aoa to set
	 */
	public void setAoa(int aoa) {
		this.aoa = aoa;
	}
	/**
	 * @return the servingFreq
	 */
	public int getServingFreq() {
		return servingFreq;
	}
	/**
	 * @param servingFreq the servingFreq to set
	 */
	public void setServingFreq(int servingFreq) {
		this.servingFreq = servingFreq;
	}
	/**
	 * @return the servingRsrp
	 */
	public short getServingRsrp() {
		return servingRsrp;
	}
	/**
	 * @param servingRsrp the servingRsrp to set
	 */
	public void setServingRsrp(short servingRsrp) {
		this.servingRsrp = servingRsrp;
	}
	/**
	 * @return the servingRsrq
	 */
	public short getServingRsrq() {
		return servingRsrq;
	}
	/**
	 * @param servingRsrq the servingRsrq to set
	 */
	public void setServingRsrq(short servingRsrq) {
		this.servingRsrq = servingRsrq;
	}
	/**
	 * @return the neighborCellNumber
	 */
	public short getNeighborCellNumber() {
		return neighborCellNumber;
	}
	/**
	 * @param neighborCellNumber the neighborCellNumber to set
	 */
	public void setNeighborCellNumber(short neighborCellNumber) {
		this.neighborCellNumber = neighborCellNumber;
	}
	
	/**
	 * Each neighbor takes 6 bytes in the body: PCI and frequency as 2 bytes each, RSRP and RSRQ as
	 * 1 byte each.
	 */
	public static class Neighbor {

		int neighborCellPci;
		int neighborFreq;
		short neighborRSRP;
		short neighborRSRQ;
		
		@Override
		public String toString() {
			// Fields are joined by the outer class's delimiter in the same order they are written
			// to the body.
			return neighborCellPci + XdrSingleSourceUEMR._DELIMITER_ + 
					neighborFreq + XdrSingleSourceUEMR._DELIMITER_ + 
					neighborRSRP + XdrSingleSourceUEMR._DELIMITER_ +
					neighborRSRQ;
		}
		
		public Neighbor(int neighborCellPci, int neighborFreq, short neighborRSRP, short neighborRSRQ) {
			super();
			this.neighborCellPci = neighborCellPci;
			this.neighborFreq = neighborFreq;
			this.neighborRSRP = neighborRSRP;
			this.neighborRSRQ = neighborRSRQ;
		}
		/**
		 * @return the neighborCellPci
		 */
		public int getNeighborCellPci() {
			return neighborCellPci;
		}
		/**
		 * @param neighborCellPci the neighborCellPci to set
		 */
		public void setNeighborCellPci(int neighborCellPci) {
			this.neighborCellPci = neighborCellPci;
		}
		/**
		 * @return the neighborFreq
		 */
		public int getNeighborFreq() {
			return neighborFreq;
		}
		/**
		 * @param neighborFreq the neighborFreq to set
		 */
		public void setNeighborFreq(int neighborFreq) {
			this.neighborFreq = neighborFreq;
		}
		/**
		 * @return the neighborRSRP
		 */
		public short getNeighborRSRP() {
			return neighborRSRP;
		}
		/**
		 * @param neighborRSRP the neighborRSRP to set
		 */
		public void setNeighborRSRP(short neighborRSRP) {
			this.neighborRSRP = neighborRSRP;
		}
		/**
		 * @return the neighborRSRQ
		 */
		public short getNeighborRSRQ() {
			return neighborRSRQ;
		}
		/**
		 * @param neighborRSRQ the neighborRSRQ to set
		 */
		public void setNeighborRSRQ(short neighborRSRQ) {
			this.neighborRSRQ = neighborRSRQ;
		}
		
	} 
	
	/**
	 * @return the neighbors
	 */
	public List<Neighbor> getNeighbors() {
		return neighbors;
	}
	/**
	 * @param neighbors the neighbors to set
	 */
	public void setNeighbors(List<Neighbor> neighbors) {
		this.neighbors = neighbors;
	}

	@Override
	public String toString() {
		// Unlike toIobuffer, this prints every entry in the list and ignores neighborCellNumber.
		// When the list is empty the whole neighbor part, leading pipe included, is left out.
		// neighbors must not be null.
		String neighborStr = neighbors.size() == 0 ? "" : "|"+FormatUtils.listToString(neighbors);
		return mmeGroupId + "|" +
				mmeCode + "|" +
				mmeUeS1apId + "|" + 
				enbID + "|" +
				cellID + "|" +
				time.getTime() + "|" + 
				MRType + "|" + 
				phr + "|" + 
				enbReceivedPower + "|" +
				ulSinr + "|" +
				ta + "|" + 
				aoa + "|" +
				servingFreq + "|" +
				servingRsrp + "|" +
				servingRsrq + "|" +
				neighborCellNumber + 
				neighborStr;
	}

	@Override
	public byte[] toByteArray() {
		// array() gives the whole backing array, so the result is getBodyLength bytes long.
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		
		buffer.putUnsignedShort(mmeGroupId);
		buffer.putUnsigned(mmeCode);
		buffer.putUnsignedInt(mmeUeS1apId);
		buffer.putUnsignedInt(enbID);
		buffer.putUnsignedInt(cellID);
		buffer.putLong(time.getTime());
		buffer.putUnsigned(MRType);
		buffer.putUnsigned(phr);
		
		// Written as 2 bytes, so only the low 16 bits of enbReceivedPower survive. One-byte fields
		// such as ulSinr keep only the low 8.
		buffer.putUnsignedShort(enbReceivedPower);
		buffer.putUnsigned(ulSinr);
		
		buffer.putUnsignedShort(ta);
		buffer.putUnsignedShort(aoa);
		buffer.putUnsignedShort(servingFreq);
		buffer.putUnsigned(servingRsrp);
		buffer.putUnsigned(servingRsrq);
		// The count byte is written even when it is 0xFF, so a reader sees the marker followed by
		// no neighbor entries.
		buffer.putUnsigned(neighborCellNumber);
		// 0xFF marks an absent neighbor list
		if(neighborCellNumber > 0 && neighborCellNumber != 0xFF){
			// Reads exactly neighborCellNumber entries by index, so the list must hold at least
			// that many. Extra entries are neither written nor counted in the length.
			for(int i = 0; i < neighborCellNumber; i++){
				Neighbor neighbor = neighbors.get(i);
				int neighborCellPci = neighbor.getNeighborCellPci();
				
				int neighborFreq = neighbor.getNeighborFreq();
				short neighborRSRP = neighbor.getNeighborRSRP();
				short neighborRSRQ = neighbor.getNeighborRSRQ();
				
				buffer.putUnsignedShort(neighborCellPci);
				buffer.putUnsignedShort(neighborFreq);
				buffer.putUnsigned(neighborRSRP);
				buffer.putUnsigned(neighborRSRQ);
			}
		}
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		int len = 0;
		if(neighborCellNumber != 0xFF){
			len = neighborCellNumber * 6;
		}

		// The fixed part is 37 bytes: 2+1+4+4+4+8+1+1+2+1+2+2+2+1+1+1. Each neighbor adds 6 bytes:
		// 2+2+1+1. With 3 neighbors the total is 37+18 = 55. With a count of 0xFF it stays 37.
		// This test must agree with the one in toIobuffer, or the allocated size and the bytes
		// written differ.
		return 37 + len;
	}

}
