/*
 * Lists the request kinds as protobuf enum constants, each keeping its position among the
 * descriptor's values and its wire number. valueOf(int) turns a wire number into a constant, while
 * valueOf(EnumValueDescriptor) and getValueDescriptor go through the file descriptor's second enum
 * type.
 */
package com.dorvira.mobile.smishing.protobuf;

import com.google.protobuf.Descriptors;
import com.google.protobuf.Internal;
import com.google.protobuf.ProtocolMessageEnum;

public enum SmishingProto$HeadType
  implements ProtocolMessageEnum
{
  ENABLE_TO_UPDATE(0, 0),
  GET_SMISHING_DB(1, 1),
  REPORT_SMISHING(2, 2);

  public static final int ENABLE_TO_UPDATE_VALUE = 0;
  public static final int GET_SMISHING_DB_VALUE = 1;
  public static final int REPORT_SMISHING_VALUE = 2;
  /**
   * Handed out by internalGetValueMap so parsing code can turn wire numbers into constants.
   */
  private static Internal.EnumLiteMap<SmishingProto$HeadType> internalValueMap = new SmishingProto$HeadType$1();
  /**
   * Indexed by descriptor position; the order here must match the enum's value order in the
   * descriptor.
   */
  private static final SmishingProto$HeadType[] VALUES = { ENABLE_TO_UPDATE, GET_SMISHING_DB, REPORT_SMISHING };
  /**
   * Position among the descriptor's values, used by getValueDescriptor; value is the number
   * written on the wire.
   */
  private final int index;
  private final int value;

  private SmishingProto$HeadType(int index, int value)
  {
    this.index = index;
    this.value = value;
  }

  public static final Descriptors.EnumDescriptor getDescriptor()
  {
    // This enum is the entry at index 1 of the file's enum types, so reordering enums in the
    // descriptor would break this lookup.
    return (Descriptors.EnumDescriptor)SmishingProto.getDescriptor().getEnumTypes().get(1);
  }

  public static Internal.EnumLiteMap<SmishingProto$HeadType> internalGetValueMap()
  {
    return internalValueMap;
  }

  /**
   * Returns null for any number other than 0, 1 or 2, e.g. valueOf(7) is null, so callers must
   * check before use.
   */
  public static SmishingProto$HeadType valueOf(int number)
  {
    switch (number)
    {
    default:
      return null;
    case 0:
      return ENABLE_TO_UPDATE;
    case 1:
      return GET_SMISHING_DB;
    case 2:
    }
    return REPORT_SMISHING;
  }

  public static SmishingProto$HeadType valueOf(Descriptors.EnumValueDescriptor descriptor)
  {
    // Rejects value descriptors of any other enum, since their index would pick an unrelated entry
    // from VALUES.
    if (descriptor.getType() != getDescriptor())
      throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
    return VALUES[descriptor.getIndex()];
  }

  public final Descriptors.EnumDescriptor getDescriptorForType()
  {
    return getDescriptor();
  }

  public final int getNumber()
  {
    return this.value;
  }

  public final Descriptors.EnumValueDescriptor getValueDescriptor()
  {
    return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.index);
  }
}
