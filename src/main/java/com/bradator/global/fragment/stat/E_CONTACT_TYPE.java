package com.bradator.global.fragment.stat;

/**
 * 수신 발신 등을 분류 하는 enum
 *
 *
 */
public enum E_CONTACT_TYPE {
	Call_Send, Call_Recv, Call_Missed, Sms_Send, Sms_Recv;

	public static int getCount () {
		return E_CONTACT_TYPE.values().length;
	}

	/**
	 * Indices follow declaration order, 0 to 4, so they always stay below getCount() when used as
	 * array positions.
	 */
	public int toInteger () {
		switch (this) {
			case Call_Send:
				return 0;
			case Call_Recv:
				return 1;
			case Call_Missed:
				return 2;
			case Sms_Send:
				return 3;
			case Sms_Recv:
				return 4;
			default:
				throw new IllegalArgumentException("Incorrect type code value");
		}
	}

	/**
	 * CallLog 에서 받는 type 을 입력 받아서 그에 맞는 Integer 값을 돌려 준다.
	 * 
	 * @param cursorValue
	 *            : Android 의 CallLog 에서 내려오는 Int 값
	 * @return cursorValue 에 해당하는 Array 인덱스
	 */
	public static int toArrayNum (int cursorValue) {
		// Only the three CallLog types 1 (incoming), 2 (outgoing) and 3 (missed) map to an index.
		// Any other call type, and every SMS type, throws IllegalArgumentException.
		switch (cursorValue) {
			case 1:
				return Call_Recv.toInteger();
			case 2:
				return Call_Send.toInteger();
			case 3:
				return Call_Missed.toInteger();
			default:
				throw new IllegalArgumentException("Incorrect type code value");
		}
	}
}
