/*
 * Serializable bundle that groups one main XdrSingleSource with lists of further XdrSingleSource
 * records, one list per named interface or phase, plus an int voltecspt. Every field starts as
 * null or 0 and is filled only through its setter; nothing here builds, validates or links the
 * lists. Accessors hand out and accept the very list objects, so the caller that fills a list and
 * any reader share it. Serializing an instance succeeds only if each held list and its elements
 * are serializable at runtime.
 */
package com.calsanix.lte.vo.compound;

import com.calsanix.lte.model.single.XdrSingleSource;

import java.io.Serializable;
import java.util.List;

public class CompVolteIndexInfo implements Serializable {

	/**
	 * Fixed stream version; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -5575173761493762006L;

	/**
	 * The anchor record for the bundle; unlike the lists it is a single object, and it stays null
	 * until set.
	 */
	private XdrSingleSource mainXdr;
	/**
	 * Each list field stays null rather than empty until set, so readers must null-check before
	 * iterating.
	 */
	private List<XdrSingleSource> mwXdrs;
	private List<XdrSingleSource> mgXdrs;
	private List<XdrSingleSource> miXdrs;
	private List<XdrSingleSource> mjXdrs;
	private List<XdrSingleSource> iscXdrs;
	private List<XdrSingleSource> gmXdrs;
	private List<XdrSingleSource> i2Xdrs;
	private List<XdrSingleSource> svXdrs;
	private List<XdrSingleSource> cxXdrs;
	private List<XdrSingleSource> dxXdrs;
	private List<XdrSingleSource> shXdrs;
	private List<XdrSingleSource> dhXdrs;
	private List<XdrSingleSource> gxXdrs;
	private List<XdrSingleSource> rxXdrs;
	/**
	 * The s1mme records come in four separate lists and the s6a and s11 records in three each;
	 * this class never merges them, so a reader wanting all records of one interface must combine
	 * the lists itself.
	 */
	private List<XdrSingleSource> s1mmeMainXdrs;
	private List<XdrSingleSource> s1mmeXdrs;
	private List<XdrSingleSource> s1mmeIngXdrs;
	private List<XdrSingleSource> s1mmeEdXdrs;
	private List<XdrSingleSource> s6aXdrs;
	private List<XdrSingleSource> s6aIngXdrs;
	private List<XdrSingleSource> s6aEdXdrs;
	private List<XdrSingleSource> s11Xdrs;
	private List<XdrSingleSource> s11IngXdrs;
	private List<XdrSingleSource> s11EdXdrs;
	private List<XdrSingleSource> sgsXdrs;
	/**
	 * Defaults to 0 until setVoltecspt is called; no code here reads or checks it.
	 */
	private int voltecspt;

	public XdrSingleSource getMainXdr() {
		return mainXdr;
	}

