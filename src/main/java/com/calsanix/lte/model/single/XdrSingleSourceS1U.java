/*
 * Holds one S1-U record as four parts and writes them back to back as a single binary record.
 * toIobuffer allocates one buffer sized by getBodyLength, copies in each part's own buffer in
 * fixed order and flips it for reading; toString joins the parts' text forms with "|" in the same
 * order. getCommon builds a fresh header view from the common and mobile parts on each call.
 */
package com.calsanix.lte.model.single;

import com.calsanix.lte.model.single.s1u.XdrSingleS1UApp;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UBusinessCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 类说明：源单XDR S1-U，整条记录：公共22 + 移动网公共115 + 业务公共137 + 应用层
 */
public class XdrSingleSourceS1U extends XdrSingleSource {

	XdrSingleS1UCommon s1uCommon;
	XdrSingleS1UMobileCommon mobileCommon;
	XdrSingleS1UBusinessCommon businessCommon;
	XdrSingleS1UApp app;

	/**
	 * S1U写整条记录，toByteArray/getBodyLength包含公共部分
	 */
	@Override
	public byte[] toByteArray() {
		return toIobuffer().array();
	}

	@Override
	public IoBuffer toIobuffer() {
		IoBuffer buffer = IoBuffer.allocate(getBodyLength());
		// The order fixes the offsets: common part at 0, mobile common at 22, business common at
		// 22 + 115 = 137, and the application part at 137 + 137 = 274; each part must yield
		// exactly its getBodyLength bytes to fill the buffer.
		buffer.put(s1uCommon.toIobuffer());
		buffer.put(mobileCommon.toIobuffer());
		buffer.put(businessCommon.toIobuffer());
		buffer.put(app.toIobuffer());
		buffer.flip();
		return buffer;
	}

	@Override
	public int getBodyLength() {
		return s1uCommon.getBodyLength() + mobileCommon.getBodyLength() + businessCommon.getBodyLength()
				+ app.getBodyLength();
	}

	public XdrSingleSourceS1U(XdrSingleS1UCommon s1uCommon, XdrSingleS1UMobileCommon mobileCommon,
			XdrSingleS1UBusinessCommon businessCommon, XdrSingleS1UApp app) {
		this.s1uCommon = s1uCommon;
		this.mobileCommon = mobileCommon;
		this.businessCommon = businessCommon;
		this.app = app;
	}

	/**
	 * 单XDR公共头视图，由S1U公共部分与移动网公共部分组成，回填移动网公共部分后仍一致
	 */
	@Override
	public XdrSingleCommon getCommon() {
		return new XdrSingleCommon(s1uCommon.getLength(), s1uCommon.getCity(), s1uCommon.getInterface(),
				s1uCommon.getXdrId(), s1uCommon.getRat(), mobileCommon.getImsi(), mobileCommon.getImei(),
				mobileCommon.getMsisdn());
	}

	public XdrSingleS1UMobileCommon getMobileCommon() {
		return mobileCommon;
	}

	public XdrSingleS1UBusinessCommon getBusinessCommon() {
		return businessCommon;
	}

	public XdrSingleS1UApp getApp() {
		return app;
	}

	@Override
	public String toString() {
		return s1uCommon + "|" + mobileCommon + "|" + businessCommon + "|" + app;
	}

}
