/*
 * Accumulates the per-key counters of one S1-U KPI type. One init method is called on the first
 * record of a key to set the key bytes, the type and the starting counters; addAll then folds in
 * values from later records with the same key. The init methods chain, and each one builds on a
 * more general one before setting its extra fields, so adding a counter means changing the chain,
 * addAll and S1U together. init() tells whether a key has been set.
 */
package com.calsanix.lte.kpi.bean;

/**
 * Running totals for one S1-U KPI key held in data (bucket in bytes 0..7). The type decides which
 * counters are used; the others stay 0. Type 4 keeps the disorder packets in ulthroughput/
 * dlthroughput and the retransmitted packets in ulthroughput2/dlthroughput2.
 */
public class S1U_Value {
	/**
	 * The encoded key that S1U decodes; it stays null until an init method runs.
	 */
	byte[] data = null;
	int type;
	/**
	 * Set only by the private init, which every public init method reaches.
	 */
	boolean init = false;

	long ulthroughput;
	long dlthroughput;
	long ulpackets;
	long dlpackets;
	long responsetime;
	long ulthroughput2;
	long dlthroughput2;
	long delay_sum;
	long req_num;
	/**
	 * The rate and the per-step counts are ints, unlike the long totals.
	 */
	int rate_num;

	long delay_sum2;
	int req_num1;
	int req_num2;
	int req_num3;
	int rate_num1;
	int rate_num2;

	public boolean init() {
		return init;
	}

	/**
	 * Stores the key without copying it, so later changes to the array show up in getData.
	 */
	private void init(byte[] data, int type) {
		this.data = data;
		this.type = type;
		this.init = true;
	}

	public void initTCP(byte[] data, long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init(data, type);
	}

	public void initDNS(byte[] data, long delay_sum, int req_num, int type) {
		// DNS keeps the same two counters as TCP.
		initTCP(data, delay_sum, req_num, type);
	}

	public void initTcpPacket(byte[] data, long ulpackets, long dlpackets, long ul_disord, long dl_disord, long ul_retrans, long dl_retrans, int type) {
		this.ulpackets = ulpackets;
		this.dlpackets = dlpackets;
		// S1U prints type 4 counters as ulpackets, dlpackets, ulthroughput, dlthroughput,
		// ulthroughput2, dlthroughput2, so these slots must keep this assignment.
		this.ulthroughput = ul_disord;
		this.dlthroughput = dl_disord;
		this.ulthroughput2 = ul_retrans;
		this.dlthroughput2 = dl_retrans;
		init(data, type);
	}

	public void initHttpLarge(byte[] data, long ulthroughput, long dlthroughput, long ulpackets, long dlpackets, long responsetime, long ulthroughput2, long dlthroughput2,
			long delay_sum, int req_num, int type) {
		this.ulthroughput = ulthroughput;
		this.dlthroughput = dlthroughput;
		this.ulpackets = ulpackets;
		this.dlpackets = dlpackets;
		this.responsetime = responsetime;
		this.ulthroughput2 = ulthroughput2;
		this.dlthroughput2 = dlthroughput2;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init(data, type);
	}

	public void initAppStore(byte[] data, long ulthroughput, long dlthroughput, long ulpackets, long dlpackets, long responsetime, long ulthroughput2, long dlthroughput2,
			long delay_sum, int req_num, int type) {
		// Sets the same counters as initHttpLarge; only the type passed in tells these records
		// apart.
		initHttpLarge(data, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum, req_num, type);
	}

	public void initAppLarge(byte[] data, long ulthroughput, long dlthroughput, long ulpackets, long dlpackets, long responsetime, long ulthroughput2, long dlthroughput2,
			long delay_sum, int req_num, int type) {
		// Sets the same counters as initHttpLarge; only the type passed in tells these records
		// apart.
		initHttpLarge(data, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum, req_num, type);
	}

	public void initHttp(byte[] data, long ulthroughput, long dlthroughput, long ulpackets, long dlpackets, long responsetime, long ulthroughput2, long dlthroughput2,
			long delay_sum, int req_num, int rate_num, int type) {
		initHttpLarge(data, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum, req_num, type);
		// Set after initHttpLarge returns, so rate_num is the only field this method adds.
		this.rate_num = rate_num;
	}

