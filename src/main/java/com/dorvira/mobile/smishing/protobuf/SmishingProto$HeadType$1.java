/*
 * Maps wire numbers to HeadType constants by delegating to valueOf, which gives null for unknown
 * numbers.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.Internal;

final class SmishingProto$HeadType$1
  implements Internal.EnumLiteMap<SmishingProto$HeadType>
{
  public final SmishingProto$HeadType findValueByNumber(int number)
  {
    return SmishingProto$HeadType.valueOf(number);
  }
}
