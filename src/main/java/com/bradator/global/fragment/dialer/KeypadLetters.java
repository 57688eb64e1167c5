/*
 * Maps dial-pad digits to the characters each key stands for, and expands a short typed number
 * into every string those keys can spell. There are three tables: a full one with Hangul
 * consonants and Latin letters, a short one with Hangul only, and a Latin-only one. Each table
 * lists the digit itself first, so the expansions include the plain digits too. getSearchWords
 * parses one to three digits, picks a table by searchType and returns the Cartesian product of the
 * characters for each position. The string overloads parse the digit and delegate to the int
 * versions.
 */
package com.bradator.global.fragment.dialer;

import com.bradator.global.util.LogUtil;
import com.bradator.global.util.NumberParser;

import java.util.Arrays;

public class KeypadLetters {

  /**
   * Tag passed to LogUtil for the trace lines in getSearchWords.
   */
  private static final String logTag = "DEV";

	/**
	 * Neither constructor sets any state; all lookups are static methods.
	 */
	public KeypadLetters() {
	}

	public KeypadLetters(String dialNumber) {

	}

	/**
	 * The result depends only on the int NumberParser returns; any value outside 0–9 yields null
	 * from the int overload.
	 */
	public static String[] getJamoLetters(String digit) {

	  int intDigit = NumberParser.parseInt(digit);
		return KeypadLetters.getJamoLetters(intDigit);
	}

	/**
	 * Builds a new array on each call, holding the digit first, then any Hangul consonants, then
	 * the Latin letters. Key 1 maps to itself alone and any value outside 0–9 maps to null. Sizes
	 * run from 1 for key 1 up to 8 for keys 7 and 9.
	 */
	public static String[] getJamoLetters(int digit) {
		String[] jamoLetters = null;
		switch (digit) {
			case 0:
				jamoLetters = new String[] { "0", "ㅇ", "ㅁ" };
				break;
			case 1:
				jamoLetters = new String[] { "1" };
				break;
			case 2:
				jamoLetters = new String[] { "2", "A", "B", "C" };
				break;
			case 3:
				jamoLetters = new String[] { "3", "D", "E", "F" };
				break;
			case 4:
				jamoLetters = new String[] { "4", "ㄱ", "ㄲ", "ㅋ", "G", "H", "I" };
				break;
			case 5:
				jamoLetters = new String[] { "5", "ㄴ", "ㄹ", "J", "K", "L" };
				break;
			case 6:
				jamoLetters = new String[] { "6", "ㄷ", "ㄸ", "ㅌ", "M", "N", "O" };
				break;
			case 7:
				jamoLetters = new String[] { "7", "ㅂ", "ㅃ", "ㅍ", "P", "Q", "R", "S" };
				break;
			case 8:
				jamoLetters = new String[] { "8", "ㅅ", "ㅆ", "ㅎ", "T", "U", "V" };
				break;
			case 9:
				jamoLetters = new String[] { "9", "ㅈ", "ㅉ", "ㅊ", "W", "X", "Y", "Z" };
				break;
		}
		return jamoLetters;
	}
	
	public static String[] getJamoLettersShort(String digit) {

	  int intDigit = NumberParser.parseInt(digit);
    return KeypadLetters.getJamoLettersShort(intDigit);
  }

  /**
   * Uses the same Hangul grouping as getJamoLetters with the Latin letters removed, so keys 2 and
   * 3, which carry no Hangul, reduce to the digit alone.
   */
  public static String[] getJamoLettersShort(int digit) {
    String[] jamoLetters = null;
    switch (digit) {
      case 0:
        jamoLetters = new String[] { "0", "ㅇ", "ㅁ" };
        break;
      case 1:
        jamoLetters = new String[] { "1" };
        break;
      case 2:
        jamoLetters = new String[] { "2" };
        break;
      case 3:
        jamoLetters = new String[] { "3" };
        break;
      case 4:
        jamoLetters = new String[] { "4", "ㄱ", "ㄲ", "ㅋ" };
        break;
      case 5:
        jamoLetters = new String[] { "5", "ㄴ", "ㄹ" };
        break;
      case 6:
        jamoLetters = new String[] { "6", "ㄷ", "ㄸ", "ㅌ" };
        break;
      case 7:
        jamoLetters = new String[] { "7", "ㅂ", "ㅃ", "ㅍ" };
        break;
      case 8:
        jamoLetters = new String[] { "8", "ㅅ", "ㅆ", "ㅎ" };
        break;
      case 9:
        jamoLetters = new String[] { "9", "ㅈ", "ㅉ", "ㅊ" };
        break;
    }
    return jamoLetters;
  }

