// Stand-in for Google Analytics (analytics): keeps only the members this app calls, sends nothing anywhere.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction
{
	public static final String ACTION_CLICK = "click";
	public static final String ACTION_PURCHASE = "purchase";
	private final Map<String, String> values = new HashMap<String, String>();

	public ProductAction(String action)
	{
		values.put("&pa", action);
	}

	private ProductAction put(String key, String value)
	{
		values.put(key, value);
		return this;
	}

	public ProductAction setProductActionList(String list) { return put("&pal", list); }
	public ProductAction setTransactionId(String id) { return put("&ti", id); }
	public ProductAction setTransactionAffiliation(String affiliation) { return put("&ta", affiliation); }
	public ProductAction setTransactionRevenue(double revenue) { return put("&tr", String.valueOf(revenue)); }
	public ProductAction setTransactionTax(double tax) { return put("&tt", String.valueOf(tax)); }
	public ProductAction setTransactionShipping(double shipping) { return put("&ts", String.valueOf(shipping)); }
	public ProductAction setTransactionCouponCode(String code) { return put("&tcc", code); }

	/** The values under hit keys, for HitBuilders. */
	public Map<String, String> build()
	{
		return new HashMap<String, String>(values);
	}
}
