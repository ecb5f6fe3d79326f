// Stand-in for Google Analytics (analytics): keeps only the members this app calls, sends nothing anywhere.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	static class HitBuilder
	{
		final Map<String, String> hit = new HashMap<String, String>();

		public Map<String, String> build()
		{
			return new HashMap<String, String>(hit);
		}
	}

	public static class ScreenViewBuilder extends HitBuilder
	{
		private int products, impressions;

		public ScreenViewBuilder()
		{
			hit.put("&t", "screenview");
		}

		public ScreenViewBuilder setCustomDimension(int index, String dimension)
		{
			hit.put("&cd" + index, dimension);
			return this;
		}

		/** Each impression gets its own list: &il<n>nm is the list, &il<n>pi1.. the product. */
		public ScreenViewBuilder addImpression(Product product, String impressionList)
		{
			// The real builder groups impressions by list name under one index, numbering products
			// pi1, pi2, and so on.
			impressions++;
			hit.put("&il" + impressions + "nm", impressionList);
			hit.putAll(product.build("&il" + impressions + "pi1"));
			return this;
		}

		public ScreenViewBuilder addProduct(Product product)
		{
			products++;
			hit.putAll(product.build("&pr" + products));
			return this;
		}

		public ScreenViewBuilder setProductAction(ProductAction action)
		{
			hit.putAll(action.build());
			return this;
		}
	}

	public static class EventBuilder extends HitBuilder
	{
		public EventBuilder()
		{
			hit.put("&t", "event");
		}

		public EventBuilder setCategory(String category) { hit.put("&ec", category); return this; }
		public EventBuilder setAction(String action) { hit.put("&ea", action); return this; }
		public EventBuilder setLabel(String label) { hit.put("&el", label); return this; }
		public EventBuilder setValue(long value) { hit.put("&ev", String.valueOf(value)); return this; }
		public EventBuilder setNonInteraction(boolean nonInteraction) { hit.put("&ni", nonInteraction ? "1" : "0"); return this; }
	}
}