  public static String[] getLatinLetters(String digit) {

    int intDigit = NumberParser.parseInt(digit);
    return KeypadLetters.getLatinLetters(intDigit);
  }

	/**
	 * Uses the standard phone-keypad letter grouping. Keys 7 and 9 carry four letters each, while
	 * 0 and 1 carry only their digit.
	 */
	public static String[] getLatinLetters(int digit) {
		String[] latinLetters = null;
		switch (digit) {
			case 0:
				latinLetters = new String[] { "0" };
				break;
			case 1:
				latinLetters = new String[] { "1" };
				break;
			case 2:
				latinLetters = new String[] { "2", "A", "B", "C" };
				break;
			case 3:
				latinLetters = new String[] { "3", "D", "E", "F" };
				break;
			case 4:
				latinLetters = new String[] { "4", "G", "H", "I" };
				break;
			case 5:
				latinLetters = new String[] { "5", "J", "K", "L" };
				break;
			case 6:
				latinLetters = new String[] { "6", "M", "N", "O" };
				break;
			case 7:
				latinLetters = new String[] { "7", "P", "Q", "R", "S" };
				break;
			case 8:
				latinLetters = new String[] { "8", "T", "U", "V" };
				break;
			case 9:
				latinLetters = new String[] { "9", "W", "X", "Y", "Z" };
				break;
		}
		return latinLetters;
	}

