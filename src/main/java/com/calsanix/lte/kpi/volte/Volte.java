/*
 * Turns one pipe-delimited record line, plus its accumulated Volte_Value counters, into a typed
 * row and writes that row back out as a pipe-delimited line. The record type comes from the
 * Volte_Value, not the line. It decides which text columns getValue reads after the shared time
 * and city columns, and which fields toString emits, so the two methods keep matching branches per
 * type. Counters and delays never come from the line; they are copied from the Volte_Value passed
 * in.
 */
package com.calsanix.lte.kpi.volte;

import com.calsanix.lte.kpi.util.ConvertUtils;

public class Volte {

	/**
	 * Holds column 1 after conversion by ConvertUtils.min2millis_volte; getStartDate formats it
	 * through ConvertUtils.long2timeMillis.
	 */
	long startdate;
	int rat;
	String city;
	String area;
	String source_ne_ip;
	String dest_ne_ip;
	String status;
	String service_type;
	String mr_drop_type;
	String call_side;
	long alerting_time;
	long answer_time;
	long call_duration;
	String response_code;

	String source_cellid;
	String dest_cellid;
	String roam_direction;
	String sv_flags;
	String msc_ip;
	String mme_ip;
	String request_result;
	String result;
	String sv_cause;
	String failure_cause;
	/**
	 * Type 4 only: these are filled from the Volte_Value's alerting_time and answer_time slots,
	 * which initSvSrvcc uses to carry the response and Sv delays.
	 */
	long resp_delay;
	long sv_delay;
	// rx
	String sgsn_sgw_sig_ip;
	String rx_type;
	String media_type;
	String abort_cause;
	String result_code;
	String experimental_result_code;
	String transact_status;

	/**
	 * Summed counters copied from the Volte_Value; which ones are filled depends on type, and the
	 * rest stay 0.
	 */
	long delay_sum;
	int req_num;
	int alerting_num;
	int answer_num;
	int call_num;
	int net_num;

	/**
	 * Copied from Volte_Value.getType() and drives both parsing and output layout; a value outside
	 * 1 to 10 reads only time and city.
	 */
	int type;

	/**
	 * Parses at construction. A later getValue call refills the same object, but fields the new
	 * type does not touch keep their old values.
	 */
	public Volte(String line, Volte_Value value) {
		getValue(line, value);
	}

	public void getValue(String line, Volte_Value value) {

		type = value.getType();
		int tempi = 0;

		// Limit -1 keeps trailing empty strings, so empty columns become "" instead of shortening
		// the array. A line with fewer columns than its type reads throws
		// ArrayIndexOutOfBoundsException.
		String[] temp = line.split("\\|", -1);

		// Column 0 is skipped. Column 1 must be a whole number, or Long.parseLong throws
		// NumberFormatException.
		tempi++;
		startdate = ConvertUtils.min2millis_volte(Long.parseLong(temp[tempi]));
		tempi++;
		city = temp[tempi];

		// Types 1 and 6 share one layout: eight text columns after city, from column 3 through
		// column 10.
		if (type == 1 || type == 6) {
			tempi++;
			source_cellid = temp[tempi];

			tempi++;
			dest_cellid = temp[tempi];

			tempi++;
			source_ne_ip = temp[tempi];

			tempi++;
			dest_ne_ip = temp[tempi];

			tempi++;
			status = temp[tempi];

			tempi++;
			service_type = temp[tempi];

			tempi++;
			call_side = temp[tempi];

			tempi++;
			response_code = temp[tempi];

			alerting_time = value.getAlerting_time();
			answer_time = value.getAnswer_time();
			call_duration = value.getCall_duration();
			delay_sum = value.getDelay_sum();
			req_num = value.getReq_num();
			alerting_num = value.getAlerting_num();
			answer_num = value.getAnswer_num();
			call_num = value.getCall_num();
			// Only type 1 carries net_num; for type 6 it stays at its default 0.
			if (type == 1) {
				net_num = value.getNet_num();
			}
		} else if (type == 2 || type == 5 || type == 3) {
			tempi++;
			source_cellid = temp[tempi];

			tempi++;
			dest_cellid = temp[tempi];
			
			tempi++;
			source_ne_ip = temp[tempi];

			tempi++;
			dest_ne_ip = temp[tempi];

			tempi++;
			status = temp[tempi];

			tempi++;
			response_code = temp[tempi];
			delay_sum = value.getDelay_sum();
			req_num = value.getReq_num();
		} else if (type == 4) {
			tempi++;
			source_cellid = temp[tempi];

			tempi++;
			dest_cellid = temp[tempi];

			tempi++;
			source_ne_ip = temp[tempi];

			tempi++;
			dest_ne_ip = temp[tempi];

			tempi++;
			roam_direction = temp[tempi];

			tempi++;
			sv_flags = temp[tempi];

			tempi++;
			msc_ip = temp[tempi];

			tempi++;
			mme_ip = temp[tempi];

			tempi++;
			request_result = temp[tempi];

			tempi++;
			result = temp[tempi];

			tempi++;
			sv_cause = temp[tempi];

			tempi++;
			failure_cause = temp[tempi];

			resp_delay = value.getAlerting_time();
			sv_delay = value.getAnswer_time();
			delay_sum = value.getDelay_sum();
			req_num = value.getReq_num();
			alerting_num = value.getAlerting_num();
			answer_num = value.getAnswer_num();
		} else if (type == 7) {
			tempi++;
			sgsn_sgw_sig_ip = temp[tempi];

			tempi++;
			rx_type = temp[tempi];

			tempi++;
			media_type = temp[tempi];

			tempi++;
			abort_cause = temp[tempi];

			tempi++;
			result_code = temp[tempi];

			tempi++;
			experimental_result_code = temp[tempi];

			tempi++;
			failure_cause = temp[tempi];

			delay_sum = value.getDelay_sum();
			req_num = value.getReq_num();
		} else if (type == 8 || type == 9) {
			tempi++;
			transact_status = temp[tempi];

			tempi++;
			source_ne_ip = temp[tempi];

			tempi++;
			dest_ne_ip = temp[tempi];

			tempi++;
			result_code = temp[tempi];

			tempi++;
			experimental_result_code = temp[tempi];

			delay_sum = value.getDelay_sum();
			req_num = value.getReq_num();

		} else if (type == 10) {
			tempi++;
			source_cellid = temp[tempi];

			tempi++;
			source_ne_ip = temp[tempi];

			tempi++;
			dest_ne_ip = temp[tempi];

			tempi++;
			service_type = temp[tempi];

			tempi++;
			call_side = temp[tempi];

			tempi++;
			mr_drop_type = temp[tempi];

			tempi++;
			sgsn_sgw_sig_ip = temp[tempi];

			tempi++;
			media_type = temp[tempi];

			tempi++;
			abort_cause = temp[tempi];

			tempi++;
			result_code = temp[tempi];

			req_num = value.getReq_num();

		}

	}

