/*
 * Decodes single-interface XDRs either from binary buffers or from pipe-separated text lines,
 * using one field sequence for both. read() asks a Reader for each field in record order, builds
 * the common part, then chooses the body by interface code. BytesReader takes fields from the
 * buffer and TextReader from columns. Java evaluates constructor arguments left to right, and that
 * is what makes the argument order of each constructor call the field order of the record.
 */
package com.calsanix.lte.processor.decoder;

import com.calsanix.lte.model.single.XdrSingleCommon;
import com.calsanix.lte.model.single.XdrSingleSource;
import com.calsanix.lte.model.single.XdrSingleSourceCellMR;
import com.calsanix.lte.model.single.XdrSingleSourceDIA;
import com.calsanix.lte.model.single.XdrSingleSourceGnC;
import com.calsanix.lte.model.single.XdrSingleSourceRX;
import com.calsanix.lte.model.single.XdrSingleSourceS10S11;
import com.calsanix.lte.model.single.XdrSingleSourceS1MME;
import com.calsanix.lte.model.single.XdrSingleSourceS1U;
import com.calsanix.lte.model.single.XdrSingleSourceS5S8C;
import com.calsanix.lte.model.single.XdrSingleSourceS6a;
import com.calsanix.lte.model.single.XdrSingleSourceSGs;
import com.calsanix.lte.model.single.XdrSingleSourceSIP;
import com.calsanix.lte.model.single.XdrSingleSourceSV;
import com.calsanix.lte.model.single.XdrSingleSourceUEMR;
import com.calsanix.lte.model.single.XdrSingleSourceUu;
import com.calsanix.lte.model.single.XdrSingleSourceX2;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UApp;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppDNS;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppFtp;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppIM;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppRTSP;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UAppRaw;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UBusinessCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UCommon;
import com.calsanix.lte.model.single.s1u.XdrSingleS1UMobileCommon;
import com.calsanix.lte.utils.FormatUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.mina.core.buffer.IoBuffer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 单XDR解码：字节流 [公共头54][消息体]...(S1U为整条记录)，以及FTP文本行(公共8列|消息体)。
 * 字节与文本按同一字段顺序读取，见Reader的两个实现。
 */
public class XdrSingleBytesDecoder implements IDecoder {

	private static final long serialVersionUID = 3305176617342829261L;
	private static final Logger logger = LoggerFactory.getLogger(XdrSingleBytesDecoder.class);

	@Override
	public List<XdrSingleSource> decode(byte[] load) {
		return decode(IoBuffer.wrap(load));
	}

	/**
	 * 逐条解码到缓冲区末尾；以公共头的length跳到下一条，未知接口与解码失败的记录被跳过
	 */
	public List<XdrSingleSource> decode(IoBuffer buffer) {
		List<XdrSingleSource> xdrs = new ArrayList<XdrSingleSource>();
		// A record needs at least its 54-byte common part; when fewer bytes remain, decoding ends.
		while (buffer.remaining() >= 54) {
			int start = buffer.position();
			// The length is peeked without moving the position, so the reader starts at the
			// record's first byte and reads the length again as the first common field.
			int length = buffer.getUnsignedShort(start);
			// Example: at start 100 with limit 180, a length of 90 fails because only 80 bytes are
			// left; everything from 100 on is dropped, and earlier records are kept.
			if (length < 54 || length > buffer.limit() - start) {
				logger.warn("bad xdr length {} at {}, {} bytes left dropped", length, start, buffer.remaining());
				break;
			}
			try {
				// The end given to the reader bounds only rest(); fixed fields are read by count.
				XdrSingleSource xdr = read(new BytesReader(buffer, start + length));
				if (xdr != null) {
					xdrs.add(xdr);
				}
			} catch (Exception e) {
				logger.warn("xdr decode failed at {} ({})", start, e.toString());
			}
			// The next record starts at start + length whatever the reader consumed, so unread
			// bytes are skipped and a failed or unknown record costs only itself.
			buffer.position(start + length);
		}
		return xdrs;
	}

