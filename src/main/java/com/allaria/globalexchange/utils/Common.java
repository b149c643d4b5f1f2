/*
 * String-in, string-out arithmetic helpers. Each one parses its inputs, computes, and formats the
 * result with a US NumberFormat that uses no grouping and at most weishu fraction digits, so
 * trailing zeros are dropped. If a number cannot be parsed, the first input comes back unchanged.
 */
package com.allaria.globalexchange.utils;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

@SuppressLint("UseValueOf")
public class Common {

	// 截取小数点位数
	public static String split(String value, int weishu) {
		try {
			Double formatDouble = new Double(value);
			// A fixed locale keeps the decimal point, so the result parses back as a number.
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(weishu);
			value = String.valueOf(nf.format(formatDouble));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// NumberFormat rounds half-even by default, so split("2.5", 0) gives "2" and
		// split("3.14159", 2) gives "3.14".
		return value;
	}

	// 减法
	public static String split(String value, String v, int weishu) {
		try {
			Double formatDouble = new Double(value);
			Double formatV = new Double(v);
			Double d = formatDouble - formatV;
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(weishu);
			value = String.valueOf(nf.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	// 减法
	public static String splitL(String value, String v, int weishu) {
		try {
			Long formatDouble = new Long(value);
			Long formatV = new Long(v);
			// Long parsing rejects decimals such as "1.5", which returns value unchanged; a
			// difference beyond the long range wraps around silently.
			Long d = formatDouble - formatV;
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(weishu);
			value = String.valueOf(nf.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	// 除法
	public static String splitV(String value, String v, int weishu) {
		try {
			// The dividend is first cut to two places through split, so splitV("10.456", "2", 2)
			// divides 10.46 by 2 and gives "5.23".
			Double formatDouble = new Double(split(value, 2));
			Double formatV = new Double(v);
			Double d = formatDouble / formatV;
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(weishu);
			value = String.valueOf(nf.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	// 乘法四舍五入
	public static String splitCheng(String value, String v, int weishu) {
		try {
			Double formatDouble = new Double(value);
			Double formatV = new Double(v);
			Double d = formatDouble * formatV;
			// Rounding half-up with BigDecimal first, so splitCheng("2.5", "1", 0) gives "3" where
			// the formatter alone would give "2".
			d=new BigDecimal(d).divide(new BigDecimal(1), weishu,RoundingMode.HALF_UP).doubleValue();
			NumberFormat nf = NumberFormat.getInstance(Locale.US);
			nf.setGroupingUsed(false);
			nf.setMaximumFractionDigits(weishu);
			value = String.valueOf(nf.format(d));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

}
