/*
 * Collects strings into three separate lists, traces, events and records, and ignores every add
 * while the inherited disabled flag is set; reset clears all three after the base reset.
 */
package com.tencent.mna;

import java.util.List;
import java.util.Vector;

public class StringRecorder extends BaseCollector
{
	private List<String> traces = new Vector<>();
	private List<String> events = new Vector<>();
	private List<String> records = new Vector<>();

	public StringRecorder()
	{
		this.disabled = false;
	}

	public void addRecord(String record)
	{
		if (disabled)
			return;

		records.add(record);
	}

	public void addTrace(String msg)
	{
		if (disabled)
			return;

		traces.add(msg);
	}

	public void addEvent(String msg)
	{
		if (disabled)
			return;

		events.add(msg);
	}

	/**
	 * Returns the live list, so the caller sees later adds and any reset.
	 */
	public List<String> getEvents()
	{
		return events;
	}

	@Override
	public void reset()
	{
		super.reset();
		traces.clear();
		events.clear();
		records.clear();
	}

	public List<String> getRecords()
	{
		return records;
	}

	public List<String> getTraces()
	{
		return traces;
	}
}