	/**
	 * 解码一行"|"文本；表头行(首列为length)、未知接口或格式错误返回null
	 */
	public XdrSingleSource FTPdecode(String line) {
		try {
			// The -1 limit keeps trailing empty columns, so a line whose last fields are empty
			// still has its full column count.
			String[] data = line.split("\\|", -1);
			if ("length".equals(data[0])) {
				return null;
			}
			TextReader r = new TextReader(data);
			XdrSingleSource xdr = read(r);
			// The line must be used up exactly, so extra columns give null, and missing ones throw
			// and also give null. For S1U, app() has replaced data with the app column's fields,
			// so only those fields are counted here.
			return r.index == r.data.length ? xdr : null;
		} catch (Exception e) {
			logger.warn("bad xdr line: {} ({})", line, e.toString());
			return null;
		}
	}

	/**
	 * 读公共头与消息体，按接口编码分发；开始/结束时间取消息体中先读到的两个时间
	 */
	XdrSingleSource read(Reader r) {
		// Field widths 2 + 2 + 1 + 16 + 1 + 8 + 8 + 16 = 54, the minimum length that decode
		// checks.
		XdrSingleCommon common = new XdrSingleCommon(r.u16(), r.tbcd(2), r.u8(), r.id(), r.u8(), r.tbcd(8),
				r.tbcd(8), r.tbcd(16));
		XdrSingleSource xdr;
		int Interface = common.getInterface();
		// Several codes share one body layout: 7 and 8; 0, 13 to 18 and 27; 20 to 24; 25 and 26.
		switch (Interface) {
		case 1:
			xdr = new XdrSingleSourceUu(r.u8(), r.time(), r.time(), r.u8(), r.u8(), r.u32(), r.u32(), r.u16(),
					r.u32(), r.u32(), r.u16(), r.u32(), r.u16(), r.u8(), r.u32(), r.u8(), r.u8());
			break;
		case 2:
			xdr = new XdrSingleSourceX2(r.u8(), r.time(), r.time(), r.u8(), r.u32(), r.u32(), r.u32(), r.u32(),
					r.u32(), r.u16(), r.u8(), r.u16(), r.u16());
			break;
		case 3:
			// neighbors(r) is evaluated last, so r.last holds the u8 read just before it, which is
			// the neighbour count.
			xdr = new XdrSingleSourceUEMR(r.u16(), r.u8(), r.u32(), r.u32(), r.u32(), r.time(), r.u8(), r.u8(),
					r.u16(), r.u8(), r.u16(), r.u16(), r.u16(), r.u8(), r.u8(), r.u8(), neighbors(r));
			break;
		case 4:
			xdr = new XdrSingleSourceCellMR(r.u32(), r.u32(), r.time(), r.u8(), r.u16(), r.u16(), r.u8());
			break;
		case 5:
			// s1mmeBearers takes its count from r.last, the u8 read just before it.
			xdr = new XdrSingleSourceS1MME(r.u8(), r.time(), r.time(), r.u8(), r.u16(), r.u16(), r.u8(), r.u8(),
					r.u8(), r.u8(), r.u32(), r.u16(), r.u8(), r.u32(), r.u16(), r.u8(), r.u32(), r.u32(), r.ip(4),
					r.ip(16), r.ip(16), r.ip(16), r.u16(), r.u16(), r.u16(), r.u32(), r.u16(), r.u32(), r.str(32),
					r.u8(), s1mmeBearers(r));
			break;
		case 6:
			xdr = new XdrSingleSourceS6a(r.u8(), r.time(), r.time(), r.u8(), r.u16(), r.ip(4), r.ip(16), r.ip(16),
					r.ip(16), r.u16(), r.u16(), r.str(44), r.str(44), r.str(64), r.str(64), r.u32(), r.u8(), r.u8());
			break;
		case 7:
		case 8:
			// s11Bearers takes its count from the u8 read just before it, like the S1-MME bearers.
			xdr = new XdrSingleSourceS10S11(r.u8(), r.time(), r.time(), r.u8(), r.u16(), r.u16(), r.ip(4),
					r.ip(16), r.ip(16), r.ip(16), r.u16(), r.u16(), r.u32(), r.u32(), r.str(32), r.u8(),
					s11Bearers(r));
			break;
		case 9:
			// The final string's length is the u8 read just before it; TextReader ignores the
			// length and takes the whole column.
			xdr = new XdrSingleSourceSGs(r.u8(), r.time(), r.time(), r.u8(), r.u8(), r.u8(), r.u8(), r.u8(),
					r.ip(4), r.ip(16), r.ip(16), r.ip(16), r.u16(), r.u16(), r.u8(), r.str(55), r.u32(), r.u16(),
					r.u16(), r.u16(), r.u32(), r.tbcd(24), r.u8(), r.str((int) r.last));
			break;
		case 10:
			xdr = new XdrSingleSourceS5S8C(r.u8(), r.time(), r.time(), r.u8(), r.u16(), r.u16(), r.ip(4), r.ip(16),
					r.ip(16), r.ip(16), r.u16(), r.u16(), r.u32(), r.u32(), r.str(32));
			break;
		case 11:
			// S1U builds its own layout from the common part already read.
			xdr = s1u(r, common);
			break;
		case 12:
			xdr = new XdrSingleSourceGnC(r.u8(), r.time(), r.time(), r.u8(), r.u16(), r.u16(), r.ip(4), r.ip(16),
					r.ip(16), r.ip(16), r.u16(), r.u16(), r.u32(), r.u32(), r.str(32));
			break;
		case 0:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 27:
			xdr = new XdrSingleSourceSIP(r.u8(), r.time(), r.time(), r.u8(), r.u8(), r.tbcd(16), r.tbcd(16),
					r.str(32), r.str(32), r.ip(16), r.str(128), r.str(64), r.ip(16), r.u16(), r.ip(16), r.u16(),
					r.u8(), r.u8(), r.u32(), r.u16(), r.tbcd(8), r.tbcd(8), r.u8(), r.u32(), r.u16(), r.tbcd(8),
					r.tbcd(8), r.u8(), r.u32(), r.u32(), r.ip(16), r.u16(), r.u16(), r.ip(16), r.u16(), r.u16(),
					r.u8(), r.u8(), r.str(32), r.str(32), r.u8(), r.u16(), r.u16(), r.u8(), r.u16(), r.u32(),
					r.ip(16), r.u8(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.str(24), r.str(64),
					r.str(64), r.tbcd(16), r.str(16));
			break;
		case 19:
			xdr = new XdrSingleSourceSV(r.u8(), r.time(), r.time(), r.ip(16), r.u16(), r.ip(16), r.u16(), r.u8(),
					r.hex16(), r.u16(), r.hex16(), r.u16(), r.u16(), r.u16(), r.u32(), r.u8(), r.ip(16), r.ip(16),
					r.u32(), r.u32(), r.str(24), r.u16(), r.u16(), r.u8(), r.u8(), r.u8(), r.u8(), r.u8(), r.u32(),
					r.u32());
			break;
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
			// Unlike the other bodies, the DIA body starts directly with its two times.
			xdr = new XdrSingleSourceDIA(r.time(), r.time(), r.u8(), r.u8(), r.ip(16), r.u16(), r.ip(16), r.u16(),
					r.u32(), r.u32(), r.str(44), r.str(44), r.str(64), r.str(64));
			break;
		case 25:
		case 26:
			// 11个字节数组共524字节；文本按RX.toByte()顺序，icid、afAppId、calledStationId为空
			xdr = new XdrSingleSourceRX(r.u8(), r.time(), r.time(), r.raw(64), r.raw(44), r.raw(44), r.raw(64),
					r.raw(64), r.ip(16), r.raw(64), r.u8(), r.u8(), r.u8(), r.u8(), r.u32(), r.u32(), r.u32(),
					r.u8(), r.raw(128), r.raw(16), r.ip(16), r.ip(4));
			break;
		default:
			// decode still skips the record's bytes, because it moves to start + length
			// afterwards.
			logger.debug("unknown interface {}, skipped", Interface);
			return null;
		}
		xdr.setCommon(common);
		// times[0] and times[1] come from the body's first two time() calls; CellMR reads only
		// one, so its end time equals its start time.
		xdr.setProduceStartTime(r.times[0]);
		xdr.setProduceEndTime(r.timeCount > 1 ? r.times[1] : r.times[0]);
		return xdr;
	}

	/**
	 * S1U：公共头即S1U公共部分与移动网公共部分的imsi/imei/msisdn，其后接着读
	 */
	private XdrSingleSourceS1U s1u(Reader r, XdrSingleCommon c) {
		// The S1U common part reuses the length, city, interface, xdrId and rat already read, so
		// none of them is read again.
		XdrSingleS1UCommon s1uCommon = new XdrSingleS1UCommon(c.getLength(), c.getCity(), c.getInterface(),
				c.getXdrId(), c.getRat());
		// The imsi, imei and msisdn of the common part seed the mobile part, and its other fields
		// follow in the stream.
		XdrSingleS1UMobileCommon mobile = new XdrSingleS1UMobileCommon(c.getImsi(), c.getImei(), c.getMsisdn(),
				r.u8(), r.ip(16), r.ip(16), r.u16(), r.u16(), r.u32(), r.u32(), r.u16(), r.u32(), r.str(32));
		// The business part holds the record's first two time() calls, so they become the produce
		// start and end times.
		XdrSingleS1UBusinessCommon business = new XdrSingleS1UBusinessCommon(r.u8(), r.time(), r.time(), r.u16(),
				r.u16(), r.u16(), r.u8(), r.u8(), r.ip(4), r.ip(16), r.u16(), r.u8(), r.ip(4), r.ip(16), r.u16(),
				r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u32(),
				r.u32(), r.u32(), r.u32(), r.u32(), r.u32(), r.u8(), r.u8(), r.u8());
		XdrSingleS1UApp app;
		// For bytes this does nothing. For text it moves the reader into the app column's own
		// fields, which the cases below read.
		r.app();
		// Any other app type code keeps the app data undecoded: the rest of the record for bytes,
		// or one hex column for text.
		switch (business.getAppTypeCode()) {
		case 101:
			app = new XdrSingleS1UAppDNS(r.str(64), r.str(15), r.u8(), r.u8(), r.u8(), r.u8(), r.u8());
			break;
		case 104:
			app = new XdrSingleS1UAppFtp(r.u8(), r.str(32), r.str(128), r.u8(), r.u8(), r.str(128), r.u16(),
					r.u16(), r.u32(), r.u32(), r.u32());
			break;
		case 107:
			app = new XdrSingleS1UAppRTSP(r.str(128), r.str(128), r.str(128), r.u16(), r.u16(), r.u16(), r.u16(),
					r.u16(), r.u16(), r.u32());
			break;
		case 108:
			app = new XdrSingleS1UAppIM(r.str(32), r.str(32), r.str(32), r.u8());
			break;
		default:
			app = new XdrSingleS1UAppRaw(r.rest());
		}
		return new XdrSingleSourceS1U(s1uCommon, mobile, business, app);
	}

	private List<XdrSingleSourceUEMR.Neighbor> neighbors(Reader r) {
		int n = (int) r.last;
		List<XdrSingleSourceUEMR.Neighbor> list = new ArrayList<XdrSingleSourceUEMR.Neighbor>();
		// A count of 0xFF means no neighbours, and TextReader gives 255 for an empty count column,
		// so an empty column also reads as none.
		for (int i = 0; n != 0xFF && i < n; i++) {
			list.add(new XdrSingleSourceUEMR.Neighbor(r.u16(), r.u16(), r.u8(), r.u8()));
		}
		return list;
	}

	private List<XdrSingleSourceS1MME.Bearer> s1mmeBearers(Reader r) {
		// In binary each bearer takes 1 + 1 + 1 + 1 + 2 + 2 + 4 + 4 = 16 bytes.
		int n = (int) r.last;
		List<XdrSingleSourceS1MME.Bearer> list = new ArrayList<XdrSingleSourceS1MME.Bearer>();
		for (int i = 0; i < n; i++) {
			list.add(new XdrSingleSourceS1MME.Bearer(r.u8(), r.u8(), r.u8(), r.u8(), r.u16(), r.u16(), r.u32(),
					r.u32()));
		}
		return list;
	}

	private List<XdrSingleSourceS10S11.Bearer> s11Bearers(Reader r) {
		// Same bearer layout and count rule as s1mmeBearers.
		int n = (int) r.last;
		List<XdrSingleSourceS10S11.Bearer> list = new ArrayList<XdrSingleSourceS10S11.Bearer>();
		for (int i = 0; i < n; i++) {
			list.add(new XdrSingleSourceS10S11.Bearer(r.u8(), r.u8(), r.u8(), r.u8(), r.u16(), r.u16(), r.u32(),
					r.u32()));
		}
		return list;
	}

	/**
	 * 按字段顺序读取：字节流或文本列。last为最近读到的整数(变长部分的个数/长度)
	 */
	abstract static class Reader {
		/**
		 * Only u8, u16 and u32 set this; ip, str and hex16 leave it, so a count must be the
		 * numeric field read immediately before its list.
		 */
		long last;
		/**
		 * Only the first two time() values are kept; later ones are returned but not recorded.
		 */
		long[] times = new long[2];
		int timeCount;

		abstract long num(int width);

		abstract long millis();

		abstract byte[] ip(int len);

		abstract String str(int len);

		abstract String tbcd(int len);

		abstract byte[] raw(int len);

		abstract byte[] id();

		abstract int hex16();

		abstract byte[] rest();

		/** Before the S1U app's fields. */
		void app() {
		}

		short u8() {
			return (short) (last = num(1));
		}

		int u16() {
			return (int) (last = num(2));
		}

		long u32() {
			return last = num(4);
		}

		Date time() {
			long t = millis();
			if (timeCount < 2) {
				times[timeCount++] = t;
			}
			return new Date(t);
		}
	}

	static class BytesReader extends Reader {
		final IoBuffer buffer;
		final int end;

		BytesReader(IoBuffer buffer, int end) {
			this.buffer = buffer;
			this.end = end;
		}

		long num(int width) {
			// Any width other than 1 or 2 reads four bytes.
			return width == 1 ? buffer.getUnsigned() : width == 2 ? buffer.getUnsignedShort() : buffer.getUnsignedInt();
		}

		long millis() {
			// A time is an eight-byte signed long in the buffer's byte order, which time() treats
			// as milliseconds.
			return buffer.getLong();
		}

		byte[] ip(int len) {
			return FormatUtils.getBytes(buffer, len);
		}

		String str(int len) {
			return FormatUtils.getString(buffer, len);
		}

		String tbcd(int len) {
			return FormatUtils.TBCDFormat(FormatUtils.getBytes(buffer, len));
		}

		byte[] raw(int len) {
			return FormatUtils.getBytes(buffer, len);
		}

		byte[] id() {
			return FormatUtils.getBytes(buffer, 16);
		}

		int hex16() {
			// Binary stores this field as a plain u16; only the text form differs, using hex
			// digits.
			return buffer.getUnsignedShort();
		}

		byte[] rest() {
			// Takes every byte up to the record end that decode passed to the constructor.
			return FormatUtils.getBytes(buffer, end - buffer.position());
		}
	}

	/**
	 * 文本列：IP为getIp文本，xdrId与未解析应用层为十六进制，"null"视为空串，
	 * 单字节数值的空列为255(Short255toNull的逆)
	 */
	static class TextReader extends Reader {
		String[] data;
		int index;

		TextReader(String[] data) {
			this.data = data;
		}

		String col() {
			String s = data[index++];
			// A "null" column reads as empty, so numeric, hex and IP fields then get an empty
			// string.
			return "null".equals(s) ? "" : s;
		}

		/** The S1U app is the last column, its fields joined by _S1U_DELIMITER_. */
		void app() {
			// The app column is split on _S1U_DELIMITER_ with empty fields kept, and reading
			// restarts at its first field; from here on, data no longer holds the line's columns.
			data = col().split(XdrSingleS1UApp._S1U_DELIMITER_, -1);
			index = 0;
		}

		long num(int width) {
			String s = col();
			// Example: an empty u8 column gives 255, while an empty u16 throws
			// NumberFormatException, which FTPdecode turns into null.
			return width == 1 && s.isEmpty() ? 255 : Long.parseLong(s);
		}

		long millis() {
			return Long.parseLong(col());
		}

		byte[] ip(int len) {
			return FormatUtils.ipToBytes(col(), len);
		}

		String str(int len) {
			// Text columns are taken whole; the binary width is ignored.
			return col();
		}

		String tbcd(int len) {
			return col();
		}

		byte[] raw(int len) {
			// The text becomes UTF-8 bytes, which FormatUtils.fixBytes fits to the binary width.
			return FormatUtils.fixBytes(col().getBytes(StandardCharsets.UTF_8), len);
		}

		byte[] id() {
			return hex(col());
		}

		int hex16() {
			// Example: "1a2b" gives 6699.
			return Integer.parseInt(col(), 16);
		}

		byte[] rest() {
			return hex(col());
		}

		private static byte[] hex(String s) {
			try {
				// Odd-length or non-hex text fails here and is rethrown as
				// IllegalArgumentException, which FTPdecode catches.
				return Hex.decodeHex(s.toCharArray());
			} catch (Exception e) {
				throw new IllegalArgumentException("not hex: " + s, e);
			}
		}
	}

}
