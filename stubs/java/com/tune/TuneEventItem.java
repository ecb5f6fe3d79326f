// Stand-in for Tune (install attribution): keeps only the members this app calls, sends nothing anywhere.
package com.tune;

public class TuneEventItem
{
	private final String name;
	private int quantity;
	private double unitPrice, revenue;

	public TuneEventItem(String name)
	{
		this.name = name;
	}

	public TuneEventItem withQuantity(int quantity) { this.quantity = quantity; return this; }
	public TuneEventItem withUnitPrice(double unitPrice) { this.unitPrice = unitPrice; return this; }
	public TuneEventItem withRevenue(double revenue) { this.revenue = revenue; return this; }

	@Override
	public String toString()
	{
		return "TuneEventItem{name=" + name + ", quantity=" + quantity + ", unitPrice=" + unitPrice
				+ ", revenue=" + revenue + "}";
	}
}