	public void setMainXdr(XdrSingleSource mainXdr) {
		this.mainXdr = mainXdr;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<XdrSingleSource> getSvXdrs() {
		return svXdrs;
	}

	/**
	 * Keeps the caller's list reference without copying; the same holds for every list setter
	 * below.
	 */
	public void setSvXdrs(List<XdrSingleSource> svXdrs) {
		this.svXdrs = svXdrs;
	}

	public List<XdrSingleSource> getCxXdrs() {
		return cxXdrs;
	}

	public void setCxXdrs(List<XdrSingleSource> cxXdrs) {
		this.cxXdrs = cxXdrs;
	}

	public List<XdrSingleSource> getDxXdrs() {
		return dxXdrs;
	}

	public void setDxXdrs(List<XdrSingleSource> dxXdrs) {
		this.dxXdrs = dxXdrs;
	}

	public List<XdrSingleSource> getShXdrs() {
		return shXdrs;
	}

	public void setShXdrs(List<XdrSingleSource> shXdrs) {
		this.shXdrs = shXdrs;
	}

	public List<XdrSingleSource> getDhXdrs() {
		return dhXdrs;
	}

	public void setDhXdrs(List<XdrSingleSource> dhXdrs) {
		this.dhXdrs = dhXdrs;
	}

	public List<XdrSingleSource> getGxXdrs() {
		return gxXdrs;
	}

	public void setGxXdrs(List<XdrSingleSource> gxXdrs) {
		this.gxXdrs = gxXdrs;
	}

	public List<XdrSingleSource> getRxXdrs() {
		return rxXdrs;
	}

	public void setRxXdrs(List<XdrSingleSource> rxXdrs) {
		this.rxXdrs = rxXdrs;
	}

	/**
	 * Static accessor for the serialization constant, callable without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<XdrSingleSource> getMwXdrs() {
		return mwXdrs;
	}

	public void setMwXdrs(List<XdrSingleSource> mwXdrs) {
		this.mwXdrs = mwXdrs;
	}

	public List<XdrSingleSource> getMgXdrs() {
		return mgXdrs;
	}

	public void setMgXdrs(List<XdrSingleSource> mgXdrs) {
		this.mgXdrs = mgXdrs;
	}

	public List<XdrSingleSource> getMiXdrs() {
		return miXdrs;
	}

	public void setMiXdrs(List<XdrSingleSource> miXdrs) {
		this.miXdrs = miXdrs;
	}

	public List<XdrSingleSource> getMjXdrs() {
		return mjXdrs;
	}

	public void setMjXdrs(List<XdrSingleSource> mjXdrs) {
		this.mjXdrs = mjXdrs;
	}

	public List<XdrSingleSource> getIscXdrs() {
		return iscXdrs;
	}

	public void setIscXdrs(List<XdrSingleSource> iscXdrs) {
		this.iscXdrs = iscXdrs;
	}

	public List<XdrSingleSource> getGmXdrs() {
		return gmXdrs;
	}

	public void setGmXdrs(List<XdrSingleSource> gmXdrs) {
		this.gmXdrs = gmXdrs;
	}

	public List<XdrSingleSource> getI2Xdrs() {
		return i2Xdrs;
	}

	public void setI2Xdrs(List<XdrSingleSource> i2Xdrs) {
		this.i2Xdrs = i2Xdrs;
	}

	public List<XdrSingleSource> getS1mmeXdrs() {
		return s1mmeXdrs;
	}

	public void setS1mmeXdrs(List<XdrSingleSource> s1mmeXdrs) {
		this.s1mmeXdrs = s1mmeXdrs;
	}

	public List<XdrSingleSource> getS6aXdrs() {
		return s6aXdrs;
	}

	public void setS6aXdrs(List<XdrSingleSource> s6aXdrs) {
		this.s6aXdrs = s6aXdrs;
	}

	public List<XdrSingleSource> getS11Xdrs() {
		return s11Xdrs;
	}

	public void setS11Xdrs(List<XdrSingleSource> s11Xdrs) {
		this.s11Xdrs = s11Xdrs;
	}

	public List<XdrSingleSource> getSgsXdrs() {
		return sgsXdrs;
	}

	public void setSgsXdrs(List<XdrSingleSource> sgsXdrs) {
		this.sgsXdrs = sgsXdrs;
	}

	/**
	 * Holds the Main variant of the s1mme records, kept apart from the plain list returned by
	 * getS1mmeXdrs.
	 */
	public List<XdrSingleSource> getS1mmeMainXdrs() {
		return s1mmeMainXdrs;
	}

	public void setS1mmeMainXdrs(List<XdrSingleSource> s1mmeMainXdrs) {
		this.s1mmeMainXdrs = s1mmeMainXdrs;
	}

	public List<XdrSingleSource> getS1mmeIngXdrs() {
		return s1mmeIngXdrs;
	}

	public void setS1mmeIngXdrs(List<XdrSingleSource> s1mmeIngXdrs) {
		this.s1mmeIngXdrs = s1mmeIngXdrs;
	}

	public List<XdrSingleSource> getS1mmeEdXdrs() {
		return s1mmeEdXdrs;
	}

	public void setS1mmeEdXdrs(List<XdrSingleSource> s1mmeEdXdrs) {
		this.s1mmeEdXdrs = s1mmeEdXdrs;
	}

	public List<XdrSingleSource> getS6aIngXdrs() {
		return s6aIngXdrs;
	}

	public void setS6aIngXdrs(List<XdrSingleSource> s6aIngXdrs) {
		this.s6aIngXdrs = s6aIngXdrs;
	}

	public List<XdrSingleSource> getS6aEdXdrs() {
		return s6aEdXdrs;
	}

	public void setS6aEdXdrs(List<XdrSingleSource> s6aEdXdrs) {
		this.s6aEdXdrs = s6aEdXdrs;
	}

	public List<XdrSingleSource> getS11IngXdrs() {
		return s11IngXdrs;
	}

	public void setS11IngXdrs(List<XdrSingleSource> s11IngXdrs) {
		this.s11IngXdrs = s11IngXdrs;
	}

	public List<XdrSingleSource> getS11EdXdrs() {
		return s11EdXdrs;
	}

	public void setS11EdXdrs(List<XdrSingleSource> s11EdXdrs) {
		this.s11EdXdrs = s11EdXdrs;
	}

	public int getVoltecspt() {
		return voltecspt;
	}

	/**
	 * Any int is accepted; no range is enforced.
	 */
	public void setVoltecspt(int voltecspt) {
		this.voltecspt = voltecspt;
	}

}