	public void initGDHttp(byte[] data, long ulthroughput, long dlthroughput, long ulpackets, long dlpackets, long responsetime, long ulthroughput2, long dlthroughput2,
			long delay_sum, int req_num, int rate_num, long delay_sum2, int req_num1, int req_num2, int req_num3, int rate_num1, int rate_num2, int type) {
		// Builds on initHttp, then sets the six counters that only type 10 uses.
		initHttp(data, ulthroughput, dlthroughput, ulpackets, dlpackets, responsetime, ulthroughput2, dlthroughput2, delay_sum, req_num, rate_num, type);
		this.delay_sum2 = delay_sum2;
		this.req_num1 = req_num1;
		this.req_num2 = req_num2;
		this.req_num3 = req_num3;
		this.rate_num1 = rate_num1;
		this.rate_num2 = rate_num2;
	}

	/**
	 * Sets only the four counters printed for type 7 rows.
	 */
	public void initIM(byte[] data, long ulthroughput, long dlthroughput, long delay_sum, int req_num, int type) {
		this.ulthroughput = ulthroughput;
		this.dlthroughput = dlthroughput;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init(data, type);
	}

	public void initWeiXin(byte[] data, long ulthroughput, long dlthroughput, long delay_sum, int req_num, int rate_num, int type) {
		// Builds on initIM and adds rate_num.
		initIM(data, ulthroughput, dlthroughput, delay_sum, req_num, type);
		this.rate_num = rate_num;
	}

	/**
	 * Sums every counter: the ones a type does not use are 0 on both sides.
	 */
	public void addAll(S1U_Value v) {
		// Adds every counter regardless of type; the sums stay right because counters a type does
		// not use are 0 on both sides. data, type and init are not touched, so the receiver keeps
		// its own key. Int counters such as rate_num wrap on overflow, as Java ints do.
		addUlthroughput(v.ulthroughput);
		addDlthroughput(v.dlthroughput);
		addUlpackets(v.ulpackets);
		addDlpackets(v.dlpackets);
		addResponsetime(v.responsetime);
		addUlthroughput2(v.ulthroughput2);
		addDlthroughput2(v.dlthroughput2);
		addDelay_sum(v.delay_sum);
		addReq_num(v.req_num);
		addRate_num(v.rate_num);
		addDelay_sum2(v.delay_sum2);
		addReq_num1(v.req_num1);
		addReq_num2(v.req_num2);
		addReq_num3(v.req_num3);
		addRate_num1(v.rate_num1);
		addRate_num2(v.rate_num2);
	}

	public void addUlthroughput(long v) {
		ulthroughput += v;
	}

	public void addDlthroughput(long v) {
		dlthroughput += v;
	}

	public void addUlpackets(long v) {
		ulpackets += v;
	}

	public void addDlpackets(long v) {
		dlpackets += v;
	}

	public void addResponsetime(long v) {
		responsetime += v;
	}

	public void addUlthroughput2(long v) {
		ulthroughput2 += v;
	}

	public void addDlthroughput2(long v) {
		dlthroughput2 += v;
	}

	public void addDelay_sum(long v) {
		delay_sum += v;
	}

	public void addReq_num(long v) {
		// Takes a long, so the int req_num values from the init methods widen without loss.
		req_num += v;
	}

	public void addRate_num(int v) {
		// An int sum, so totals above Integer.MAX_VALUE wrap to negative values.
		rate_num += v;
	}

	public void addDelay_sum2(long v) {
		delay_sum2 += v;
	}

	public void addReq_num1(int v) {
		req_num1 += v;
	}

	public void addReq_num2(int v) {
		req_num2 += v;
	}

	public void addReq_num3(int v) {
		req_num3 += v;
	}

	public void addRate_num1(int v) {
		rate_num1 += v;
	}

	public void addRate_num2(int v) {
		rate_num2 += v;
	}

	public byte[] getData() {
		// The key array itself, not a copy; S1U wraps it to decode the row.
		return data;
	}

	public int getType() {
		return type;
	}
}
