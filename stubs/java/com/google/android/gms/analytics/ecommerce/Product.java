// Stand-in for Google Analytics (analytics): keeps only the members this app calls, sends nothing anywhere.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product
{
	private final Map<String, String> values = new HashMap<String, String>();

	private Product put(String key, String value)
	{
		values.put(key, value);
		return this;
	}

	public Product setId(String id) { return put("id", id); }
	public Product setName(String name) { return put("nm", name); }
	public Product setCategory(String category) { return put("ca", category); }
	public Product setBrand(String brand) { return put("br", brand); }
	public Product setVariant(String variant) { return put("va", variant); }
	public Product setPosition(int position) { return put("ps", String.valueOf(position)); }
	public Product setCustomDimension(int index, String value) { return put("cd" + index, value); }
	public Product setPrice(double price) { return put("pr", String.valueOf(price)); }
	public Product setCouponCode(String code) { return put("cc", code); }
	public Product setQuantity(int quantity) { return put("qt", String.valueOf(quantity)); }

	/** The values under prefixed keys, for HitBuilders. */
	public Map<String, String> build(String prefix)
	{
		Map<String, String> out = new HashMap<String, String>();
		for (Map.Entry<String, String> e : values.entrySet())
			out.put(prefix + e.getKey(), e.getValue());
		return out;
	}
}
