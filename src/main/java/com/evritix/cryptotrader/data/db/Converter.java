/*
 * Room type converters that pair each type SQLite cannot hold with one it can: Date with epoch
 * milliseconds, List<Integer> with a joined string, and BigDecimal with a plain decimal string.
 * Every method maps null to null, so nullable columns round-trip.
 */
package com.evritix.cryptotrader.data.db;

import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.util.StringUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Converter{

	@TypeConverter
	public static Date fromTimestamp(Long value){
		// The value is milliseconds since the epoch, the same unit that getTime returns in
		// dateToTimestamp.
		return value == null ? null : new Date(value);
	}

	@TypeConverter
	public static Long dateToTimestamp(Date date){
		return date == null ? null : date.getTime();
	}

	@TypeConverter
	public static List<Integer> fromString(String stringIntegerList){
		// Splits with Room's StringUtil, the inverse of the join in integerListToString.
		return stringIntegerList == null ? null : StringUtil.splitToIntList(stringIntegerList);
	}

	@TypeConverter
	public static String integerListToString(List<Integer> indices){
		return indices == null ? null : StringUtil.joinIntoString(indices);
	}

	@TypeConverter
	public static BigDecimal bigDecimalFromString(String value){
		// Text that is not a valid decimal throws NumberFormatException.
		return value == null ? null : new BigDecimal(value);
	}

	@TypeConverter
	public static String bigDecimalToString(BigDecimal decimal){
		// toPlainString avoids exponent notation, so 1E+3 is stored as 1000 and parses back to a
		// numerically equal value.
		return decimal == null ? null : decimal.toPlainString();
	}
}
