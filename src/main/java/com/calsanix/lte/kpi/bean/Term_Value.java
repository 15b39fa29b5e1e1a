/*
 * Holds one packed key as a byte array together with running counters for it. One of the init
 * methods stores the first sample and sets the type and the init flag. addAll then adds later
 * samples field by field, and Term reads data and counters back through the getters. Which
 * counters are kept depends on the type, and the type is taken from the caller unchecked.
 */
package com.calsanix.lte.kpi.bean;

import java.util.Arrays;

public class Term_Value {
	/**
	 * Set by the init methods to the caller's array itself; later changes to that array show here
	 * and in any Term built from it.
	 */
	byte[] data = null;

	public long ulthroughput;
	public long dlthroughput;
	public long responsetime;

	public long ulthroughput2;
	public long dlthroughput2;
	public long delay_sum;

	public long req_num;

	public int type;

	/**
	 * initTermS1mme, initTermDns and initTermTcp have the same body: data, delay_sum, req_num and
	 * type. Throughput and response fields keep their earlier values, which are 0 on a new
	 * instance.
	 */
	public void initTermS1mme(byte[] data, long delay_sum, long req_num, int type) {
		this.data = data;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.type = type;

		this.init = true;
	}

	public void initFlow(byte[] data, long ulthroughput, long dlthroughput, long req_num, int type) {
		this.data = data;
		this.ulthroughput = ulthroughput;
		this.dlthroughput = dlthroughput;
		this.req_num = req_num;
		this.type = type;

		this.init = true;
	}

	public void initTermDns(byte[] data, long delay_sum, long req_num, int type) {
		this.data = data;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.type = type;

		this.init = true;
	}

	public void initTermTcp(byte[] data, long delay_sum, long req_num, int type) {
		this.data = data;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.type = type;

		this.init = true;
	}

	/**
	 * The only init method that sets all seven counters; it goes with type 1, the only type for
	 * which Term copies responsetime and the second throughput pair.
	 */
	public void initTermService(byte[] data, long ulthroughput, long dlthroughput, long responsetime, long ulthroughput2, long dlthroughput2, long delay_sum, long req_num, int type) {
		this.data = data;
		this.ulthroughput = ulthroughput;
		this.dlthroughput = dlthroughput;
		this.responsetime = responsetime;
		this.ulthroughput2 = ulthroughput2;
		this.dlthroughput2 = dlthroughput2;
		this.delay_sum = delay_sum;
		this.req_num = req_num;

		this.init = true;
		this.type = type;
	}

	/**
	 * Throughput is added according to the incoming value's type, but delay_sum is added according
	 * to this object's type. The two agree when both carry the same type. For example, delay_sum
	 * 40 and req_num 2, merged with a type 2 value of 10 and 1, give 50 and 3. The long sums wrap
	 * silently on overflow.
	 */
	public void addAll(Term_Value value) {
		int type = value.getType();

		if (type == 1) {
			addUlthroughput(value.getUlthroughput());
			addDlthroughput(value.getDlthroughput());
			addResponsetime(value.getResponsetime());

			addUlthroughput2(value.getUlthroughput2());
			addDlthroughput2(value.getDlthroughput2());
		}

		if (this.type == 1 || this.type == 2 || this.type == 3 || this.type == 5 || this.type == 6 || this.type == 7 || this.type == 8) {
			addDelay_sum(value.getDelay_sum());
		}

		if (type == 4) {
			addUlthroughput(value.getUlthroughput());
			addDlthroughput(value.getDlthroughput());
		}

		addReq_num(value.getReq_num());

	}

	/**
	 * False until an init method runs; init() and isInit() both return it.
	 */
	public boolean init = false;

	public boolean init() {
		return init;
	}

	public void addUlthroughput(long ulthroughput) {
		this.ulthroughput += ulthroughput;
	}

	public void addDlthroughput(long dlthroughput) {
		this.dlthroughput += dlthroughput;
	}

	public void addResponsetime(long responsetime) {
		this.responsetime += responsetime;
	}

	public void addUlthroughput2(long ulthroughput2) {
		this.ulthroughput2 += ulthroughput2;
	}

	public void addDlthroughput2(long dlthroughput2) {
		this.dlthroughput2 += dlthroughput2;
	}

	public void addDelay_sum(long delay_sum) {
		this.delay_sum += delay_sum;
	}

	public void addReq_num(long req_num) {
		this.req_num += req_num;
	}

	public byte[] getData() {
		return data;
	}

	public long getUlthroughput() {
		return ulthroughput;
	}

	public long getDlthroughput() {
		return dlthroughput;
	}

	public long getResponsetime() {
		return responsetime;
	}

	public long getUlthroughput2() {
		return ulthroughput2;
	}

	public long getDlthroughput2() {
		return dlthroughput2;
	}

	public long getDelay_sum() {
		return delay_sum;
	}

	public long getReq_num() {
		return req_num;
	}

	public int getType() {
		return type;
	}

	public boolean isInit() {
		return init;
	}

	@Override
	public String toString() {
		// Prints every byte of data, so the output grows with the key length.
		return "TermUser_Value [data=" + Arrays.toString(data) + ", ulthroughput=" + ulthroughput + ", dlthroughput=" + dlthroughput + ", responsetime=" + responsetime + ", ulthroughput2=" + ulthroughput2
				+ ", dlthroughput2=" + dlthroughput2 + ", delay_sum=" + delay_sum + ", req_num=" + req_num + ", type=" + type + ", init=" + init + "]";
	}
}
