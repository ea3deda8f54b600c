package com.galdalio.broadcaster.lib;

public final class R {
	private R() {}

	/**
	 *  Attribute declarations.
	 */
	public static final class attr {
		public static final int cropToParent=0x7f030137;
		public static final int denominator=0x7f03014f;
		public static final int numerator=0x7f0302e1;

		private attr() {}
	}
	/**
	 *  Attributes that can be used with a SurfaceViewWithAutoAR.
	 */
	public static final class styleable {
		private styleable() {}

		/**
		 * <p>This symbol is the offset where the {@link #cropToParent}
		 * attribute's value can be found in the {@link #SurfaceViewWithAutoAR}
		 * array.
		 */
		public static final int SurfaceViewWithAutoAR_cropToParent = 0;
		/**
		 * <p>This symbol is the offset where the {@link #denominator}
		 * attribute's value can be found in the {@link #SurfaceViewWithAutoAR}
		 * array.
		 */
		public static final int SurfaceViewWithAutoAR_denominator = 1;
		/**
		 * <p>This symbol is the offset where the {@link #numerator}
		 * attribute's value can be found in the {@link #SurfaceViewWithAutoAR}
		 * array.
		 */
		public static final int SurfaceViewWithAutoAR_numerator = 2;
		/**
		 * Attributes that can be used with a SurfaceViewWithAutoAR.
		 * @see #SurfaceViewWithAutoAR_cropToParent
		 * @see #SurfaceViewWithAutoAR_denominator
		 * @see #SurfaceViewWithAutoAR_numerator
		 */
		public static final int[] SurfaceViewWithAutoAR = {
			0x7f030137, 0x7f03014f, 0x7f0302e1
		};
	}
}
