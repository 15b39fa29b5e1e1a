/*
 * Holds the running delay sums and counters for one group of VoLTE records, together with the
 * record type and a flag saying it has been seeded. One of the init methods fills a fresh instance
 * and sets that flag; addAll then folds in another instance, choosing which fields to add by that
 * other instance's type. Volte later copies these totals into its row, reading fields by the same
 * type numbering.
 */
package com.calsanix.lte.kpi.volte;

public class Volte_Value {

	long alerting_time;
	long answer_time;
	long call_duration;
	long delay_sum;
	int req_num;
	int alerting_num;
	int answer_num;
	int call_num;
	int net_num;
	/**
	 * Set by every init method. init() and isInit() both report it, so callers can tell a seeded
	 * holder from a fresh one whose fields are all 0.
	 */
	boolean init = false;
	int type;

	public boolean init() {
		return init;
	}

	/**
	 * Seeds a calling record by assignment, so calling it on a used holder replaces earlier sums.
	 * The type parameter sits after req_num, not at the end.
	 */
	public void initMwCalling(long alerting_time, long answer_time, long call_duration, long delay_sum, int req_num, int type, int alerting_num, int answer_num,
			int call_num,int net_num) {
		this.alerting_time = alerting_time;
		this.answer_time = answer_time;
		this.call_duration = call_duration;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.alerting_num = alerting_num;
		this.answer_num = answer_num;
		this.call_num = call_num;
		this.net_num = net_num;
		init = true;
		this.type = type;
	}

	/**
	 * The register, handover, ISC register, Rx drop, Sh and Cx seeds each set only delay_sum,
	 * req_num and type; every other field keeps what it held.
	 */
	public void initMwRegister(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}

	public void initMwHo(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}

	/**
	 * SRVCC has no alerting or answer times. resp_delay and sv_delay go into the alerting_time and
	 * answer_time slots, and resp_num and sv_num into alerting_num and answer_num. Volte reads
	 * them back through those same getters.
	 */
	public void initSvSrvcc(long resp_delay, long sv_delay, long delay_sum, int req_num, int type, int resp_num, int sv_num) {
		this.alerting_time = resp_delay;
		this.answer_time = sv_delay;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.alerting_num = resp_num;
		this.answer_num = sv_num;
		init = true;
		this.type = type;
	}

	public void initIscRegister(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}
	/**
	 * Same assignments as initMwCalling, except net_num, which is left untouched.
	 */
	public void initIscCalling(long alerting_time, long answer_time, long call_duration, long delay_sum, int req_num, int type, int alerting_num, int answer_num,
			int call_num) {
		this.alerting_time = alerting_time;
		this.answer_time = answer_time;
		this.call_duration = call_duration;
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		this.alerting_num = alerting_num;
		this.answer_num = answer_num;
		this.call_num = call_num;
		init = true;
		this.type = type;
	}

	public void initRxDrop(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}
	public void initShDomain(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}
	public void initCxQuery(long delay_sum, int req_num, int type) {
		this.delay_sum = delay_sum;
		this.req_num = req_num;
		init = true;
		this.type = type;
	}
	/**
	 * MR drop carries only a count; delay_sum is not set here.
	 */
	public void initMrDrop(int req_num, int type) {
		this.req_num = req_num;
		init = true;
		this.type = type;
	}
	
	/**
	 * Adds the fields that belong to the incoming value's type; this holder's own type is neither
	 * checked nor changed, and a type outside 1 to 10 adds nothing. For example, a holder with
	 * delay_sum 30 and req_num 2, merged with a type 2 value of 20 and 1, ends with 50 and 3.
	 */
	public void addAll(Volte_Value value) {
		int type = value.getType();
		if (type == 2 || type == 5) {
			// 注册
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
		} else if (type == 1 || type == 6) {
			// calling
			addAlerting_time(value.getAlerting_time());
			addAnswer_time(value.getAnswer_time());
			addCall_duration(value.getCall_duration());
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
			addAlerting_num(value.getAlerting_num());
			addAnswer_num(value.getAnswer_num());
			addCall_num(value.getCall_num());
			// Only type 1 merges net_num, matching initMwCalling as the only seed that sets it.
			if(type==1){
				addNet_num(value.getNet_num());
			}
		} else if (type == 4) {
			// sv srvcc
			addAlerting_time(value.getAlerting_time());
			addAnswer_time(value.getAnswer_time());
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
			addAlerting_num(value.getAlerting_num());
			addAnswer_num(value.getAnswer_num());
		} else if (type == 7) {
			// rx drop
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
		} else if (type == 8) {
			// sh
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
		} else if (type == 9) {
			// cx

			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
		}else if(type==10){
			//mr
			addReq_num(value.getReq_num());
		}else if(type==3){
			addDelay_sum(value.getDelay_sum());
			addReq_num(value.getReq_num());
		}
	}

	public long getDelay_sum() {
		return delay_sum;
	}

	public int getReq_num() {
		return req_num;
	}

	public int getAlerting_num() {
		return alerting_num;
	}

	public int getAnswer_num() {
		return answer_num;
	}

	public int getCall_num() {
		return call_num;
	}

	public boolean isInit() {
		return init;
	}

	public int getType() {
		return type;
	}

	public long getAlerting_time() {
		return alerting_time;
	}

	public long getAnswer_time() {
		return answer_time;
	}

	public long getCall_duration() {
		return call_duration;
	}
	public int getNet_num(){
		return net_num;
	}

	/**
	 * The add methods sum with plain Java arithmetic, so a total past its type's maximum wraps
	 * around.
	 */
	public void addAlerting_time(long alerting_time) {
		this.alerting_time += alerting_time;
	}

	public void addAnswer_time(long answer_time) {
		this.answer_time += answer_time;
	}

	public void addCall_duration(long call_duration) {
		this.call_duration += call_duration;
	}

	public void addDelay_sum(long delay_sum) {
		this.delay_sum += delay_sum;
	}

	public void addReq_num(int req_num) {
		this.req_num += req_num;
	}

	public void addAlerting_num(int alerting_num) {
		this.alerting_num += alerting_num;
	}

	public void addAnswer_num(int answer_num) {
		this.answer_num += answer_num;
	}

	public void addCall_num(int call_num) {
		this.call_num += call_num;
	}
	public void addNet_num(int net_num) {
		this.net_num += net_num;
	}
}
