package com.obrivio;

/**
 * The ad types a BatAdBuild can ask for.
 */
public enum BatAdType {
	NATIVE(1),
	INTERSTITIAL(2);

	private int type;

	BatAdType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public enum Banner {
		NORMAL(3),
		RECTANGLE(4);

		private int type;

		Banner(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
}
