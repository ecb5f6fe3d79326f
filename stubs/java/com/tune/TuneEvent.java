// Stand-in for Tune (install attribution): keeps only the members this app calls, sends nothing anywhere.
package com.tune;

import java.util.List;

public class TuneEvent
{
	public static final String LOGIN = "login";
	public static final String PURCHASE = "purchase";
	private final String name;
	private List<TuneEventItem> items;
	private String currencyCode, advertiserRefId;
	private double revenue;

	public TuneEvent(String name)
	{
		this.name = name;
	}

	public TuneEvent withEventItems(List<TuneEventItem> items) { this.items = items; return this; }
	public TuneEvent withCurrencyCode(String currencyCode) { this.currencyCode = currencyCode; return this; }
	public TuneEvent withRevenue(double revenue) { this.revenue = revenue; return this; }
	public TuneEvent withAdvertiserRefId(String refId) { this.advertiserRefId = refId; return this; }

	@Override
	public String toString()
	{
		return "TuneEvent{name=" + name + ", items=" + items + ", currencyCode=" + currencyCode
				+ ", revenue=" + revenue + ", advertiserRefId=" + advertiserRefId + "}";
	}
}
