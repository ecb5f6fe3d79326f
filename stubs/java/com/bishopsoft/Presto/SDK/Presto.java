package com.bishopsoft.Presto.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

/**
 * Stand-in for the Presto SDK, an outside SDK that no registry serves. Its tamper scan is not
 * rebuilt: Presto_Init and StopScan do nothing that shows, and no scan result is ever reported.
 * getNS finds the project's resource named "ns_" plus the key in lower case, of whatever type
 * holds it, and answers 0 where none does.
 */
public class Presto {
	private static final String[] TYPES = { "layout", "id", "string", "drawable", "color", "array" };

	private static Presto _instance = null;
	private Context _context;

	public static void setInstance(Context context) {
		if (_instance == null) {
			_instance = new Presto();
		}
		_instance._context = context.getApplicationContext();
	}

	public static Presto getInstance() {
		return _instance;
	}

	public void Presto_Init(Activity activity) {
	}

	public void StopScan() {
	}

	public static int getNS(String key) {
		Context context = _instance._context;
		Resources res = context.getResources();
		String name = "ns_" + key.toLowerCase();
		for (String type : TYPES) {
			int id = res.getIdentifier(name, type, context.getPackageName());
			if (id != 0) {
				return id;
			}
		}
		return 0;
	}
}
