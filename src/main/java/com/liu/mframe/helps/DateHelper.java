/*
 * Turns times into short Chinese display labels: dayToNow(String) parses a date-time string and
 * hands the millisecond value to dayToNow(long), which picks a minutes, hours, days or month-day
 * label from the age; formatDate writes a timestamp as yyyy-MM-dd HH:mm:ss.
 */
package com.liu.mframe.helps;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	public static String dayToNow(String dt) {
		String time = "";
		// A null or empty string returns "" without any parsing.
		if (dt != null && !dt.equals("")) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
			Date date;
			long timestamp = 0;
			try {
				date = sdf.parse(dt);
				// 得到指定字符串的毫秒数
				timestamp = date.getTime();

			} catch (ParseException e) {
				// An unparsable string falls back to the current time, so the result is the
				// just-now label.
				timestamp = System.currentTimeMillis();
			}
			time = dayToNow(timestamp);
		}
		return time;

	}

	public static String dayToNow(long timestamp) {
		String time = "";
		Calendar c = Calendar.getInstance();
		long timenow = c.getTimeInMillis();
		// Whole minutes between now and the timestamp; integer division floors, and a future
		// timestamp gives a negative count, which also lands in the just-now branch.
		long result = (timenow - timestamp) / (60 * 1000);
		if (result < 60) {
			if (result < 1) {
				time = "刚刚";
			} else {
				time = result + "分钟前";
			}
		} else {
			// Example: 150 minutes becomes 2 hours; 5000 minutes becomes 83 hours and then 3 days,
			// while 6000 minutes gives 4 days and falls through to the MM-dd date.
			result = result / 60;
			if (result < 24) {
				time = result + "小时前";
			} else {
				result = result / 24;
				if (result < 4) {
					time = result + "天前";
				} else {
					Date date = new Date(timestamp);
					SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
					time = sdf.format(date);
				}
			}
		}
		return time;
	}
	
	/**
	 * 格式化时间戳
	 * 
	 * @param dateStamp
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDate(long dateStamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date(dateStamp);
		return sdf.format(date);

	}

}
