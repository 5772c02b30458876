package com.synovan.synovan.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateAxisFormatter
		extends ValueFormatter {

	@Override
	public String getFormattedValue(float value) {
		// The value is read as epoch milliseconds. A float holds about 24 bits, so current epoch
		// times are rounded to about two minutes, which is finer than the date shown.
		return this.dateFormat.format(new Date((long) value));
	}

	/**
	 * The short style in the default locale, so labels show the date only.
	 */
	private final DateFormat dateFormat = SimpleDateFormat.getDateInstance(DateFormat.SHORT);

	public DateAxisFormatter() {
	}
}
