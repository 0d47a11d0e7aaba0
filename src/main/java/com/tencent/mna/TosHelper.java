package com.tencent.mna;

/**
 * Maps a use case to a TOS value for the native layer. Use cases 50, 60 and 70 map only while
 * sampled is set.
 */
public class TosHelper
{
	private static volatile boolean sampled = false;

	public static int getTosValue(final int useCase)
	{
		return computeTos(useCase, sampled);
	}

	// return value:
	//		0		tos turned successfully
	//		-1		use case is not identified
	//		-2		tos feature is disabled
	//		-3		exception occurred
	//		10		use case above 7 and the sampling check did not pass
	public static int turnTos(final int useCase, final boolean isTosEnabled)
	{
		if (!isTosEnabled)
			return -2;

		try {
			// Use cases above 7 take a random draw first. The result stays in sampled, so later
			// getTosValue calls for 50, 60 and 70 depend on it.
			if (useCase > 7) {
				sampled = MiscUtils.randomBoolean();
				if (!sampled) {
					return 10;
				}
			}

			// sampled is passed as true here, so a use case that passed the draw still maps. A result of 0 means
			// the use case has no mapping.
			int tos = computeTos(useCase, true);
			if (tos == 0)
				return -1;

			com.tencent.mna.base.jni.NativeBridge.setTos(tos);
			MnaLog.debug("turnTos: 0x" + Integer.toHexString(tos));
			return 0;
		}
		catch (Exception ex) {
			MnaLog.debug("turnTos exception:" + ex.getMessage());
			return -3;
		}
	}

	/**
	 * After this, getTosValue returns 0 for 50, 60 and 70 until a turnTos draw passes again.
	 */
	public static void reset()
	{
		sampled = false;
	}

	// use cases 50, 60 and 70 only get a tos value when sampled is set
	private static int computeTos(final int useCase, final boolean sampled)
	{
		switch (useCase) {
			case 50:
				return sampled ? 0xB8 : 0;

			case 60:
				return sampled ? 0xC0 : 0;

			case 70:
				return sampled ? 0xE0 : 0;

			case 5:
				return 0xB8;   // EF

			case 6:
				return 0xC0;  // CS6

			case 7:
				return 0xE0;  // CS7

			default:
				break;
		}

		return 0;
	}
}