	// searchType: 0 = jamo and Latin letters, 1 = jamo only, 2 = Latin only
	public static String[] getSearchWords(String dialNumber, int searchType) {

	  // Stays null when dialNumber is empty or longer than three characters, and that null is what
	  // the method returns.
	  String[] searchWordArray = null;
	  int arraySize = 0;

	  LogUtil.info(logTag, "getSearchWord");
	  LogUtil.info(logTag, "dialNumber : " + dialNumber);

	  // A null dialNumber throws NullPointerException here.
	  int[] arrDigit = new int[dialNumber.length()];

	  if(dialNumber.length() == 1) {

	    LogUtil.info(logTag, "dialNumber length is 1");

	    arrDigit[0] = NumberParser.parseInt(dialNumber.substring(0, 1));

	    // With a single digit, searchType is not consulted and the full table is returned as is;
	    // for example, "5" gives 5, ㄴ, ㄹ, J, K, L.
	    searchWordArray = KeypadLetters.getJamoLetters(arrDigit[0]);
	    LogUtil.info(logTag, "searchWordArray : " + Arrays.toString(searchWordArray));
	  }

	  else if(dialNumber.length() == 2) {

	    LogUtil.info(logTag, "dialNumber length is 2");

	    arrDigit[0] = NumberParser.parseInt(dialNumber.substring(0, 1));
	    arrDigit[1] = NumberParser.parseInt(dialNumber.substring(1, 2));

	    // The result size is the product of the table sizes for each digit. Any searchType other
	    // than 0, 1 or 2 leaves the size at zero, which gives an empty array.
	    if(searchType == 0) {

	      arraySize = KeypadLetters.getJamoLetters(arrDigit[0]).length
	          * KeypadLetters.getJamoLetters(arrDigit[1]).length;
	    }
	    else if(searchType == 1) {

	      arraySize = KeypadLetters.getJamoLettersShort(arrDigit[0]).length
	          * KeypadLetters.getJamoLettersShort(arrDigit[1]).length;
	    }
	    else if(searchType == 2) {

	      arraySize = KeypadLetters.getLatinLetters(arrDigit[0]).length
	          * KeypadLetters.getLatinLetters(arrDigit[1]).length;
	    }
	    LogUtil.info(logTag, "arraySize : " + arraySize);

	    searchWordArray = new String[arraySize];

	    // q is the next free slot, and the inner loop runs over the second digit, so the results
	    // are grouped by the first digit's characters. For "23" with searchType 2, the 16 entries
	    // start 23, 2D, 2E, 2F, A3, AD.
	    int q = 0;
	    if(searchType == 0) {
	      for(int i = 0; i < KeypadLetters.getJamoLetters(arrDigit[0]).length; i++) {
	        for(int j = 0; j < KeypadLetters.getJamoLetters(arrDigit[1]).length; j++) {
	          searchWordArray[q] = KeypadLetters.getJamoLetters(arrDigit[0])[i]
	              .concat(KeypadLetters.getJamoLetters(arrDigit[1])[j]);
	          q++;
	        }
	      }
	    }
	    else if(searchType == 1) {
        for(int i = 0; i < KeypadLetters.getJamoLettersShort(arrDigit[0]).length; i++) {
          for(int j = 0; j < KeypadLetters.getJamoLettersShort(arrDigit[1]).length; j++) {
            searchWordArray[q] = KeypadLetters.getJamoLettersShort(arrDigit[0])[i]
                .concat(KeypadLetters.getJamoLettersShort(arrDigit[1])[j]);
            q++;
          }
	      }
	    }
	    else if(searchType == 2) {
        for(int i = 0; i < KeypadLetters.getLatinLetters(arrDigit[0]).length; i++) {
          for(int j = 0; j < KeypadLetters.getLatinLetters(arrDigit[1]).length; j++) {
            searchWordArray[q] = KeypadLetters.getLatinLetters(arrDigit[0])[i]
                .concat(KeypadLetters.getLatinLetters(arrDigit[1])[j]);
            q++;
          }
	      }
	    }
	    LogUtil.info(logTag, "searchWordArray : " + Arrays.toString(searchWordArray));
	  }

	  else if(dialNumber.length() == 3) {

	    LogUtil.info(logTag, "dialNumber length is 3");

	    arrDigit[0] = NumberParser.parseInt(dialNumber.substring(0, 1));
	    arrDigit[1] = NumberParser.parseInt(dialNumber.substring(1, 2));
	    arrDigit[2] = NumberParser.parseInt(dialNumber.substring(2, 3));

	    // Extends the same scheme to three positions; for "479" with searchType 0 the size is 7 ×
	    // 8 × 8 = 448.
	    if(searchType == 0) {

	      arraySize = KeypadLetters.getJamoLetters(arrDigit[0]).length
	          * KeypadLetters.getJamoLetters(arrDigit[1]).length
	          * KeypadLetters.getJamoLetters(arrDigit[2]).length;
	    }
	    else if(searchType == 1) {

	      arraySize = KeypadLetters.getJamoLettersShort(arrDigit[0]).length
	          * KeypadLetters.getJamoLettersShort(arrDigit[1]).length
	          * KeypadLetters.getJamoLettersShort(arrDigit[2]).length;
	    }
	    else if(searchType == 2) {

	      arraySize = KeypadLetters.getLatinLetters(arrDigit[0]).length
	          * KeypadLetters.getLatinLetters(arrDigit[1]).length
	          * KeypadLetters.getLatinLetters(arrDigit[2]).length;
	    }
      LogUtil.info(logTag, "arraySize : " + arraySize);

      searchWordArray = new String[arraySize];

      int q = 0;

      // The third digit varies fastest, then the second, then the first, and each string keeps its
      // characters in the order the digits were typed.
      if(searchType == 0) {
        for(int i = 0; i < KeypadLetters.getJamoLetters(arrDigit[0]).length; i++) {
          for(int j = 0; j < KeypadLetters.getJamoLetters(arrDigit[1]).length; j++) {
            for(int k = 0; k < KeypadLetters.getJamoLetters(arrDigit[2]).length; k++) {
              searchWordArray[q] = KeypadLetters.getJamoLetters(arrDigit[0])[i]
                  .concat(KeypadLetters.getJamoLetters(arrDigit[1])[j])
                  .concat(KeypadLetters.getJamoLetters(arrDigit[2])[k]);
              q++;
            }
          }
        }
      }
      else if(searchType == 1) {
        // With searchType 1, "456" gives 4 × 3 × 4 = 48 strings, the first being "456".
        for(int i = 0; i < KeypadLetters.getJamoLettersShort(arrDigit[0]).length; i++) {
          for(int j = 0; j < KeypadLetters.getJamoLettersShort(arrDigit[1]).length; j++) {
            for(int k = 0; k < KeypadLetters.getJamoLettersShort(arrDigit[2]).length; k++) {
              searchWordArray[q] = KeypadLetters.getJamoLettersShort(arrDigit[0])[i]
                  .concat(KeypadLetters.getJamoLettersShort(arrDigit[1])[j])
                  .concat(KeypadLetters.getJamoLettersShort(arrDigit[2])[k]);
              q++;
            }
          }
        }
      }
      else if(searchType == 2) {
        for(int i = 0; i < KeypadLetters.getLatinLetters(arrDigit[0]).length; i++) {
          for(int j = 0; j < KeypadLetters.getLatinLetters(arrDigit[1]).length; j++) {
            for(int k = 0; k < KeypadLetters.getLatinLetters(arrDigit[2]).length; k++) {
              searchWordArray[q] = KeypadLetters.getLatinLetters(arrDigit[0])[i]
                  .concat(KeypadLetters.getLatinLetters(arrDigit[1])[j])
                  .concat(KeypadLetters.getLatinLetters(arrDigit[2])[k]);
              q++;
            }
          }
        }
      }
      LogUtil.info(logTag, "searchWordArray : " + Arrays.toString(searchWordArray));
	  }

	  // Null for any length other than one to three.
	  return searchWordArray;
	}
}