	/**
	 * Mirrors getValue's branches, so columns follow input order without column 0, then delay_sum,
	 * req_num and type-specific counters, then a newline. For example, type 2 gives
	 * startdate|city|source_cellid|source_ne_ip|dest_ne_ip|status|response_code|delay_sum|req_num.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(startdate).append("|");
		sb.append(city).append("|");
		if (type == 1 || type == 6) {
			sb.append(source_cellid).append("|");
			sb.append(dest_cellid).append("|");
			sb.append(source_ne_ip).append("|");
			sb.append(dest_ne_ip).append("|");
			sb.append(status).append("|");
			sb.append(service_type).append("|");
			sb.append(call_side).append("|");
			sb.append(response_code).append("|");

			sb.append(alerting_time).append("|");
			sb.append(answer_time).append("|");
			sb.append(call_duration).append("|");

		} else if (type == 2 || type == 5 || type == 3) {
			sb.append(source_cellid).append("|");
			
			if (type == 3) {
				
				sb.append(dest_cellid).append("|");
				
			}
			
			sb.append(source_ne_ip).append("|");
			sb.append(dest_ne_ip).append("|");
			sb.append(status).append("|");
			sb.append(response_code).append("|");

		} else if (type == 4) {

			sb.append(source_cellid).append("|");
			sb.append(dest_cellid).append("|");
			sb.append(source_ne_ip).append("|");
			sb.append(dest_ne_ip).append("|");
			sb.append(roam_direction).append("|");
			sb.append(sv_flags).append("|");
			sb.append(msc_ip).append("|");
			sb.append(mme_ip).append("|");
			sb.append(request_result).append("|");
			sb.append(result).append("|");
			sb.append(sv_cause).append("|");
			sb.append(failure_cause).append("|");

			sb.append(resp_delay).append("|");
			sb.append(sv_delay).append("|");

		} else if (type == 7) {

			sb.append(sgsn_sgw_sig_ip).append("|");
			sb.append(rx_type).append("|");
			sb.append(media_type).append("|");
			sb.append(abort_cause).append("|");
			sb.append(result_code).append("|");
			sb.append(experimental_result_code).append("|");
			sb.append(failure_cause).append("|");

		} else if (type == 8 || type == 9) {

			sb.append(transact_status).append("|");
			sb.append(source_ne_ip).append("|");
			sb.append(dest_ne_ip).append("|");
			sb.append(result_code).append("|");
			sb.append(experimental_result_code).append("|");

		} else if (type == 10) {
			sb.append(source_cellid).append("|");
			sb.append(source_ne_ip).append("|");
			sb.append(dest_ne_ip).append("|");
			sb.append(service_type).append("|");
			sb.append(call_side).append("|");
			sb.append(mr_drop_type).append("|");
			sb.append(sgsn_sgw_sig_ip).append("|");
			sb.append(media_type).append("|");
			sb.append(abort_cause).append("|");
			sb.append(result_code).append("|");

		}
		// Type 10 has no delay column, so its row goes straight from result_code to req_num.
		if (type != 10) {
			sb.append(delay_sum).append("|");
		}
		// req_num ends the row except for types 1, 4 and 6, which first add a separator and then
		// more counters; the last value never has a trailing separator.
		sb.append(req_num);
		if (type == 1 || type == 6) {
			sb.append("|");
			sb.append(alerting_num).append("|");
			sb.append(answer_num).append("|");
			sb.append(call_num);
			if (type == 1) {
				sb.append("|");
				sb.append(net_num);
			}

		} else if (type == 4) {

			sb.append("|");
			sb.append(alerting_num).append("|");
			sb.append(answer_num);

		}

		sb.append("\n");

		return sb.toString();
	}

	public String getStartDate() {
		return ConvertUtils.long2timeMillis(startdate);
	}

	/**
	 * Normalizes the city code to four characters: empty becomes "0000", and a three-character
	 * code gets a leading zero, so "571" becomes "0571". Other lengths are returned unchanged.
	 */
	public String getCity() {
		String _city = city;
		if (_city.length() == 0) {
			_city = "0000";
		}
		if (_city.length() == 3) {
			_city = "0" + _city;
		}
		return _city;
	}

}
